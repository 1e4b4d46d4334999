/*
 * Empty subclass that inherits all of its behaviour from UnityPlayerNativeActivity unchanged.
 */
package com.linecorp.LGWPMT;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
