package com.ixrorio.hsp;

/**
 * Result of a platform call: the service that answered, a code (0 is success) and an optional detail.
 */
public class HSPResult {

    private final String mService;
    private final int mCode;

    private HSPResult(String service, int code) {
        mService = service;
        mCode = code;
    }

    public static HSPResult getResult(String service, int code) {
        return new HSPResult(service, code);
    }

    public static HSPResult getSuccessResult(String service) {
        return new HSPResult(service, 0);
    }

    public boolean isSuccess() {
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "HSPResult [service=" + mService + ", code=" + mCode + "]";
    }
}
