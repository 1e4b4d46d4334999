/*
 * Stand-in for the Gree platform SDK's dashboard screens (net.gree.asdk.api.ui.Dashboard), which the
 * game reaches by reflection only. The dashboard shows the pages of the Gree user signed in on this
 * device (GreePlatform): with none it does not open and launch answers false. Each opened screen is
 * kept in Dashboard.launches as {mode, parameters} instead of being drawn.
 */
package net.gree.asdk.api.ui;

import android.content.Context;

import net.gree.asdk.api.GreePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class Dashboard {
    /** The top page's mode. */
    public static final int MODE_TOP = 0;

    public static final List<Object[]> launches = Collections.synchronizedList(new ArrayList<Object[]>());

    public static boolean launch(Context context) {
        return launch(context, MODE_TOP, new TreeMap<String, Object>());
    }

    public static boolean launch(Context context, int mode, TreeMap<String, Object> params) {
        if (context == null || GreePlatform.getLocalUser() == null) {
            return false;
        }
        launches.add(new Object[] { mode, new TreeMap<String, Object>(params) });
        return true;
    }
}
