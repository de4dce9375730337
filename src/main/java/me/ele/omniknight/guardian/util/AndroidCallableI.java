package me.ele.omniknight.guardian.util;

/**
 * Steps of one background call: onPreCall, doInBackground, then onSuccess or onException, then
 * onFinally.
 */
public interface AndroidCallableI<ResultT> {
  public void onPreCall() throws Exception;

  /**
   * 异步任务，会在非主线程中被调用
   * @return <ResultT>
   * @throws Exception
   */
  public ResultT doInBackground() throws Exception;

  /**
   * 如果doInBackground方法抛出exception，该方法会被调用
   * @param e
   */
  public void onException(Exception e);

  /**
   * doInBackground没有抛出异常，该方法会被调用，这是结果会被传入<ResultT> result
   */
  public void onSuccess(ResultT result);

  /**
   * 任何情况下，onSuccess或者onException任意一个被调用之后，该方法会被调用
   */
  public void onFinally();
}
