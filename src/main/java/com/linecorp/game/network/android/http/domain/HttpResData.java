/*
 * Immutable holder for HTTP response headers, each name mapped to a list of values, and a nullable
 * body; it is the data part of Response.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * HTTPレスポンスデータ
 * 
 */
@AutoValue
public abstract class HttpResData {

  /**
   * create
   */
  public static HttpResData create(
      Map<String, List<String>> headers,
      String body) {
    return new AutoValue_HttpResData(headers, body);
  }

  public abstract Map<String, List<String>> headers();

  @Nullable
  public abstract String body();
}
