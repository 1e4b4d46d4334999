/*
 * Sends HTTP requests through HttpClient and turns their Responses into ParsedResponse callbacks.
 * An instance keeps three timeouts and applies them through HttpClient's static setters, forwards
 * GET and POST calls with its cache manager, and looks up cached responses by a key built from
 * URL, parameters and body. The static makeListener and parsingCachedResponse build
 * ResultListeners that check the HTTP code, parse the JSON body with Gson into a ResBase carrying
 * data, and report one ParsedResponse to a predicate; their boolean result is toCache on success,
 * or always false for cached data. httpNotOk handles non-OK codes for both.
 */
package com.linecorp.game.network.android.service;

import static com.linecorp.game.commons.android.LGEnsure.assertNotNull;
import static com.linecorp.game.commons.android.LGEnsure.logParams;
import static com.linecorp.game.commons.android.LGEnsure.notNull;
import static com.linecorp.game.network.android.constant.Constants.HTTP_OK;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.HttpClient;
import com.linecorp.game.network.android.http.HttpResponseCacheHelper;
import com.linecorp.game.network.android.http.ResultListener;
import com.linecorp.game.network.android.http.domain.HasData;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.ParsedResponse;
import com.linecorp.game.network.android.http.domain.ResBase;
import com.linecorp.game.network.android.http.domain.Response;

import java.util.Map;

import javax.inject.Inject;

public class ServerCommunicator {

  private static final String TAG = ServerCommunicator.class.getName();

  /**
   * Passed to HttpClient with every request and wrapped by HttpResponseCacheHelper for cache
   * lookups.
   */
  final CacheManager cacheManager;

  /**
   * Each starts at its Constants default and changes only when a setter is given a value above
   * zero; values are in milliseconds.
   */
  private long connectionTimeout = Constants.DEFAULT_CONNECTION_TIMEOUT,
      readTimeout = Constants.DEFAULT_READ_TIMEOUT,
      asyncWaitTimeout = Constants.DEFAULT_ASYNC_WAIT_TIMEOUT;

  @Inject
  public ServerCommunicator(CacheManager cache_manager) {
    this.cacheManager = cache_manager;
  }

  /**
   * HTTPタイムアウトのデフォルト値は{@link Constants#DEFAULT_CONNECTION_TIMEOUT}です。<br>
   * 0より大きいタイムアウト値のみ設定可能です。それ以外の値を設定した場合は無視されます。
   * 
   * @param connection_timeout
   */
  public void setConnectionTimeout(long connection_timeout) {
    Log.d(TAG, "connectionTimeout:" + connection_timeout);
    // A value of zero or below keeps the stored timeout but still re-applies it to HttpClient;
    // e.g. with 5000 stored, setConnectionTimeout(0) sends 5000 again.
    if (connection_timeout > 0) {
      this.connectionTimeout = connection_timeout;
    }
    HttpClient.setConnectionTimeout(connectionTimeout,
        assertNotNull(MILLISECONDS));
    Log.d(TAG, "end");
  }

  /**
   * HTTPタイムアウトのデフォルト値は{@link Constants#DEFAULT_READ_TIMEOUT}です。<br>
   * 0より大きいタイムアウト値のみ設定可能です。それ以外の値を設定した場合は無視されます。
   * 
   * @param read_timeout
   */
  public void setReadTimeout(long read_timeout) {
    Log.d(TAG, "readTimeout:" + read_timeout);
    // Same rule as the connection timeout: read_timeout -1 leaves readTimeout unchanged and sends
    // it again.
    if (read_timeout > 0) {
      this.readTimeout = read_timeout;
    }
    HttpClient.setReadTimeout(readTimeout, assertNotNull(MILLISECONDS));
    Log.d(TAG, "end");
  }

  /**
   * 非同期HTTPリクエストのタイムアウトのデフォルト値は{@link Constants#DEFAULT_ASYNC_WAIT_TIMEOUT}です。<br>
   * 0より大きいタイムアウト値のみ設定可能です。それ以外の値を設定した場合は無視されます。
   * 
   * @param async_wait_timeout
   */
  public void setAsyncWaitTimeout(long async_wait_timeout) {
    Log.d(TAG, "asyncWaitTimeout:" + async_wait_timeout);
    // Only positive values replace asyncWaitTimeout; the kept value is applied to HttpClient
    // either way.
    if (async_wait_timeout > 0) {
      this.asyncWaitTimeout = async_wait_timeout;
    }
    HttpClient.setAsyncWaitTimeout(asyncWaitTimeout,
        assertNotNull(MILLISECONDS));
    Log.d(TAG, "end");
  }

