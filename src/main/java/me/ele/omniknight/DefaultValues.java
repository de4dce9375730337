/*
 * Public constants holding Java's default values for each primitive type and for String, so other
 * code can refer to them.
 */
package me.ele.omniknight;

public class DefaultValues {
  public static final char CHAR = '\0';
  public static final byte BYTE = 0;
  public static final short SHORT = 0;
  public static final int INT = 0;
  public static final long LONG = 0L;
  public static final float FLOAT = 0.0f;
  public static final double DOUBLE = 0.0d;
  public static final boolean BOOLEAN = false;
  public static final String STRING = null;
}
