/*
 * Runs RestOnHelper.syncDeviceTime with argument 1 on its own thread and reports the boolean
 * result under Method.START_COLLECT.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.ResultCallback;

final class StartCollectThread extends Thread
{
  private final ResultCallback callback;
  final RestOnHelper helper;

  StartCollectThread(RestOnHelper paramRestOnHelper, ResultCallback paramResultCallback)
  {
    this.helper = paramRestOnHelper;
    this.callback = paramResultCallback;
  }

  @Override
  public final void run()
  {
    // StopCollectThread makes the same call with 0, and only this byte and the reported Method
    // differ between the two.
    boolean success = RestOnHelper.syncDeviceTime(this.helper, (byte)1);
    RestOnHelper.notifyResult(Method.START_COLLECT, success, this.callback);
  }
}
