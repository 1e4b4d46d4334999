package com.pridalio.android.logncrash.internal;

import android.app.Application;

/**
 * Activity lifecycle callbacks that CrashHandler registers on the application.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
}
