/*
 * Stores HTTP responses in the CacheManager and reads them back. A Response is not stored
 * directly: its HttpResData is turned into a Gson JsonObject and wrapped in an InnerResponse, and
 * reading reverses this through InnerHttpResData. Any other value type is written and read as is,
 * by its class. Reading a Response never throws; a missing entry or any failure returns
 * Constants.empty_cache_response.
 */
package com.linecorp.game.network.android.http;

import com.linecorp.game.cache.android.CacheManager;
import com.linecorp.game.commons.android.Log;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.linecorp.game.network.android.constant.Constants;
import com.linecorp.game.network.android.http.domain.HttpResData;
import com.linecorp.game.network.android.http.domain.InnerHttpResData;
import com.linecorp.game.network.android.http.domain.InnerResponse;
import com.linecorp.game.network.android.http.domain.Response;

import java.util.List;

public class HttpResponseCacheHelper {

  private static final String TAG = HttpResponseCacheHelper.class.getSimpleName();

  private final CacheManager cacheManager;

  /**
   * HTML escaping is off so characters such as <, > and & in headers or bodies are stored in the
   * JSON as written rather than as unicode escapes.
   */
  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

  public HttpResponseCacheHelper(CacheManager cache_manager) {
    this.cacheManager = cache_manager;
  }

  /**
   * HTTP Response用のキャッシュデータを読み込みます。<BR>
   * 特に指定がない場合のクラスタイプは{@link Response}になります。
   * 
   * @param key
   * @param class_type
   * @return Object
   */
  public <V> V getCachedResponseWithClassType(String key, Class<V> class_type) {
    V value = null;
    // Only the exact class Response takes the converting read; any other class, including a
    // concrete Response subclass, is read directly from the cache.
    if(class_type.equals(Response.class)) {
      Log.i(TAG, "Response Class Type.");
      value = class_type.cast(getCachedResponse(key));
    } else {
      Log.i(TAG, "Custome Class Type.");
      value = cacheManager.readLocalCachingData(key, class_type);
    }
    return value;
  }

  /**
   * HTTP Responseのキャッシュデータを取得します。
   * 
   * @param key
   * @return Response
   */
  public Response getCachedResponse(String key) {
    return getCachedResponse(key, Constants.empty_cache_response);
  }

  private Response getCachedResponse(String key, Response empty_cache_response) {
    Response resp = empty_cache_response;
    // FIXME error防止のため、すべてのロジックにtry~catchで例外処理
    try {
      Log.i(TAG, "getCachedResponse. innerResponse " + "start.");
      InnerResponse innerResponse =
          cacheManager.readLocalCachingData(key, InnerResponse.klass);
      if (innerResponse == null) {
        // キャッシュデータがなければデフォルト値を返します。
        Log.i(TAG, "getCachedResponse. innerResponse is null.");
      } else {
        InnerHttpResData resData = null;
        // A cached entry without HTTP data comes back with empty headers and an empty body string,
        // so the rebuilt Response on this path always has non-null httpResData.
        if (innerResponse.httpResData() == null)
          {resData = InnerHttpResData.create(ImmutableMap.<String, List<String>> of(), "");}
      else
        {resData =
            gson.fromJson(innerResponse.httpResData(), InnerHttpResData.type);}
        HttpResData retHttpResData =
            HttpResData.create(resData.headers(), resData.body());
        Log.i(TAG, "getCachedResponse. retHttpResData:" + retHttpResData);
        resp =
            Response.create(innerResponse.txid(), retHttpResData,
                innerResponse.code(), innerResponse.e());
      }
    } catch (Exception exception) {
      Log.e(TAG, "getCachedResponse. error:", exception);
      // 処理中にエラーが発生した場合もデフォルト値を返します。
    }
    return resp;
  }

  /**
   * HTTPレスポンスの結果をキャッシュに保存します。
   * 
   * @param key
   * @param response {@link Response}または、キャッシュに保存するクラスタイプ
   */
  public <V> void setHttpResponseToCache(String key, V response) {
    // instanceof accepts any Response object, so generated AutoValue_Response instances are
    // converted; the read side instead picks conversion by the Response class token.
    if (response instanceof Response) {
      Log.i(TAG, "Response Type");
      Response targetRes = (Response) response;
      JsonObject httpResData =
          gson.toJsonTree(targetRes.httpResData()).getAsJsonObject();
      InnerResponse innerResponse =
          InnerResponse.create(targetRes.txid(), httpResData, targetRes.code(),
              targetRes.e());
      Log.d(TAG, "setHttpResponseToCache start");
      cacheManager.writeLocalCachingData(key, innerResponse);
      Log.i(TAG, "setHttpResponseToCache end");
    } else {
      Log.i(TAG, "Custome value Type");
      cacheManager.writeLocalCachingData(key, response);
      Log.i(TAG, "setHttpResponseToCache end");
    }
  }

}
