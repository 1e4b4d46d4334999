package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The platform's context and current activity, and the app's resources found by name. Dotted names
 * ("hsp.common.background") also find the resource of the same name with underscores.
 */
public final class ResourceUtil {

    /**
     * Holds the application context when there is one, so this static does not keep an activity
     * alive.
     */
    private static Context sContext = null;
    private static Activity sActivity = null;

    private ResourceUtil() {
    }

    /**
     * An activity given here also becomes the current activity.
     */
    public static void initialize(Context context) {
        // Some contexts return a null application context, so the given context is kept as it is.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (context instanceof Activity) {
            sActivity = (Activity) context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The platform UI's activity while it shows, else the game activity.
     */
    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * @return the inflated layout, or null when the app has no layout of that name
     */
    public static View getLayout(String name) {
        // Inflates with the activity when there is one, so the layout gets the activity's theme.
        return getLayout(sActivity != null ? sActivity : sContext, name);
    }

    public static View getLayout(Context context, String name) {
        int id = getIdentifier(context, name, "layout");
        // A null root means the layout's own root layout params are not applied until it is added
        // to a parent.
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
    }

    /**
     * @return the colour, or 0 (transparent) when the app has no colour of that name
     */
    public static int getColor(String name) {
        int id = getIdentifier(sContext, name, "color");
        return id == 0 ? 0 : sContext.getResources().getColor(id);
    }

    /**
     * @return the string, or null when the app has no string of that name
     */
    public static String getString(String name) {
        int id = getIdentifier(sContext, name, "string");
        return id == 0 ? null : sContext.getString(id);
    }

    /**
     * Returns 0 when neither name exists.
     */
    private static int getIdentifier(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // Resource names can't contain dots, so "hsp.common.background" is tried again as
        // "hsp_common_background".
        if (id == 0 && name.indexOf('.') >= 0) {
            id = context.getResources().getIdentifier(name.replace('.', '_'), type, context.getPackageName());
        }
        return id;
    }
}
