/*
 * Cache-side twin of HttpResData with the same headers and nullable body. HttpResponseCacheHelper
 * reads the stored JSON back into it through the type token, which names the generated AutoValue
 * class because Gson cannot instantiate the abstract class.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.auto.value.AutoValue;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * HTTPレスポンスデータ。JSON形式でキャッシュに書き込むためのエントリ。
 * 
 */
@AutoValue
public abstract class InnerHttpResData {

  /**
   * create
   */
  public static InnerHttpResData create(
      Map<String, List<String>> headers,
      String body) {
    return new AutoValue_InnerHttpResData(headers, body);
  }

  public abstract Map<String, List<String>> headers();

  @Nullable
  public abstract String body();

  /**
   * Type for GSON
   */
  public static final Type type =
      new TypeToken<AutoValue_InnerHttpResData>() {
      }.getType();

}
