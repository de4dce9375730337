package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Menas this class's injecton will get the prefernces by this name defualt<i>(return object of <code>findPrefernces</code> method)</i>.
 * <p/>Currently supported objects：<i>(Using Context.getSharedPreferences to get object)</i>
 * <ul>
 * <li>Fields</li>
 * <li>Methods</li>
 * <li>Parameters</li>
 * </ul>
 * <p/>Example:
 * <pre>
 * {@code
 * @SharedPreferencesName
 * public class Demo extends GuardianActivity{
 *     
 *     @Inject
 *     SharedPreferences preferences;
 *     
 *     @InjectPreference("demo")
 *     SharedPreferences preferences1;
 *     
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         if(preferences==preferences1) throw new RuntimeException();
 *     }
 * }
 * }
 * </pre>
 * 
 * @see android.content.SharedPreferences
 * @see android.content.Context#getSharedPreferences(String, int)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation
public @interface SharedPreferencesName {

}
