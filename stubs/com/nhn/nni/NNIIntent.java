/*
 * Stand-in for the intent names of the NNI push library (the library is not part of this project).
 * Receivers for NNI pushes declare these actions with the app package as category.
 */
package com.nhn.nni;

public class NNIIntent {
	public static final String ACTION_FROM_NNI_REGISTRATION = "com.nhn.nni.intent.REGISTRATION";
	public static final String ACTION_FROM_NNI_MESSAGE = "com.nhn.nni.intent.RECEIVE";
}
