package me.ele.omniknight;

class OKException extends Exception {
  /**
   * The message goes through String.format, so a literal percent sign must be written as %%.
   */
  public OKException(String detailMessage, Object... argus) {
    super(String.format(detailMessage, argus));
  }

  public OKException(Throwable throwable, String detailMessage, Object... argus) {
    super(String.format(detailMessage, argus), throwable);
  }
}
