/*
 * Carries one crash event's settings and its Throwable, so they can be passed between Android
 * components as a Parcelable. The three dialog ints and maxFileSize start at -1, and the boxed
 * Boolean and enum fields start at null. writeToParcel writes the fields in a fixed order, and
 * BrokenInfoCreator reads them back in that same order. If a field is added or moved, both methods
 * must change together.
 */
package com.pridalio.android.logncrash.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class BrokenInfo implements Parcelable {
	/**
	 * The four int fields default to -1, not 0, in the constructor, and keep that value until a
	 * setter overwrites it.
	 */
	public int resDialogIcon;

	public int resDialogTitle;
	public int resDialogText;
	public CrashReportMode crashReportMode;
	public NeloSendMode neloSendMode;
	/**
	 * The flags are boxed Boolean, so each can stay null, and writeSerializable carries that null
	 * across the parcel along with true and false.
	 */
	public Boolean neloEnable;
	/**
	 * This is written with writeSerializable, so a Throwable subclass holding a field that cannot
	 * be serialized makes writeToParcel throw.
	 */
	public Throwable throwable;
	public Boolean neloDebug;
	public int maxFileSize;

	public Boolean sendInitLog;

	public static final Parcelable.Creator<BrokenInfo> CREATOR = new BrokenInfoCreator();

	public BrokenInfo() {
		resDialogIcon = -1;
		resDialogTitle = -1;
		resDialogText = -1;
		maxFileSize = -1;
	}

	public final int getResDialogIcon() {
		return resDialogIcon;
	}

	public final void setResDialogIcon(int i) {
		resDialogIcon = i;
	}

	public final void setCrashReportMode(CrashReportMode crashReportMode) {
		this.crashReportMode = crashReportMode;
	}

	public final void setNeloSendMode(NeloSendMode neloSendMode) {
		this.neloSendMode = neloSendMode;
	}

	public final void setNeloEnable(Boolean neloEnable) {
		this.neloEnable = neloEnable;
	}

	public final void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public final int getResDialogTitle() {
		return resDialogTitle;
	}

	public final void setResDialogTitle(int i) {
		resDialogTitle = i;
	}

	public final void setNeloDebug(Boolean neloDebug) {
		this.neloDebug = neloDebug;
	}

	public final int getResDialogText() {
		return resDialogText;
	}

	public final void setResDialogText(int i) {
		resDialogText = i;
	}

	public final void setSendInitLog(Boolean sendInitLog) {
		this.sendInitLog = sendInitLog;
	}

	public final Throwable getThrowable() {
		return throwable;
	}

	public final void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public final CrashReportMode getCrashReportMode() {
		return crashReportMode;
	}

	public final NeloSendMode getNeloSendMode() {
		return neloSendMode;
	}

	public final Boolean getNeloEnable() {
		return neloEnable;
	}

	public final Boolean getNeloDebug() {
		return neloDebug;
	}

	public final int getMaxFileSize() {
		return maxFileSize;
	}

	public final Boolean getSendInitLog() {
		return sendInitLog;
	}

	@Override
	public final String toString() {
		return "BrokenInfo{throwable=" + throwable + ", resDialogIcon=" + resDialogIcon + ", resDialogTitle="
				+ resDialogTitle + ", resDialogText=" + resDialogText + ", crashReportMode=" + crashReportMode
				+ ", neloSendMode=" + neloSendMode + ", neloEnable=" + neloEnable + ", neloDebug=" + neloDebug
				+ ", sendInitLog=" + sendInitLog + ", maxFileSize=" + maxFileSize + "}";
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		parcel.writeSerializable(throwable);
		parcel.writeInt(resDialogIcon);
		parcel.writeInt(resDialogTitle);
		parcel.writeInt(resDialogText);
		parcel.writeSerializable(crashReportMode);
		parcel.writeSerializable(neloSendMode);
		parcel.writeSerializable(neloEnable);
		parcel.writeSerializable(neloDebug);
		parcel.writeInt(maxFileSize);
		parcel.writeSerializable(sendInitLog);
	}
}
