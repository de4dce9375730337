/*
 * Hook called on an object after OKInjector or OKProvider processes it.
 */
package me.ele.omniknight;

public interface PostInjection {

  void onPostInjection();

}
