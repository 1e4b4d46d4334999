/*
 * Rebuilds a BrokenInfo from a parcel by reading each value in the order BrokenInfo.writeToParcel
 * wrote it and passing it to the matching setter.
 */
package com.pridalio.android.logncrash.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class BrokenInfoCreator implements Parcelable.Creator {
	BrokenInfoCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Starts from the defaults, but every field is then overwritten, so the -1 values never
		// survive a round trip unless -1 was the value written.
		BrokenInfo brokenInfo = new BrokenInfo();
		brokenInfo.setThrowable((Throwable) parcel.readSerializable());
		brokenInfo.setResDialogIcon(parcel.readInt());
		brokenInfo.setResDialogTitle(parcel.readInt());
		brokenInfo.setResDialogText(parcel.readInt());
		brokenInfo.setCrashReportMode((CrashReportMode) parcel.readSerializable());
		brokenInfo.setNeloSendMode((NeloSendMode) parcel.readSerializable());
		brokenInfo.setNeloEnable((Boolean)parcel.readSerializable());
		brokenInfo.setNeloDebug((Boolean) parcel.readSerializable());
		brokenInfo.setMaxFileSize(parcel.readInt());
		brokenInfo.setSendInitLog((Boolean) parcel.readSerializable());
		return brokenInfo;
	}

	@Override
	public final Object[] newArray(int i) {
		// A negative size is clamped to 0, so newArray(-3) returns an empty array instead of
		// throwing NegativeArraySizeException.
		return new BrokenInfo[Math.max(i, 0)];
	}
}
