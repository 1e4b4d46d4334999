package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Entry point of the platform SDK: one instance per game, made by createInstance when the game
 * starts the platform.
 */
public class HSPCore {

    private static HSPCore sInstance = null;

    private final Activity mGameActivity;
    private final int mGameNo;
    /** The logged-in member; 0 until login. */
    private long mMemberNo = 0;

    private HSPCore(Activity activity, int gameNo) {
        mGameActivity = activity;
        mGameNo = gameNo;
    }

    public static HSPCore getInstance() {
        return sInstance;
    }

    /**
     * Starts the platform for the game activity: resources and SDK versions are read here.
     */
    public static void createInstance(Activity activity, int gameNo, String serviceId, String clientVersion) {
        ResourceUtil.initialize(activity);
        HSPVersion.initialize(activity);
        sInstance = new HSPCore(activity, gameNo);
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public int getGameNo() {
        return mGameNo;
    }

    public long getMemberNo() {
        return mMemberNo;
    }
}
