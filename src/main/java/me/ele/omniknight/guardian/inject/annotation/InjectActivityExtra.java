package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Use this annotation can get the extra of intent from activity.
 * <p/>The value means the name of extra you put in the intent.
 * <p/>You must ensure that the key exists in extra map, this karma will not generate default object if it don`t found
 * the key.
 * <p/>Currently supported objects：<i>(Using {@link android.content.Intent}.getXXXExtra to get object)</i>
 * <ul>
 * <li>Fields</li>
 * <li>Methods</li>
 * <li>Parameters <i>(The action class must be a GuardianActivity)</i></li>
 * </ul>
 * The action object will be the activity.
 * If the activity is not GuardianActivity, the action object will be a {@link me.ele.omniknight.guardian.inject.GuardianActivityProxy} :)
 * <p/>Example:
 * <pre>
 * {@code
 * 
 *     public class Demo extends GuardianActivity{
 *         @InjectActivityExtra("demo")
 *         int demo;
 *         
 *         protected void onCreate(Bundle savedInstanceState) {
 *             super.onCreate(savedInstanceState);
 *             if(demo!=getIntent().getIntExtra("demo")) throw new RuntimeException();
 *         }
 *     }
 * 
 * }
 * </pre>
 * 
 * @see android.content.Intent
 * @see android.content.Intent#getExtras()
 * @see android.content.Intent#getIntExtra(String, int)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation
public @interface InjectActivityExtra {
    // Key of the intent extra to read. It is retained at run time and allowed on fields, methods
    // and parameters. The key has to be present in the extras, because no default object is
    // created for a missing one.
    String value();
}
