/*
 * Stand-in for the messaging app's sign-in SDK (jp.line.android.sdk): told when a login ends.
 */
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
