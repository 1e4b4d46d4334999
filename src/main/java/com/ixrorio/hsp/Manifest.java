package com.ixrorio.hsp;

/**
 * 매니페스트 선언내용을 포함합니다.
 */
public final class Manifest {
    /**
     * 매니페스트에 선언된 퍼미션 영역을 포함합니다.
     */
    public static final class permission {
        /**
         * Permission name that must match the one declared in the app manifest.
         */
        public static final String NNI_MESSAGE = "com.linecorp.LGWPMT.permission.NNI_MESSAGE";
    }
}
