/*
 * Holds the two custom permission name strings of this package for code that refers to them.
 */
package com.linecorp.LGWPMT;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.linecorp.LGWPMT.permission.C2D_MESSAGE";
        public static final String NNI_MESSAGE = "com.linecorp.LGWPMT.permission.NNI_MESSAGE";
    }
}
