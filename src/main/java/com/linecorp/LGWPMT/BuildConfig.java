package com.linecorp.LGWPMT;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
