/*
 * Asks PackageManager for the package info of the app named below. A NameNotFoundException means
 * the app is not installed.
 */
package com.ixrorio.hsp.line;

import android.content.pm.PackageManager;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The messaging app on the device.
 */
public class HSPLine {
    private static final String PACKAGE_NAME = "jp.naver.line.android";

    private HSPLine() {
    }

    public static boolean isInstalled() {
        try {
            ResourceUtil.getContext().getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
