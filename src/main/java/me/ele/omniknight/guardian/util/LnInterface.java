/*
 * Logging contract with five levels: verbose, debug, info, warn and error. Each level takes a
 * throwable alone, a message with extra arguments, or a throwable with a message and arguments.
 * The contract also has level queries, a getter and setter for the current logging level, and a
 * level-to-text conversion.
 */
package me.ele.omniknight.guardian.util;

public interface LnInterface {
	public abstract int v(Throwable tr);

	public abstract int v(Object log, Object... args);

	/**
	 * Unlike its siblings, this verbose variant takes args as a plain array rather than varargs,
	 * so callers must build the array themselves.
	 */
	public abstract int v(Throwable tr, Object log, Object[] args);

	public abstract int d(Throwable tr);

	public abstract int d(Object log, Object... args);

	public abstract int d(Throwable tr, Object log, Object... args);

	public abstract int i(Throwable tr);

	public abstract int i(Throwable tr, Object log, Object... args);

	public abstract int i(Object log, Object... args);

	public abstract int w(Throwable tr);

	public abstract int w(Throwable tr, Object log, Object... args);

	public abstract int w(Object log, Object... args);

	public abstract int e(Throwable tr);

	public abstract int e(Throwable tr, Object log, Object... args);

	public abstract int e(Object log, Object... args);

	public abstract boolean isDebugEnabled();

	public abstract boolean isVerboseEnabled();

	/**
	 * 获得当前的log打印等级
	 * @return
	 */
	public int getLoggingLevel();

	/**
	 * 设置log打印等级
	 * @param loggingLevel
	 */
	public void setLoggingLevel(int loggingLevel);

	/**
	 * 转化log等级为正常字符串
	 * @param logLevel
	 * @return
	 */
	public String logLevelToString(int logLevel);
}
