/*
 * Stand-in for the game engine's host activity (the engine is not part of this project).
 * A plain Activity that makes itself UnityPlayer.currentActivity (again on each resume, and no longer
 * once destroyed); the engine's view is not rebuilt. The lifecycle methods stay protected because
 * the game's activity overrides them as protected.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onPause() {
        // Only the Activity pauses here, while Unity's activity also pauses the engine's player.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (UnityPlayer.currentActivity == this) {
            UnityPlayer.currentActivity = null;
        }
    }
}
