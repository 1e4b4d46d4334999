/*
 * Carries the outcome of a platform call. The service name is fixed at creation; the code, detail
 * and detail code can change through the setters. isSuccess looks only at the code, so calling
 * setCode can turn a success into a failure or the reverse.
 */
package com.ixrorio.hsp;

/**
 * Result of a platform call: the service that answered, a code (0 is success) and an optional detail.
 */
public class HSPResult {

    private final String mService;
    private int mCode;
    private String mDetail;
    /**
     * Starts at 0 and changes only through setDetailCode; HSPServiceProperties.load stores an HTTP
     * status here.
     */
    private int mDetailCode = 0;

    private HSPResult(String service, int code, String detail) {
        mService = service;
        mCode = code;
        mDetail = detail;
    }

    public static HSPResult getResult(String service, int code) {
        return new HSPResult(service, code, null);
    }

    public static HSPResult getResult(String service, int code, String detail) {
        return new HSPResult(service, code, detail);
    }

    public static HSPResult getSuccessResult(String service) {
        return new HSPResult(service, 0, null);
    }

    public boolean isSuccess() {
        // Any nonzero code, negative ones included, counts as failure.
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getDetail() {
        return mDetail;
    }

    public int getDetailCode() {
        return mDetailCode;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public void setDetailCode(int detailCode) {
        mDetailCode = detailCode;
    }

    @Override
    public String toString() {
        return "HSPResult [service=" + mService + ", code=" + mCode + ", detail=" + mDetail + ", detailCode=" + mDetailCode + "]";
    }
}
