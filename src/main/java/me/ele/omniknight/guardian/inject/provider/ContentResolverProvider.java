package me.ele.omniknight.guardian.inject.provider;

import android.content.ContentResolver;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import me.ele.omniknight.guardian.inject.annotation.ContextSingleton;

/**
 * Provide the content resolver from current context, even the context is from the activity context.
 * 
 */
@ContextSingleton
public class ContentResolverProvider implements Provider<ContentResolver> {

  @Inject
  protected Context context;

  @Override
  public ContentResolver get() {
    return context.getContentResolver();
  }

}
