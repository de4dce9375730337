/*
 * Builders are looked up by class in OKDatabase and instantiated to produce a scope's component.
 */
package me.ele.omniknight;

import java.lang.ref.WeakReference;

/**
 * Builds the OKComponent for a registered target class. T is the scope class: an Application, an
 * Activity or a Fragment picks that scope's provider. Builders implement this interface directly
 * and keep a public no-argument constructor.
 */
public interface OKComponentBuilder<T> {

  /**
   * The scope is passed weakly, so a component reading it later may find it already collected.
   */
  OKComponent build(WeakReference<T> scope);
}
