package me.ele.omniknight.aura.util;

import java.util.Set;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.common.collect.ImmutableSet;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.inject.spi.Dependency;
import com.google.inject.spi.InjectionPoint;
import com.google.inject.spi.ProviderWithDependencies;

/**
 * 存放依赖注入提供器类的辅助类
 */
public final class Providers {

  private Providers() {
  }

  /**
   * 返回一个注入器，总是返回同一对象实例
   *
   * @param instance 需要注入的实例
   * @param <T>      实例的类型
   * @return 一个注入器，总是返回同一对象实例
   */
  public static <T> Provider<T> of(final T instance) {
    return new Provider<T>() {
      public T get() {
        return instance;
      }

      @Override
      public String toString() {
        return "of(" + instance + ")";
      }
    };
  }

  /**
   * Guicifies the given Provider. If the Provider already implements Guice's Provider interface, it is returned directly. If not, it is wrapped in a Guice Provider facade.
   *
   * @param provider provider to adapt
   * @return Guice Provider
   */
  public static <T> Provider<T> guicify(final javax.inject.Provider<T> provider) {
    // A null provider is not an instance of anything, so it skips this branch and fails at
    // checkNotNull below. A Guice Provider is returned as is rather than wrapped a second time.
    if (provider instanceof Provider) {
      // already implements Guice's Provider, so return it directly
      @SuppressWarnings("unchecked")
      Provider<T> asProvider = (Provider<T>) provider;
      return asProvider;
    }

    // Not Guice's Provider so we need to wrap it.
    final javax.inject.Provider<T> delegate = Preconditions.checkNotNull(provider, "provider");
    final Set<InjectionPoint> injectionPoints =
        InjectionPoint.forInstanceMethodsAndFields(provider.getClass());

    // With no instance fields or methods to inject, a plain delegating wrapper is enough and no
    // dependencies are reported.
    if (injectionPoints.isEmpty()) {
      return new Provider<T>() {
        @Override
        public T get() {
          return delegate.get();
        }

        @Override
        public String toString() {
          return "guicified(" + delegate + ")";
        }
      };
    }

    // Dependencies from every injection point are merged into a set, so one declared at two points
    // is listed once.
    Set<Dependency<?>> deps = Sets.newHashSet();
    for (InjectionPoint injectionPoint : injectionPoints) {
      deps.addAll(injectionPoint.getDependencies());
    }
    final Set<Dependency<?>> dependencies = ImmutableSet.copyOf(deps);

    return new ProviderWithDependencies<T>() {

      // The injector calls this, which injects the wrapped provider's own members; otherwise
      // delegate.get() would run on an uninjected object.
      @Inject
      void initialize(Injector injector) {
        injector.injectMembers(delegate);
      }

      public Set<Dependency<?>> getDependencies() {
        return dependencies;
      }

      public T get() {
        return delegate.get();
      }

      @Override
      public String toString() {
        return "guicified(" + delegate + ")";
      }
    };
  }
}
