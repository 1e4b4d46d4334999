/*
 * Carries the action and view class name of a screen to open together with string parameters, kept
 * in the order their keys were first set; setting a key again replaces its value in place.
 */
package com.ixrorio.hsp.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A platform screen to open: its action, the view class that shows it and its parameters.
 */
public class HSPUiUri {

    private final String mAction;
    private final String mClassName;
    private final Map<String, String> mParameters = new LinkedHashMap<String, String>();

    public HSPUiUri(String action, String className) {
        mAction = action;
        mClassName = className;
    }

    public String getAction() {
        return mAction;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getParameter(String key) {
        return mParameters.get(key);
    }

    /**
     * Tells an absent key apart from one stored with a null value, since getParameter returns null
     * for both.
     */
    public boolean containsParameter(String key) {
        return mParameters.containsKey(key);
    }

    public void setParameter(String key, String value) {
        mParameters.put(key, value);
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(mParameters);
    }
}
