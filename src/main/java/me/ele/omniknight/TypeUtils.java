/*
 * Returns the type argument at index from the first interface a class directly implements, so a
 * class implementing Factory<Foo> gives Foo at index 0.
 */
package me.ele.omniknight;

import android.support.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

class TypeUtils {

  private TypeUtils() {
  }

  @Nullable
  static Class<?> getGenericArgument(Class<?> genericType, int index) {
    ParameterizedType parameterizedType = (ParameterizedType) genericType.getGenericInterfaces()[0];
    final Type[] arguments = parameterizedType.getActualTypeArguments();
    return (Class<?>) arguments[index];
  }


}