  public Response sendRequestAsyncGet(
      boolean is_https,
      String url_string,
      String txid,
      Map<String, String> seed_params,
      Map<String, String> seed_headers,
      ResultListener result_listener) {
    // Delegates entirely to HttpClient, adding this instance's cacheManager; the POST variant
    // below differs only by the body argument.
    return HttpClient.aSyncGet(is_https, url_string, txid, seed_params,
        seed_headers, result_listener, cacheManager);
  }

  public Response sendRequestAsyncPost(
      boolean is_https,
      String url_string,
      String txid,
      Map<String, String> seed_params,
      Map<String, String> seed_headers,
      String body, ResultListener result_listener) {

    return HttpClient.aSyncPost(is_https, url_string, txid, seed_params,
        seed_headers, body, result_listener, cacheManager);
  }

  /**
   * Reports a non-OK or failed Response to on_resp with pass_thru unchanged. Without response data
   * the message is the exception text, or empty when there is no exception; with data it is the
   * body, followed by the exception when one exists. http_code goes in as the first value and the
   * Response code as the third.
   */
  public static <T> void httpNotOk(
      Long http_code,
      String log_tag,
      Optional<T> pass_thru,
      Predicate<ParsedResponse<T>> on_resp, Response response_data) {
    HttpResData http_resp_data = response_data.httpResData();
    long code = response_data.code();
    Exception e = response_data.e();
    pass_thru = assertNotNull(pass_thru);
    if (http_resp_data == null) {
      if (e != null) {
        on_resp.apply(ParsedResponse.create(http_code, pass_thru,
            code, assertNotNull(e.toString()), Optional.of(e)));
      } else {
        on_resp.apply(ParsedResponse.create(http_code, pass_thru,
            code, "", ParsedResponse.NO_EXCEPTION));
      }
    } else {
      String msg = notNull(http_resp_data.body(), "null body");
      Optional<Exception> oe = ParsedResponse.NO_EXCEPTION; // 例外なし
      if (e != null) {
        oe = Optional.of(e);
        Log.d(log_tag, "HTTP_NOT_OK, received e:" + e.toString());
        // The joiner is the literal text "/n", so body "busy" with a bare IOException gives
        // "busy/njava.io.IOException".
        msg += "/n" + e;
      }
      on_resp.apply(ParsedResponse.create(http_code, pass_thru, code, msg, oe));
    }
  }

