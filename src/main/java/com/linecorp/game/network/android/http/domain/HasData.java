package com.linecorp.game.network.android.http.domain;

/**
 * A server reply that carries data of type T.
 */
public interface HasData<T> {

  T getData();
}
