/*
 * Base class for broadcast receivers that injects the receiver's members through the
 * application-level injector on every broadcast. It then hands the broadcast to handleReceive,
 * which subclasses override because onReceive is final.
 */
package me.ele.omniknight.guardian.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.ele.omniknight.guardian.Guardian;

public abstract class GuardianBroadcastReceiver extends BroadcastReceiver{

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    Guardian.getBaseApplicationInjector((Application)context.getApplicationContext()).injectMembers(this);
    handleReceive(context,intent);
  }

  //Handle the message
  protected void handleReceive(final Context context,final Intent intent){

  }
}
