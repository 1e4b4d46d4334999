/*
 * Sets per-tag debug levels on the library's Log wrapper and counts what reaches Android's log
 * through ShadowLog. Each tag lets exactly one message through: a HIGH tag lets debug through, a
 * tag with no level drops debug but keeps info, and a LOW tag drops info but keeps error.
 */
package com.linecorp.game.commons.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

  @Test
  public void debugMessagesShowOnlyForATagSetHigh() {
    Log.setDebugLevel("LGCore", "HIGH");
    Log.setDebugLevel("Quiet", "LOW");
    Log.d("LGCore", "shown");
    Log.d("Other", "hidden");
    Log.i("Other", "shown");
    Log.i("Quiet", "hidden");
    Log.e("Quiet", "shown");

    assertEquals(1, ShadowLog.getLogsForTag("LGCore").size());
    assertEquals(1, ShadowLog.getLogsForTag("Other").size());
    assertEquals(1, ShadowLog.getLogsForTag("Quiet").size());
  }
}
