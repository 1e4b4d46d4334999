package com.linecorp.game.commons.android;

import java.util.UUID;

/**
 * Transaction ids: each call gives a new unique id.
 */
public class LGTxid {

  /**
   * A random 36-character UUID, with no state shared between calls.
   */
  public static String get() {
    return UUID.randomUUID().toString();
  }
}