  /**
   * Builds the listener for a live request. Every path calls on_resp once before returning unless
   * an exception escapes; the return value is toCache only when the server status is 0 and the
   * data is accepted, and false otherwise.
   */
  @SuppressWarnings("unchecked")
  public static <T,
      R extends ResBase & HasData<T>> ResultListener makeListener(
      final String log_tag, // クラスのStatic変数
      final long EMPTY_DATA_ERROR,
      final String txid,
      final Optional<T> pass_thru_,
      final TypeToken<R> parsed_data_type,
      final Gson gson,
      final boolean toCache,
      final Predicate<ParsedResponse<T>> on_resp) {
    return new ResultListener() {
      @Override
      public boolean recv(Response data) {
        // Both are checked on each call, not when the listener is built.
        String TAG = assertNotNull(log_tag);
        Optional<T> pass_thru = assertNotNull(pass_thru_);
        long code = data.code();
        final HttpResData http_resp_data = data.httpResData();

        logParams(TAG, "recv",
            "txid", txid,
            "code", code,
            "setCache:", toCache);

        if (HTTP_OK.equals(code)) {
          // Missing data or a missing body under HTTP OK is reported with EMPTY_DATA_ERROR as the
          // status code and is never cached.
          if (http_resp_data == null) {
            Log.e(TAG, "HTTP_OK, but received httpResData null.");
            on_resp.apply(ParsedResponse.create(code, pass_thru,
                EMPTY_DATA_ERROR,
                "Received an empty response data.",
                ParsedResponse.NO_EXCEPTION));
            return false;
          } else if (http_resp_data.body() == null) {
            Log.e(TAG, "HTTP_OK, but received httpResData.getResBody is null.");
            on_resp.apply(ParsedResponse.create(code, pass_thru,
                EMPTY_DATA_ERROR,
                "Received an empty response data body.",
                ParsedResponse.NO_EXCEPTION));
            return false;
          } else {
            // Gson fills the ResBase subtype named by parsed_data_type; a body that is not valid
            // JSON throws out of recv before on_resp is called.
            R parsed_data =
                gson.<R> fromJson(http_resp_data.body(),
                    parsed_data_type.getType());
            // A txid mismatch is only logged; the response is still processed.
            if (!txid.equals(parsed_data.getTxid())) {
              Log.e(TAG, "txid do NOT match. txid:" + txid + ", remote txid:"
                  + parsed_data.getTxid());
            }
            // A nonzero server status is passed to on_resp with its message and the original
            // pass_thru, and the result is not cached.
            if (parsed_data.getStatusCode() != 0) {
              Log.d(TAG,
                  "server error. status code:" + parsed_data.getStatusCode());
              on_resp.apply(ParsedResponse.create(code, pass_thru,
                  parsed_data.getStatusCode(),
                  parsed_data.getStatusMessage(),
                  ParsedResponse.NO_EXCEPTION));
              return false;
            } else {
              // Null data succeeds only when EMPTY_DATA_ERROR is exactly 536870911, in which case
              // status and message are reported with pass_thru and toCache is returned; with any
              // other value EMPTY_DATA_ERROR becomes the reported status and nothing is cached.
              if (parsed_data.getData() == null) {
                Log.d(TAG, "parsed data null.");
                // この値の場合は空データを成功として扱う
                if (EMPTY_DATA_ERROR == 536870911L) {
                  Log.d(TAG, "success. txid:" + txid);
                  on_resp.apply(ParsedResponse.create(code, pass_thru,
                      parsed_data.getStatusCode(),
                      parsed_data.getStatusMessage(),
                      ParsedResponse.NO_EXCEPTION));
                  return toCache;
                } else {
                  on_resp.apply(ParsedResponse.create(code, pass_thru,
                      EMPTY_DATA_ERROR,
                      "Parsed data received empty.",
                      ParsedResponse.NO_EXCEPTION));
                  return false;
                }
              }
              Log.d(TAG, "success. txid:" + txid);
              // On success the parsed data replaces pass_thru as the Optional handed to on_resp.
              on_resp.apply(ParsedResponse.create(code,
                  LGEnsure.<T> optional(parsed_data.getData()),
                  parsed_data.getStatusCode(),
                  parsed_data.getStatusMessage(),
                  ParsedResponse.NO_EXCEPTION));
              return toCache;
            }
          }
        } else {
          // Every non-OK code, including ones carrying an exception, goes to httpNotOk and is not
          // cached.
          Log.d(TAG, "Execute httpNotOk.");
          httpNotOk(code, TAG, pass_thru, on_resp, data);
          return false;
        }
      }
    };
  }

