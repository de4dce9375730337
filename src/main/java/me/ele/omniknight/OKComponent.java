/*
 * Wraps one built component object so OKInjector can call its inject method reflectively.
 */
package me.ele.omniknight;

/**
 * A built component of one scope. OKInjector invokes the one-argument method of {@link #component()}
 * whose parameter type is the target's class (in an app, a Dagger component).
 */
public interface OKComponent {

  Object component();
}
