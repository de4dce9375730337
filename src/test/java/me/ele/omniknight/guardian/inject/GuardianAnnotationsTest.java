/*
 * Checks that GuardianActivity and GuardianFragment fill their annotated fields. The content view
 * is set before the subclass's onCreate body runs, and intent extras and fragment arguments go
 * into matching fields. SharedPreferences come from a name field or from an annotation, and a
 * @Nullable binding whose provider returns null stays null. Child fragments are found by tag or by
 * container, and absent keys leave a field's initial value in place.
 */
package me.ele.omniknight.guardian.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.google.inject.ProvidedBy;

import me.ele.omniknight.guardian.inject.annotation.ContentView;
import me.ele.omniknight.guardian.inject.annotation.InjectActivityExtra;
import me.ele.omniknight.guardian.inject.annotation.InjectChildFragment;
import me.ele.omniknight.guardian.inject.annotation.InjectFragmentExtra;
import me.ele.omniknight.guardian.inject.annotation.InjectPreference;
import me.ele.omniknight.guardian.inject.annotation.Nullable;
import me.ele.omniknight.guardian.inject.annotation.SharedPreferencesName;
import me.ele.omniknight.guardian.inject.provider.NullProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuardianAnnotationsTest {

    @ProvidedBy(AbsentProvider.class)
    public interface Absent {
    }

    public static class AbsentProvider extends NullProvider<Absent> {
    }

    @ContentView(android.R.layout.simple_list_item_1)
    public static class ShopActivity extends GuardianActivity {
        @InjectActivityExtra("id")
        int id;
        @InjectActivityExtra("missing")
        String missing = "kept";
        @SharedPreferencesName
        String preferencesName = "shop";
        @Inject
        SharedPreferences preferences;
        @InjectPreference("other")
        SharedPreferences other;
        @Inject
        @Nullable
        Absent absent;
        View textInOnCreate;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Looks the view up right after super.onCreate, so the test can tell that the
            // @ContentView layout was already set by then.
            textInOnCreate = findViewById(android.R.id.text1);
        }
    }

    public static class ChildFragment extends Fragment {
    }

    public static class ShopFragment extends GuardianFragment {
        /**
         * Serves both as the child fragments' container id and as the id of the layout returned
         * from onCreateView.
         */
        static final int CONTAINER = 7;
        @InjectFragmentExtra("page")
        int page;
        @InjectFragmentExtra("missing")
        int missing = -1;
        /**
         * Tag "plain" selects the plain Fragment even though a ChildFragment shares the container.
         */
        @InjectChildFragment(container = CONTAINER, tag = "plain")
        Fragment byTag;
        /**
         * With no tag, the test expects the ChildFragment from container 7, the child whose type
         * matches the field.
         */
        @InjectChildFragment(container = CONTAINER)
        ChildFragment byContainer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Children are added and committed at once, before super.onCreate, so they are already
            // in the child manager when the base onCreate runs.
            getChildFragmentManager().beginTransaction()
                    .add(CONTAINER, new ChildFragment(), "child")
                    .add(CONTAINER, new Fragment(), "plain")
                    .commitNow();
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout layout = new FrameLayout(getActivity());
            layout.setId(CONTAINER);
            return layout;
        }
    }

    @Test
    public void annotatedFieldsAreInjected() {
        // Only "id" is supplied; "missing" is absent, so that field keeps "kept".
        Intent intent = new Intent().putExtra("id", 42);
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        assertNotNull(activity.textInOnCreate);
        assertEquals(42, activity.id);
        assertEquals("kept", activity.missing);
        assertSame(activity.getSharedPreferences("shop", Context.MODE_PRIVATE), activity.preferences);
        assertSame(activity.getSharedPreferences("other", Context.MODE_PRIVATE), activity.other);
        assertNull(activity.absent);

        ShopFragment fragment = new ShopFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("page", 3);
        fragment.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(fragment, "shop").commitNow();
        assertEquals(3, fragment.page);
        // A missing argument leaves the initial -1 rather than setting 0.
        assertEquals(-1, fragment.missing);
        assertSame(fragment.getChildFragmentManager().findFragmentByTag("plain"), fragment.byTag);
        assertSame(fragment.getChildFragmentManager().findFragmentByTag("child"), fragment.byContainer);
    }
}
