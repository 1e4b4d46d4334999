package com.linecorp.game.network.android.http;

import com.linecorp.game.network.android.http.domain.Response;

/**
 * Receives the response of a request. Returning true stores the response in the cache.
 */
public interface ResultListener {

  /**
   * Called on the sending thread after the wait, for both successes and failures.
   */
  boolean recv(Response data);
}
