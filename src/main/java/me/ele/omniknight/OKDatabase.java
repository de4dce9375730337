/*
 * Keeps two static maps keyed by target class, filled by register and read through the
 * package-private accessors. Because both maps are static, every OKDatabase instance sees the same
 * registrations.
 */
package me.ele.omniknight;

import java.util.HashMap;
import java.util.Map;

/**
 * Registrations of target classes with their component and builder classes, shared by every
 * OKDatabase.
 */
public class OKDatabase {

  private static final Map<Class<?>, Class<? extends OKComponentBuilder>> BUILDERS =
      new HashMap<Class<?>, Class<? extends OKComponentBuilder>>();
  private static final Map<Class<?>, Class<?>> COMPONENTS = new HashMap<Class<?>, Class<?>>();

  /**
   * Registers the target class: its instances are injected through the component class's
   * one-argument method, on the component that the builder class builds.
   */
  public static synchronized void register(Class<?> target, Class<?> component,
      Class<? extends OKComponentBuilder> builder) {
    // Registering the same target again replaces both its builder and its component class.
    BUILDERS.put(target, builder);
    COMPONENTS.put(target, component);
  }

  /**
   * This returns the live static map itself rather than a copy.
   */
  Map<Class<?>, Class<? extends OKComponentBuilder>> builders() {
    return BUILDERS;
  }

  Map<Class<?>, Class<?>> components() {
    return COMPONENTS;
  }
}
