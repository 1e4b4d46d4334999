/*
 * Stand-in for the game engine's native host activity (the engine is not part of this project).
 * It lives in the app package because UnityPlayerActivity names it without an import.
 */
package com.linecorp.LGWPMT;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {
}
