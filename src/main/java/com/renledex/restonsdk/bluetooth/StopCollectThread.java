/*
 * Runs syncDeviceTime with argument 0 on its own thread, then passes the result to the callback
 * under Method.STOP_COLLECT.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class StopCollectThread extends Thread
{
  private final ResultCallback callback;
  final RestOnHelper helper;

  StopCollectThread(RestOnHelper paramRestOnHelper, ResultCallback paramResultCallback)
  {
    this.helper = paramRestOnHelper;
    this.callback = paramResultCallback;
  }

  @Override
  public final void run()
  {
    // The sync finishes before notifyResult is called, so the callback always receives the
    // completed result.
    boolean success = RestOnHelper.syncDeviceTime(this.helper, (byte)0);
    RestOnHelper.notifyResult(Method.STOP_COLLECT, success, this.callback);
  }
}
