/*
 * Checks Providers.of and Providers.guicify: of wraps a fixed instance, guicify returns a Guice
 * Provider unchanged, and it adapts a javax.inject Provider so that Guice binds through it.
 */
package me.ele.omniknight.aura.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import org.junit.Test;

public class ProvidersTest {

    static class Greeting implements javax.inject.Provider<String> {
        @Inject
        Integer count;

        @Override
        public String get() {
            // With count bound to 3 the binding yields "hello x3", which shows that Guice injected
            // the adapted provider's field before calling get.
            return "hello x" + count;
        }
    }

    @Test
    public void ofAndGuicifiedProvidersServeBindings() {
        final Object instance = new Object();
        Provider<Object> of = Providers.of(instance);
        assertSame(instance, of.get());
        assertSame(of, Providers.guicify(of));

        final Greeting greeting = new Greeting();
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Integer.class).toInstance(3);
                bind(String.class).toProvider(Providers.guicify(greeting));
            }
        });
        assertEquals("hello x3", injector.getInstance(String.class));
    }
}
