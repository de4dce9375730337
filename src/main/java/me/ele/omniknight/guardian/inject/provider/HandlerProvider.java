/*
 * Provides a new Handler on the main looper for each get call, so posted work runs on the main
 * thread.
 */
package me.ele.omniknight.guardian.inject.provider;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Provider;

/**
 * Provider the main looper handler.
 * 
 */
public class HandlerProvider implements Provider<Handler> {

  @Override
  public Handler get() {
    return new Handler(Looper.getMainLooper());
  }

}
