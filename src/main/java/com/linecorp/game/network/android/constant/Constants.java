package com.linecorp.game.network.android.constant;

import com.linecorp.game.network.android.http.domain.Response;

/**
 * Constants of the network module. Timeouts are in milliseconds.
 */
public class Constants {

  /**
   * A Long, so that HTTP_OK.equals(code) matches a boxed long code.
   */
  public static final Long HTTP_OK = 200L;

  /**
   * The code of a response that has no HTTP status: the request failed or nothing was cached.
   */
  public static final long NO_HTTP_CODE = -1L;

  /**
   * 10 seconds to connect, and the read timeout below is the same.
   */
  public static final long DEFAULT_CONNECTION_TIMEOUT = 10000;

  public static final long DEFAULT_READ_TIMEOUT = 10000;

  /**
   * 30 seconds: how long HttpClient blocks waiting for the whole request before giving up.
   */
  public static final long DEFAULT_ASYNC_WAIT_TIMEOUT = 30000;

  /**
   * What a cache read gives when nothing is stored under the key.
   */
  public static final Response empty_cache_response =
      Response.create("", null, NO_HTTP_CODE, null);
}
