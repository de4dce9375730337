/*
 * Injects an object by calling a one-argument public method on the component that its scope's
 * provider builds for it. The public overloads tie the scope to an Activity, Fragment or
 * Application, and the target itself is the scope when none is given. Each call goes through
 * injectInternal, which uses the cached Injector for the target's concrete class. An Injector
 * resolves its method once, at creation, from OKFinder's component class, and asks OKProvider for
 * the component on every call.
 */
package me.ele.omniknight;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OKInjector {
  private static final Map<Class<?>, Injector> INJECTORS =
      new LinkedHashMap<Class<?>, Injector>();

  private OKInjector() {
  }

  public static void inject(@Nullable Object target, @Nullable Activity scope) {
    injectInternal(target, scope);
  }

  public static void inject(@Nullable Activity target) {
    injectInternal(target, target);
  }

  public static void inject(@Nullable Object target, @Nullable Fragment scope) {
    injectInternal(target, scope);
  }

  public static void inject(@Nullable Fragment target) {
    injectInternal(target, target);
  }

  public static void inject(@Nullable Object target, @Nullable Application scope) {
    injectInternal(target, scope);
  }

  public static void inject(@Nullable Application target) {
    injectInternal(target, target);
  }

  /**
   * A null target or a null scope is a silent no-op. Returns whether the target's class has a
   * component method, which then also calls onPostInjection after a successful injection.
   */
  static boolean injectInternal(@Nullable Object target, @Nullable Object scope) {
    if (target == null) {
      return false;
    }
    if (scope == null) {
      return false;
    }
    if (target.getClass().isPrimitive()) {
      return false;
    }
    return findInjector(target).inject(target, scope);
  }


  /**
   * Synchronized so that each concrete class gets one Injector. A class whose lookup found no
   * method still caches an Injector holding null, so later calls skip the search.
   */
  private static synchronized Injector findInjector(@NonNull Object target) {
    if (INJECTORS.get(target.getClass()) != null) {
      return INJECTORS.get(target.getClass());
    } else {
      Injector injector = new Injector(target);
      INJECTORS.put(target.getClass(), injector);
      return injector;
    }
  }

  private static class Injector {
    /**
     * Shared by all Injectors and keyed by component class; it is filled only from constructors,
     * which run inside the synchronized findInjector.
     */
    private static final Map<Class<?>, Map<Class<?>, Method>> CLASS_METHODS = new HashMap<>();
    private Method method;

    private Injector(Object object) {
      this.method = findMethod(object.getClass(), OKFinder.findComponentClass(object));
    }

    /**
     * Walks from the target's class up its superclasses and returns the method for the first class
     * that is a parameter key. For example, a target of class B extends A, where only inject(A)
     * exists, gets inject(A).
     */
    private Method findMethod(Class<?> targetType, Class<?> componentType) {
      if (componentType == null) {
        return null;
      }
      Map<Class<?>, Method> methodMap = getClassMethodMap(componentType);
      while (!Object.class.equals(targetType)) {
        if (methodMap.containsKey(targetType)) {
          return methodMap.get(targetType);
        }
        targetType = targetType.getSuperclass();
      }
      return null;
    }

    /**
     * Maps each public one-parameter method, inherited ones included, by its parameter type. When
     * two methods take the same type, the one getMethods lists later replaces the earlier one.
     */
    private Map<Class<?>, Method> getClassMethodMap(Class<?> targetType) {
      Map<Class<?>, Method> methodMap = CLASS_METHODS.get(targetType);
      if (methodMap != null) {
        return methodMap;
      }
      methodMap = new HashMap<>();
      Method[] methods = targetType.getMethods();
      for (Method m : methods) {
        Class[] types = m.getParameterTypes();
        if (types.length == 1) {
          methodMap.put(types[0], m);
        }
      }
      CLASS_METHODS.put(targetType, methodMap);
      return methodMap;
    }

    /**
     * Returns false only when no method was found. Failures while building the component or
     * invoking the method are printed and the result is still true; onPostInjection is then not
     * reached.
     */
    boolean inject(Object target, Object scope) {
      if (this.method == null) {
        return false;
      }
      try {
        OKComponent okComponent = OKProvider.getInternal(scope).findOkComponent(target);
        this.method.invoke(okComponent.component(), target);
        if (target instanceof PostInjection) {
          ((PostInjection) target).onPostInjection();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
  }
}
