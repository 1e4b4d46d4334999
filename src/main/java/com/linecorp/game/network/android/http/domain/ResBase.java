package com.linecorp.game.network.android.http.domain;

/**
 * Common part of a game API server reply, filled from the JSON body by Gson:
 * {"txid": ..., "statusCode": ..., "statusMessage": ..., "data": ...}. A statusCode other than 0 is
 * a server-side error.
 */
public abstract class ResBase {

  /**
   * There are no setters, because Gson sets these fields by reflection from the matching JSON
   * names.
   */
  private String txid;

  /**
   * A body without statusCode leaves 0, which reads as success.
   */
  private long statusCode;

  private String statusMessage;

  public String getTxid() {
    return txid;
  }

  public long getStatusCode() {
    return statusCode;
  }

  public String getStatusMessage() {
    return statusMessage;
  }
}
