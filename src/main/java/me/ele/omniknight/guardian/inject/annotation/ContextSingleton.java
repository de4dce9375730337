package me.ele.omniknight.guardian.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.ScopeAnnotation;

/**
 * Means this return object is a context singleton.
 * <p/>All injection become context singleton<i>(just like {@link javax.inject.Singleton})</i> when this annotation is presented.
 * <p/>Example:
 * <pre>
 * <code>
 * 
 * public class Demo extends GuardianActivity{
 *     
 *     private static class DemoTask extends AsyncTask<Void,Void,Void>{
 *         @Inject
 *         Context context;
 *     }
 *     
 *     @Inject
 *     Context demoContext;
 *     
 *     protected void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         if(demoContext==null) throw new NullPointerException();
 *         DemoTask demoTask=new DemoTask();
 *         if(demoTask.context!=demoContext) throw new RuntimeException();
 *     }
 * }
 * 
 * </code>
 * </pre>
 * 
 * @see Singleton
 * @see ScopeAnnotation
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@ScopeAnnotation
public @interface ContextSingleton {
}
