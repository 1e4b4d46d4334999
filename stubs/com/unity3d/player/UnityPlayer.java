/*
 * Stand-in for the game engine's player class (the engine is not part of this project).
 * It holds the running activity and records every message the Java side sends to the engine,
 * so that a run can print them and a test can read them.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** The activity the engine runs in; set by UnityPlayerActivity. */
    public static Activity currentActivity;

    /** Each message as {object, method, message}, in the order they were sent. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    /**
     * Only records and prints the message, while Unity's delivers it to the named method of the
     * named engine object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[] { object, method, message });
        }
        System.out.println("UnitySendMessage(" + object + ", " + method + ", " + message + ")");
    }
}
