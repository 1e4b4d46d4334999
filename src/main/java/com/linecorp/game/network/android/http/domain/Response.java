/*
 * Immutable result of an HTTP call: transaction id, HTTP code, and nullable response data and
 * exception. ServerCommunicator listeners branch on the code and on which of data and exception
 * are null; klass exposes the generated concrete class.
 */
package com.linecorp.game.network.android.http.domain;

import com.google.auto.value.AutoValue;

import org.jspecify.annotations.Nullable;

/**
 * HTTPレスポンス
 * 
 */
@AutoValue
public abstract class Response {

  /**
   * create
   */
  public static Response create(String txid, HttpResData httpResData,
      Long code, Exception exception) {
    return new AutoValue_Response(txid, httpResData, code, exception);
  }

  /**
   * トランザクションID
   */
  public abstract String txid();

  /**
   * HTTPレスポンスデータ
   */
  @Nullable
  public abstract HttpResData httpResData();

  /**
   * HTTPコード
   */
  public abstract Long code();

  /**
   * エラーが発生した場合の例外
   */
  @Nullable
  public abstract Exception e();

  /**
   * Class
   */
  public static final Class<AutoValue_Response> klass = AutoValue_Response.class;

}
