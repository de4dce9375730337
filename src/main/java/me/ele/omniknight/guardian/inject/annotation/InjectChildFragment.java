package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Mark this param to be injected with a child fragment from the given fragment.
 * <p/>The container param means the container view id.
 * The tag param means the fragment tag. if this tag is blank, the karma will find fragment which is compatible
 * of field type.
 * <p/>Currently supported objects：<i>(Using Fragment.getChildFragmentManager().findFragmentByTag to get object)</i>
 * <ul>
 * <li>Fields</li>
 * <li>Methods</li>
 * <li>Parameters <i>(The parent fragment must be a GuardianFragment)</i></li>
 * </ul>
 * The injected field type only allow {@link android.app.Fragment} now, if the fragment field type is not match,
 * the karma will reflect the set method and use the parameter type. <i>(If the set method not fount `NoSuchMethodException` will thrown)</i><br/>
 * The karma can automatic call setUserVisibleHint method for all of fragment based on the tag that you give.
 * <p/>Example:
 * <pre>
 * {@code
 * public class Demo extends GuardianFragment{
 * 
 * 	    @InjectChildFragment(container = R.id.A, tag = "a")
 * 			Fragment aFragment;
 * 
 * 	    @Override
 * 	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 *          if (aFragment == null) {
 *              aFragment = new Fragment();
 *              getChildFragmentManager().beginTransaction().add(R.id.A, aFragment, "a").commit();
 *          }
 *          return inflater.inflate(R.layout.fragment_channel_pager, container, false);
 *      }
 * }
 * }
 * </pre>
 * 
 * @see me.ele.omniknight.guardian.inject.GuardianFragment
 * @see me.ele.omniknight.guardian.inject.GuardianFragmentProxy
 * @see android.app.Fragment
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation
public @interface InjectChildFragment {
    // View id of the container inside the parent fragment that holds this child.
    int container();

    // Optional. Left at its default, no tag is used and the child is matched by the injected type
    // instead. A tag lookup goes through the child fragment manager, so the child must have been
    // added there under this same tag.
    String tag() default "";
}
