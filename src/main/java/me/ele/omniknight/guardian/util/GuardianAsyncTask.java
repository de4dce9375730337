/*
 * SafeAsyncTask base class whose constructors keep the given Context. Each constructor then
 * injects the task's members with the injector that Guardian returns for that context.
 */
package me.ele.omniknight.guardian.util;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

import roboguice.util.SafeAsyncTask;

import me.ele.omniknight.guardian.Guardian;

public abstract class GuardianAsyncTask<ResultT> extends SafeAsyncTask<ResultT> {

  protected Context context;

  /**
   * Injection runs at the end of each constructor, before any subclass field initializers, so an
   * initializer on an injected subclass field replaces the injected value.
   */
  protected GuardianAsyncTask(final Context context) {
    super();
    this.context = context;
    Guardian.getInjector(context).injectMembers(this);
  }

  protected GuardianAsyncTask(final Context context, final Handler handler) {
    super(handler);
    this.context = context;
    Guardian.getInjector(context).injectMembers(this);
  }

  protected GuardianAsyncTask(final Context context, final Handler handler, final Executor executor) {
    super(handler, executor);
    this.context = context;
    Guardian.getInjector(context).injectMembers(this);
  }

  protected GuardianAsyncTask(final Context context, final Executor executor) {
    super(executor);
    this.context = context;
    Guardian.getInjector(context).injectMembers(this);
  }

  public Context getContext() {
    return context;
  }
}
