/*
 * Finds the component builder and component class registered for a target in a static OKDatabase,
 * walking up the superclass chain so that a subclass uses its nearest registered ancestor's entry.
 * buildOKComponent takes the scope from the builder's first generic interface argument, picks the
 * provider for that scope, and then builds the component from that provider's scope reference.
 */
package me.ele.omniknight;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

class OKFinder {

  private static final OKDatabase database = new OKDatabase();

  private OKFinder() {
  }

  @NonNull
  public static OKComponent buildOKComponent(Class<?> targetClass, OKProvider provider) throws OKException {
    // Any failure inside the try, including the missing-provider exception, is caught and rethrown
    // as a "build failed" OKException that wraps it; only a missing builder reaches the final
    // throw.
    Class<? extends OKComponentBuilder> builderClass = findOKComponentBuilderClass(targetClass);
    if (builderClass != null) {
      try {
        OKProvider componentProvider = provider;
        // An Application argument always uses the application-scoped provider, and an Activity or
        // Fragment argument asks the given provider for that enclosing scope. Any other type keeps
        // the given provider.
        Class<?> clazz = TypeUtils.getGenericArgument(builderClass, 0);
        if (Application.class.isAssignableFrom(clazz)) {
          componentProvider = OKProvider.getApplicationScopedProvider();
        } else if (Activity.class.isAssignableFrom(clazz)) {
          componentProvider = provider.getActivityScopedProvider();
        } else if (Fragment.class.isAssignableFrom(clazz)) {
          componentProvider = provider.getFragmentScopedProvider();
        }
        if (componentProvider == null) {
          throw new OKException("can not find OKProvider for %s in %s scope ", targetClass, provider.getScope());
        }
        return builderClass.newInstance().build(componentProvider.<Object>getScopeReference());
      } catch (Exception e) {
        e.printStackTrace();
        throw new OKException(e, "build OKComponentBuilder failed %s !!", targetClass);
      }

    }
    throw new OKException("can not find OKComponentBuilder for %s!!", targetClass);
  }

  /**
   * Returns the first registered builder found from cls upward, stopping before Object; null means
   * no class in the chain is registered.
   */
  private static Class<? extends OKComponentBuilder> findOKComponentBuilderClass(Class<?> cls) {
    while (!Object.class.equals(cls)) {
      Class<? extends OKComponentBuilder> builderClass = database.builders().get(cls);
      if (builderClass != null) {
        return builderClass;
      }
      cls = cls.getSuperclass();
    }
    return null;
  }

  @Nullable
  public static Class<?> findComponentClass(Object object) {
    Class<?> cls = object.getClass();
    while (!Object.class.equals(cls)) {
      Class<?> componentClass = database.components().get(cls);
      if (componentClass != null) {
        return componentClass;
      }
      cls = cls.getSuperclass();
    }
    return null;
  }
}
