package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Use this annotation can get the preference by the specialized preference tag.
 * <p/>The value means the preferences name.
 * <p/>Currently supported objects：<i>(Using Context.getSharedPreferences to get object)</i>
 * <ul>
 * <li>Fields</li>
 * <li>Methods</li>
 * <li>Parameters</li>
 * </ul>
 * <p/>Example:
 * <pre>
 * <code>
 * {@link me.ele.omniknight.guardian.inject.annotation.SharedPreferencesName @SharedPreferencesName}
 * public class Demo extends GuardianActivity{
 *     
 *     &#064Inject
 *     SharedPreferences preferences;
 *     
 *     &#064InjectPreference(&quot;demo&quot;)
 *     SharedPreferences preferences1;
 *     
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         if(preferences==preferences1) throw new RuntimeException();
 *     }
 * }
 * </code>
 * </pre>
 * 
 * @see android.content.SharedPreferences
 * @see android.content.Context#getSharedPreferences(String, int)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation
public @interface InjectPreference {
    // Name passed to Context.getSharedPreferences. A name other than the class-wide
    // @SharedPreferencesName one gives a separate preferences object, which is why the example
    // expects the two fields to differ.
    String value();
}
