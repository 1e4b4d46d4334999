/*
 * Cached form of Response: transaction id, code and exception are kept as they are, while the HTTP
 * data is held as a Gson JsonObject. HttpResponseCacheHelper builds it on write and reads the
 * cache with klass, the generated concrete class, before rebuilding a Response.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.auto.value.AutoValue;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.jspecify.annotations.Nullable;

/**
 * キャッシュに保存するためのHTTPレスポンス
 * 
 */
@AutoValue
public abstract class InnerResponse {

  /**
   * create
   */
  public static InnerResponse create(
      String txId,
      JsonObject httpResData,
      Long code,
      Exception exception) {
    return new AutoValue_InnerResponse(txId, httpResData, code, exception);
  }

  public abstract String txid();

  @Nullable
  public abstract JsonObject httpResData();

  public abstract Long code();

  @Nullable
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
