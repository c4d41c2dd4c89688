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
    // Stays false unless a StatusResponse with status 0 comes back. A null response counts as
    // failure.
    boolean bool = false;
    PairListMessage localPairListMessage = new PairListMessage(new ValuePair((byte)0));
    // sendRequest must return a StatusResponse here, or the cast throws a ClassCastException.
    StatusResponse localStatusResponse = (StatusResponse)this.helper.sendRequest((byte)1, (byte)6, localPairListMessage);
    if ((localStatusResponse != null) && (localStatusResponse.status == 0))
      bool = true;
    RestOnHelper.notifyResult(Method.SEE_REALTIME_DATA, bool, this.callback);
  }
}
