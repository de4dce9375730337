package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Use this annotation can get the extra of argument from fragment.
 * <p/>The value means the name of extra which you put in the fragment arguments.
 * <p/>You must ensure that the key exists in extra map, this karma will not generate default object if it don`t found
 * the key.
 * <p/>Currently supported objects：<i>(Using {@link android.os.Bundle}.getXXX to get object)</i>
 * <ul>
 * <li>Fields</li>
 * <li>Methods</li>
 * <li>Parameters <i>(The action class must be a GuardianFragment)</i></li>
 * </ul>
 * The action object will be the Fragment.
 * If the Fragment is not GuardianFragment, the action object will be a {@link me.ele.omniknight.guardian.inject.GuardianFragmentProxy}, : )
 * <p/>Example:
 * <pre>
 * {@code
 * @FragmentView(R.layout.demo_layout)
 * public class Demo extends GuardianFragment{
 *     @InjectFragmentExtra("demo")
 *     int demo;
 *     
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         if(getArguments()!=null){
 *             if(demo!=getArguments().getInt("demo")) throw new RuntimeException();
 *         }
 *     }
 * }
 * }
 * </pre>
 * 
 * @see android.os.Bundle
 * @see android.os.Bundle#getInt(String, int)
 * @see android.os.Bundle#getIntArray(String)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation
public @interface InjectFragmentExtra {
    // Key read from the fragment's arguments Bundle with the getXXX call for the target type. The
    // key must exist, since no default object is built for a missing one. Parameter injection
    // needs the fragment to be a GuardianFragment.
    String value();
}
