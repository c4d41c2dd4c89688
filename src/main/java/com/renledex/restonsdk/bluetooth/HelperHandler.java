/*
 * Android Handler bound to a RestOnHelper whose handleMessage only defers to the base Handler, so
 * posted messages get no extra handling here.
 */
package com.renledex.restonsdk.bluetooth;

import android.os.Handler;
import android.os.Message;

final class HelperHandler extends Handler
{
  final RestOnHelper helper;

  HelperHandler(RestOnHelper paramRestOnHelper)
  {
    this.helper = paramRestOnHelper;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
  }
}
