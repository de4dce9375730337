/*
 * Checked exception whose message is built with String.format from a pattern and arguments,
 * optionally wrapping a cause.
 */
package me.ele.omniknight;

class OKException extends Exception {
  public OKException(String detailMessage, Object... args) {
    super(String.format(detailMessage, args));
  }

  public OKException(Throwable throwable, String detailMessage, Object... args) {
    super(String.format(detailMessage, args), throwable);
  }
}
