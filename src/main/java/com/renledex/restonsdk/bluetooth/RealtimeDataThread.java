/*
 * Background thread that sends one request through RestOnHelper.sendRequest, with arguments 1 and
 * 6 and a PairListMessage holding a ValuePair of 0. It then reports the outcome to the callback
 * under Method.SEE_REALTIME_DATA.
 */
package com.renledex.restonsdk.bluetooth;

import com.renledex.restonsdk.interfs.Method;
import com.renledex.restonsdk.interfs.RealtimeDataCallback;

final class RealtimeDataThread extends Thread
{
  private final RealtimeDataCallback callback;
  final RestOnHelper helper;

  RealtimeDataThread(RestOnHelper paramRestOnHelper, RealtimeDataCallback paramRealtimeDataCallback)
  {
    this.helper = paramRestOnHelper;
    this.callback = paramRealtimeDataCallback;
  }

  @Override
  public final void run()
  {
    boolean success = false;
    PairListMessage request = new PairListMessage(new ValuePair((byte)0));
    StatusResponse response = (StatusResponse)this.helper.sendRequest((byte)1, (byte)6, request);
    // Success needs both a reply and a status byte of 0, so a null reply or any other status
    // reports failure. The cast expects sendRequest to return a StatusResponse here.
    if ((response != null) && (response.status == 0))
      success = true;
    RestOnHelper.notifyResult(Method.SEE_REALTIME_DATA, success, this.callback);
  }
}
