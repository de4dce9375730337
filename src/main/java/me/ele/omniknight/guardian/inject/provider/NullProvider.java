package me.ele.omniknight.guardian.inject.provider;

import com.google.inject.Provider;

/**
 * Used in the unscoped.
 *
 * @param <T> the provide object class.
 */
public class NullProvider<T> implements Provider<T> {

  @Override
  public T get() {
    // Always null, so anything bound to this provider is injected as null.
    return null;
  }

}
