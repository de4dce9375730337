/*
 * Checks SharedPreferenceLoader, which fills the annotated fields of a class from the preferences
 * file named by its SharedPreferencesClass annotation and returns the same loader for the same
 * context. The first test reads the defaults, commits new values, reads them back into a new
 * object, and then clears first by instance and then by class. The second test expects
 * SharedPreferenceLoaderException for a class without the class annotation and for a class with a
 * short field.
 */
package me.ele.omniknight.spf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceLoaderTest {

    @SharedPreferencesClass("settings")
    static class Settings {
        @SharedPreference(value = "count", defaultInt = 3)
        int count;
        @SharedPreference(value = "on", defaultBoollean = true)
        Boolean on;
        @SharedPreference("ratio")
        float ratio;
        @SharedPreference(value = "precise", defaultDouble = 1.5)
        double precise;
        @SharedPreference("big")
        Long big;
        @SharedPreference(value = "name", defaultString = "anon")
        String name;
    }

    static class Unmarked {
    }

    @SharedPreferencesClass("bad")
    static class Unsupported {
        @SharedPreference("small")
        short small;
    }

    private static String describe(Settings s) {
        return s.count + " " + s.on + " " + s.ratio + " " + s.precise + " " + s.big + " " + s.name;
    }

    @Test
    public void entityIsCommittedReadBackAndCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceLoader loader = SharedPreferenceLoader.getInstance(context);
        assertTrue(loader == SharedPreferenceLoader.getInstance(context));

        Settings settings = loader.get(Settings.class);
        // Before anything is stored, every field takes its annotation default.
        assertEquals("3 true 0.0 1.5 0 anon", describe(settings));
        settings.count = 5;
        settings.on = false;
        settings.ratio = 0.25f;
        settings.precise = 2.75;
        // 1L << 40 is 1099511627776, which is beyond the int range, so the Long must be stored
        // whole.
        settings.big = 1L << 40;
        settings.name = "shop";
        loader.commit(settings);
        assertEquals("5 false 0.25 2.75 1099511627776 shop", describe(loader.get(Settings.class)));

        // Clearing by instance resets the object's own fields to their defaults as well as the
        // stored values.
        loader.clear(settings);
        assertEquals("3 true 0.0 1.5 0 anon", describe(settings));
        assertEquals("3 true 0.0 1.5 0 anon", describe(loader.get(Settings.class)));

        settings.count = 8;
        loader.commit(settings);
        // Clearing by class removes only the stored values, so the held object keeps 8 while a
        // fresh read gives 3.
        loader.clear(Settings.class);
        assertEquals(8, settings.count);
        assertEquals(3, loader.get(Settings.class).count);
    }

    @Test
    public void unmarkedClassAndUnsupportedFieldAreRefused() {
        SharedPreferenceLoader loader = SharedPreferenceLoader.getInstance(RuntimeEnvironment.getApplication());
        // Each class must be refused with the loader's exception; any other outcome reaches fail
        // with the class name.
        for (Class<?> type : new Class<?>[]{Unmarked.class, Unsupported.class}) {
            try {
                loader.get(type);
                fail(type.getName());
            } catch (SharedPreferenceLoaderException expected) {
                // refused
            }
        }
    }
}