  /**
   * Same checks and on_resp reports as makeListener, for responses read from the cache; recv
   * returns false on every path so a cached response is not written back.
   */
  @SuppressWarnings("unchecked")
  public static <T,
      R extends ResBase & HasData<T>> ResultListener parsingCachedResponse(
      final String log_tag, // クラスのStatic変数
      final long EMPTY_DATA_ERROR,
      final String txid,
      final Optional<T> pass_thru_,
      final TypeToken<R> parsed_data_type,
      final Gson gson,
      final Predicate<ParsedResponse<T>> on_resp) {
    return new ResultListener() {
      @Override
      public boolean recv(Response data) {
        String TAG = assertNotNull(log_tag);
        Optional<T> pass_thru = assertNotNull(pass_thru_);
        long code = data.code();
        final HttpResData http_resp_data = data.httpResData();

        logParams(TAG, "recv",
            "txid", txid,
            "code", code);

        if (HTTP_OK.equals(code)) {
          if (http_resp_data == null) {
            Log.e(TAG, "HTTP_OK, but received httpResData null.");
            on_resp.apply(ParsedResponse.create(code, pass_thru,
                EMPTY_DATA_ERROR,
                "Received an empty response data.",
                ParsedResponse.NO_EXCEPTION));
            return false;
          } else if (http_resp_data.body() == null) {
            Log.e(TAG, "HTTP_OK, but received httpResData.getResBody is null.");
            on_resp.apply(ParsedResponse.create(code, pass_thru,
                EMPTY_DATA_ERROR,
                "Received an empty response data body.",
                ParsedResponse.NO_EXCEPTION));
            return false;
          } else {
            R parsed_data =
                gson.<R> fromJson(http_resp_data.body(),
                    parsed_data_type.getType());
            if (!txid.equals(parsed_data.getTxid())) {
              Log.e(TAG, "txid do NOT match. txid:" + txid + ", remote txid:"
                  + parsed_data.getTxid());
            }
            // The branches form one else-if chain instead of early returns, since all of them end
            // at the shared return false below.
            if (parsed_data.getStatusCode() != 0) {
              Log.d(TAG, "server error. status code:" + parsed_data.getStatusCode());
              on_resp.apply(ParsedResponse.create(code, pass_thru,
                  parsed_data.getStatusCode(),
                  parsed_data.getStatusMessage(),
                  ParsedResponse.NO_EXCEPTION));
            } else if (parsed_data.getData() == null) {
              Log.d(TAG, "parsed data null.");
              // この値の場合は空データを成功として扱う
              if (EMPTY_DATA_ERROR == 536870911L) {
                Log.d(TAG, "success. txid:" + txid);
                on_resp.apply(ParsedResponse.create(code, pass_thru,
                    parsed_data.getStatusCode(),
                    parsed_data.getStatusMessage(),
                    ParsedResponse.NO_EXCEPTION));
              } else {
                on_resp.apply(ParsedResponse.create(code, pass_thru,
                    EMPTY_DATA_ERROR,
                    "Parsed data received empty.",
                    ParsedResponse.NO_EXCEPTION));
              }
            } else {
              Log.d(TAG, "success. txid:" + txid);
              on_resp.apply(ParsedResponse.create(code,
                  LGEnsure.<T> optional(parsed_data.getData()),
                  parsed_data.getStatusCode(),
                  parsed_data.getStatusMessage(),
                  ParsedResponse.NO_EXCEPTION));
            }
          }
        } else {
          Log.d(TAG, "Execute httpNotOk.");
          httpNotOk(code, TAG, pass_thru, on_resp, data);
        }
        // キャッシュ戻り値は保存しない
        return false;
      }

    };
  }

  /**
   * キャッシュデータを取得します。
   * 
   * @param url_string リクエストURL
   * @param seed_params パラメータ
   * @param request_body ボディーデータ
   * @return キャッシュされたレスポンス
   */
  public Response getCachedDataWithKeyParams(String url_string,
      Map<String, String> seed_params,
      String request_body) {
    Log.d(TAG, "getCacheDataWithKeyParams");
    // The key comes from HttpClient.makeCacheKey over the URL, parameters and body, so the lookup
    // depends only on these three values.
    String key =
        getCachedResponseKey(url_string, seed_params, request_body);
    return getCachedDataWithKey(key);
  }

  /**
   * キャッシュデータのキーを取得します。
   * 
   * @param url_string リクエストURL
   * @param seed_params パラメータ
   * @param request_body ボディーデータ
   * @return キー値
   */
  private String getCachedResponseKey(String url_string,
      Map<String, String> seed_params,
      String request_body) {
    return HttpClient.
        makeCacheKey(url_string, seed_params, request_body);
  }

  /**
   * キャッシュデータをオブジェクトとして取得します。
   * 
   * @param key 取得するためのキー値
   * @return オブジェクト
   */
  private Response getCachedDataWithKey(String key) {
    Log.d(TAG, "getCacheDataWithKey. key:" + key);
    // A fresh helper per call is enough: it holds only the cache manager and a Gson instance.
    HttpResponseCacheHelper httpResponseCacheHelper =
        new HttpResponseCacheHelper(cacheManager);
    // A missing or unreadable entry returns Constants.empty_cache_response instead of throwing.
    return httpResponseCacheHelper.getCachedResponse(key);
  }

  /**
   * Dagger module declaring ServerCommunicator injectable; complete = false lets CacheManager be
   * bound by another module, and library = true allows bindings here to go unused.
   */
  @dagger.Module(complete = false,
      injects = ServerCommunicator.class, library = true)
  public static class Module {
  }
}
