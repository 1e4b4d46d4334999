/*
 * Copies the requested permission list and callback into static fields that code in this package
 * can read. It then starts GetPermissionsActivity from the current activity, or from the
 * application context with a new task when no activity is set.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions through GetPermissionsActivity.
 */
public final class PermissionsUtil {

    public interface HSPPermissionsCB {
        void onReceive(HSPResult result);
    }

    static List<String> mPermissions = new ArrayList<String>();
    static HSPPermissionsCB mCallback = null;

    private PermissionsUtil() {
    }

    /**
     * The callback gets success when all are granted, else "PERMISSION" 16401.
     */
    public static void requestPermissions(List<String> permissions, HSPPermissionsCB callback) {
        // A copy, so the caller changing its list afterwards doesn't change the request; a new
        // request replaces any pending callback.
        mPermissions = new ArrayList<String>(permissions);
        mCallback = callback;
        Context context = ResourceUtil.getActivity() != null ? ResourceUtil.getActivity() : ResourceUtil.getContext();
        Intent intent = new Intent(context, GetPermissionsActivity.class);
        if (context == ResourceUtil.getContext()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
