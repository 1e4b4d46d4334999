/*
 * DefaultHttpClient subclass whose one constructor hands a thread-safe connection manager and
 * parameters straight to the Apache base class.
 */
package com.linecorp.game.network.android.http.apachewrap;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClientWrap extends DefaultHttpClient {

  public HttpClientWrap(ThreadSafeClientConnManager connection_manager,
      HttpParams param) {
    super(connection_manager, param);
  }

}
