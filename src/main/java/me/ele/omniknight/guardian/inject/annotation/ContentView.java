package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Means this activity use the layout which is inject this view.
 * <p/>The value represents the layout id, the injector will call the {@link android.app.Activity#setContentView(int)} method
 * before the activity oncreate method called.
 * <p/>Default injector is {@link me.ele.omniknight.guardian.inject.GuardianActivityInjector}
 * You should extends the {@link me.ele.omniknight.guardian.inject.GuardianActivity} to make the annotation work.
 * <p/><i>If the activity injector is not specialized, omniknight will lookup the fallback injector in
 * {@link me.ele.omniknight.guardian.Guardian#getBaseApplicationInjector(android.app.Application)}
 * If it still null, nothing will happen.</i>
 * <p/>Example:
 * <pre>
 * {@code
 * 
 * @ContentView(R.layout.demo_layout)
 * public class Demo extends GuardianActivity{
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         //no need call setContentView(R.layout.demo_layout).
 *     }
 * }
 * 
 * }
 * </pre>
 * 
 * @see me.ele.omniknight.guardian.inject.GuardianActivity
 * @see me.ele.omniknight.guardian.inject.GuardianActivityInjector
 * @see me.ele.omniknight.guardian.Guardian#getInjector(android.content.Context)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@BindingAnnotation
public @interface ContentView {
    /**
     * Layout resource id passed to setContentView(int). RUNTIME retention lets the injector find
     * this annotation on the activity class by reflection. With CLASS or SOURCE retention it would
     * not be visible at run time.
     */
    int value();
}
