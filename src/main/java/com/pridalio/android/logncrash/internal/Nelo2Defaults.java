package com.pridalio.android.logncrash.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Logger settings the application class may carry; NeloLogger reads it from the application's
 * class and Nelo2Configuration falls back to the same defaults when it is absent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Nelo2Defaults {
    String getCollectorUrl() default "collector.example";

    int getServerPort() default 10006;

    String getProjectName() default "__app_key__";

    String getProjectVersion() default "1.0.0";

    String getLogType() default "logncrash-logType";

    String getLogSource() default "logncrash-logSource";

    CrashReportMode getMode() default CrashReportMode.SLIENT;

    NeloSendMode getSendMode() default NeloSendMode.ALL;

    /**
     * Android's stock alert icon. The 0 defaults below are never valid resource ids, so text and
     * title are unset.
     */
    int getDialogIcon() default android.R.drawable.ic_dialog_alert;

    int getDialogText() default 0;

    int getDialogTitle() default 0;

    /**
     * Of the boolean flags, only isSendInitLog defaults to true.
     */
    boolean isSendLogCatMain() default false;

    boolean isSendLogCatRadio() default false;

    boolean isSendLogCatEvents() default false;

    boolean isDebug() default false;

    boolean isSendInitLog() default true;
}
