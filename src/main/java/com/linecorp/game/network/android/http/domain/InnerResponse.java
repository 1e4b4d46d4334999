package com.linecorp.game.network.android.http.domain;

import com.linecorp.game.commons.android.shaded.google.gson.JsonObject;
import com.linecorp.game.commons.android.shaded.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * キャッシュに保存するためのHTTPレスポンス
 * 
 */
public abstract class InnerResponse {

  /**
   * create
   */
  public static InnerResponse create(
      String txId,
      JsonObject httpResData,
      Long code,
      Exception exception) {
    // The HTTP data is held as a JsonObject and not a typed object, so the cache stores it as
    // plain JSON and HttpResponseCacheHelper parses it back itself.
    return new AutoValue_InnerResponse(txId, httpResData, code, exception);
  }

  public abstract String txid();

  public abstract JsonObject httpResData();

  public abstract Long code();

  public abstract Exception e();

  /**
   * Type for GSON
   */
  public static final Type type =
      new TypeToken<AutoValue_InnerResponse>() {
      }.getType();

  /**
   * Class
   */
  public static final Class<AutoValue_InnerResponse> klass =
      AutoValue_InnerResponse.class;
}
