/*
 * Forwards each lifecycle event to the HSPUiLauncher singleton and passes itself, so the launcher
 * can ignore events from an activity it no longer hosts.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity that hosts the platform screens; HSPUiLauncher starts it and drives its views.
 */
public class HSPUiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After super.onCreate, so the launcher can build content at once and show the queued
        // screens.
        HSPUiLauncher.getInstance().attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HSPUiLauncher.getInstance().onHostResume(this);
    }

    @Override
    protected void onPause() {
        // The top screen is paused before the activity's own pause.
        HSPUiLauncher.getInstance().onHostPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly; the top screen
        // decides.
        HSPUiLauncher.getInstance().onHostBackPressed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HSPUiLauncher.getInstance().onHostActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        HSPUiLauncher.getInstance().onHostUserInteraction();
    }

    @Override
    protected void onDestroy() {
        // Detach comes before super.onDestroy, closing any screens still open.
        HSPUiLauncher.getInstance().detach(this);
        super.onDestroy();
    }
}
