/*
 * Sends GET and POST requests for the SDK. aSyncGet and aSyncPost build the URL and the cache key,
 * send adds the headers and passes the request to a thread pool, and execute runs it on one shared
 * Apache client and turns the reply or the failure into a Response. The calling thread waits in
 * send for at most asyncWaitTimeout, then hands the Response to the listener and caches it if the
 * listener returns true. Timeouts are static state, so each setter affects every later request.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.Log;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.apachewrap.HttpClientWrap;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests to the game API server on a background thread through one shared Apache client,
 * and waits for the reply at most the async wait timeout. The transaction id goes to the server
 * in the "txid" header. The listener sees every Response; when it returns true, the Response is
 * stored in the cache under {@link #makeCacheKey}.
 */
public class HttpClient {

  private static final String TAG = HttpClient.class.getSimpleName();

  /**
   * A single client is used by every pool thread; the thread-safe connection manager is what lets
   * those requests run at the same time.
   */
  private static final HttpClientWrap client =
      new HttpClientWrap(new ThreadSafeClientConnManager(), new BasicHttpParams());

  /**
   * A cached pool starts a new thread whenever none is idle, so the number of requests in flight
   * is not capped here.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool();

  /**
   * Volatile so that a value set on one thread is seen by the next send on another.
   */
  private static volatile long asyncWaitTimeout = Constants.DEFAULT_ASYNC_WAIT_TIMEOUT;

  static {
    // Applies the default timeouts once, when the class loads, to the client's shared params.
    setConnectionTimeout(Constants.DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
    setReadTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
  }

  public static void setConnectionTimeout(long timeout, TimeUnit unit) {
    // The millisecond value is cast to int, so the timeout must fit in an int once converted; for
    // example, 10 seconds becomes 10000.
    HttpConnectionParams.setConnectionTimeout(client.getParams(), (int) unit.toMillis(timeout));
  }

  public static void setReadTimeout(long timeout, TimeUnit unit) {
    HttpConnectionParams.setSoTimeout(client.getParams(), (int) unit.toMillis(timeout));
  }

  public static void setAsyncWaitTimeout(long timeout, TimeUnit unit) {
    // Read by send each time it starts waiting, so the change affects only sends that begin
    // afterward.
    asyncWaitTimeout = unit.toMillis(timeout);
  }

  /**
   * Blocks until the reply arrives or the wait times out; only the network work runs on the pool
   * thread.
   */
  public static Response aSyncGet(boolean is_https, String url_string, String txid,
      Map<String, String> params, Map<String, String> headers,
      ResultListener listener, CacheManager cache_manager) {
    HttpGet request = new HttpGet(makeUrl(is_https, url_string, params));
    // With a null body the key ends in "null": makeCacheKey("api/x", {b=2, a=1}, null) gives
    // "api/x {a=1, b=2} null".
    return send(request, txid, headers, listener, cache_manager,
        makeCacheKey(url_string, params, null));
  }

  public static Response aSyncPost(boolean is_https, String url_string, String txid,
      Map<String, String> params, Map<String, String> headers, String body,
      ResultListener listener, CacheManager cache_manager) {
    HttpPost request = new HttpPost(makeUrl(is_https, url_string, params));
    request.setEntity(new StringEntity(body, "UTF-8"));
    return send(request, txid, headers, listener, cache_manager,
        makeCacheKey(url_string, params, body));
  }

  /**
   * The key of a request in the cache: the URL, the parameters in key order, and the body.
   */
  public static String makeCacheKey(String url_string, Map<String, String> params,
      String body) {
    // TreeMap sorts the keys so that maps with the same entries give the same key whatever their
    // iteration order; null params give "{}", the same text as an empty map.
    String sorted = params == null ? "{}" : new TreeMap<String, String>(params).toString();
    return url_string + " " + sorted + " " + body;
  }

  /**
   * A URL without a scheme gets http or https as is_https says; a full URL is used as it is.
   */
  private static String makeUrl(boolean is_https, String url_string,
      Map<String, String> params) {
    StringBuilder url = new StringBuilder();
    if (!url_string.contains("://")) {
      url.append(is_https ? "https://" : "http://");
    }
    url.append(url_string);
    if (params != null && !params.isEmpty()) {
      char separator = url_string.contains("?") ? '&' : '?';
      try {
        for (Map.Entry<String, String> param : params.entrySet()) {
          url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
              .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
          separator = '&';
        }
      } catch (UnsupportedEncodingException e) {
        // Every Java platform must support UTF-8, so this only turns the checked exception into an
        // unchecked one.
        throw new IllegalStateException(e);
      }
    }
    return url.toString();
  }

  private static Response send(final HttpRequestBase request, final String txid,
      Map<String, String> headers, ResultListener listener, CacheManager cache_manager,
      String cache_key) {
    // Added before the caller's headers; addHeader appends, so a caller's own "txid" header would
    // be sent as a second one.
    request.addHeader("txid", txid);
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        request.addHeader(header.getKey(), header.getValue());
      }
    }
    Log.d(TAG, request.getMethod() + " " + request.getURI() + " txid:" + txid);
    Future<Response> future = executor.submit(new Callable<Response>() {
      @Override
      public Response call() {
        return execute(request, txid);
      }
    });
    Response response;
    try {
      // A wait that runs past asyncWaitTimeout throws TimeoutException, which the catch below
      // turns into a failed Response.
      response = future.get(asyncWaitTimeout, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      // Timed out, interrupted or failed: the request is dropped and the Response carries why.
      request.abort();
      response = Response.create(txid, null, Constants.NO_HTTP_CODE, e);
    }
    Log.d(TAG, "txid:" + txid + " code:" + response.code());
    // The listener runs on the calling thread for every Response, failures included, and must not
    // be null.
    if (listener.recv(response)) {
      new HttpResponseCacheHelper(cache_manager).setHttpResponseToCache(cache_key, response);
    }
    return response;
  }

  private static Response execute(HttpRequestBase request, String txid) {
    try {
      HttpResponse http_response = client.execute(request);
      // LinkedHashMap keeps the header order, and repeated names share one list; for example, two
      // Set-Cookie headers become one key with two values.
      Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
      for (Header header : http_response.getAllHeaders()) {
        List<String> values = headers.get(header.getName());
        if (values == null) {
          values = new ArrayList<String>();
          headers.put(header.getName(), values);
        }
        values.add(header.getValue());
      }
      HttpEntity entity = http_response.getEntity();
      // A reply without an entity gives a null body rather than an empty string.
      String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
      return Response.create(txid, HttpResData.create(headers, body),
          (long) http_response.getStatusLine().getStatusCode(), null);
    } catch (Exception e) {
      Log.e(TAG, "request failed. txid:" + txid, e);
      // Errors thrown here are logged and returned, so the Future in send completes normally with
      // a failed Response that has code NO_HTTP_CODE.
      return Response.create(txid, null, Constants.NO_HTTP_CODE, e);
    }
  }
}
