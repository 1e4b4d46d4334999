/*
 * Checks whether the device and this app's manifest are set up for GCM and NNI push, returning 0
 * when every check passes and otherwise a nonzero code from the first failing step.
 * gcmCheckManifest verifies the permission, then receivers, then services, and calls checkReceiver
 * and checkService to ensure every component answering a push action is one of the allowed ones.
 * nniCheckManifest checks its permission, then that matching receivers and a service exist. The
 * codes are plain ints shared across the checks: 1 for a missing permission, 2 for receiver
 * problems and service action mismatches, 3 or 4 for a missing service, and 5 from gcmCheckDevice.
 */
package com.nhn.npush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.nhn.nni.Logger;
import com.nhn.nni.NNIIntent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NPushCheckDevice {
	/**
	 * Returns 5 on SDK levels below 8 or when the com.google.android.gsf package is absent,
	 * otherwise 0; the package lookup runs only on newer levels.
	 */
	public static int gcmCheckDevice(Context context) {
		int version = Build.VERSION.SDK_INT;
		if (version < 8) {
			return 5;
		} else {
			PackageManager packageManager = context.getPackageManager();
			try {
				packageManager.getPackageInfo("com.google.android.gsf", 0);
			} catch (NameNotFoundException e) {
				return 5;
			}
		}
		return 0;
	}

	public static int gcmCheckManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// The permission "<package>.permission.C2D_MESSAGE" must be defined, else the result is 1.
		String permissionName = packageName + ".permission.C2D_MESSAGE";

		try {
			packageManager.getPermissionInfo(permissionName,
					PackageManager.GET_PERMISSIONS);
		} catch (NameNotFoundException e) {
			return 1;
		}

		PackageInfo receiversInfo;
		try {
			receiversInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_RECEIVERS);
		} catch (NameNotFoundException e) {
			return 2;
		}

		ActivityInfo[] receivers = receiversInfo.receivers;
		if ((receivers == null) || (receivers.length == 0)) {
			return 2;
		}

		Logger.verbose("[GCMRegistrar] number of receivers for " + packageName
				+ ": " + receivers.length);
		Set<String> allowedReceivers = new HashSet<String>();
		// Only receivers guarded by the c2dm SEND permission count as allowed; if there are none,
		// the result is 2.
		for (ActivityInfo receiver : receivers) {
			if ("com.google.android.c2dm.permission.SEND"
					.equals(receiver.permission)) {
				allowedReceivers.add(receiver.name);
			}
		}

		if (allowedReceivers.isEmpty()) {
			return 2;
		}

		// Every receiver in this package that resolves REGISTRATION or RECEIVE must be allowed; an
		// action that nothing resolves passes.
		if (checkReceiver(context, allowedReceivers,
				"com.google.android.c2dm.intent.REGISTRATION") != 0) {
			return 2;
		}
		if (checkReceiver(context, allowedReceivers,
				"com.google.android.c2dm.intent.RECEIVE") != 0) {
			return 2;
		}

		PackageInfo servicesInfo;
		try {
			servicesInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SERVICES);
		} catch (NameNotFoundException e) {
			return 4;
		}
		ServiceInfo[] services = servicesInfo.services;
		if ((services == null) || (services.length == 0)) {
			return 4;
		}

		Logger.verbose("[GCMRegistrar] number of services for " + packageName
				+ ": " + services.length);
		// Only the two named GCM services count as allowed; a missing services list or the absence
		// of both names gives 4.
		Set<String> allowedServices = new HashSet<String>();
		for (ServiceInfo service : services) {
			if (("com.nhn.npush.gcm.GcmService".equals(service.name))
					|| ("com.nhn.npush.gcm.GcmInstanceIDService"
							.equals(service.name))) {
				allowedServices.add(service.name);
			}
		}
		if (allowedServices.isEmpty()) {
			return 4;
		}

		// checkService returns 4 on a mismatch, but this method reports it as 2.
		if (checkService(context, allowedServices,
				"com.google.android.c2dm.intent.RECEIVE") != 0) {
			return 2;
		}

		if (checkService(context, allowedServices,
				"com.google.android.gms.iid.InstanceID") != 0) {
			return 2;
		}

		return 0;
	}

	/**
	 * Resolves this package's services for the action and returns 4 at the first one outside
	 * allowedServices. For example, allowed {GcmService} with RECEIVE resolving to GcmService and
	 * one other service returns 4, while an empty result returns 0.
	 */
	private static int checkService(Context context, Set<String> allowedServices, String action) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		Intent intent = new Intent(action);

		intent.setPackage(packageName);
		List<ResolveInfo> resultInfo = packageManager.queryIntentServices(
				intent,
				PackageManager.GET_INTENT_FILTERS);
		if (!resultInfo.isEmpty()) {
			Logger.verbose("[GCMRegistrar] Found " + resultInfo.size()
					+ " services for action " + action);
			for (ResolveInfo receiver : resultInfo) {
				String name = receiver.serviceInfo.name;
				if (allowedServices.contains(name)) {
					continue;
				} else {
					return 4;
				}
			}
		}
		return 0;
	}

	/**
	 * Receiver counterpart of checkService, returning 2 for the first resolving receiver that is
	 * not in allowedReceivers.
	 */
	private static int checkReceiver(Context context,
			Set<String> allowedReceivers, String action) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(packageName);
		List<ResolveInfo> resultInfo = packageManager
				.queryBroadcastReceivers(intent,
						PackageManager.GET_INTENT_FILTERS);
		if (!resultInfo.isEmpty()) {
			Logger.verbose("[GCMRegistrar] Found " + resultInfo.size()
					+ " receivers for action " + action);
			for (ResolveInfo receiver : resultInfo) {
				String name = receiver.activityInfo.name;
				if (allowedReceivers.contains(name)) {
					continue;
				} else {
					return 2;
				}
			}
		}
		return 0;
	}

	/**
	 * Unlike gcmCheckManifest, any receiver may answer the NNI actions, but at least one must
	 * resolve for each action, and the service check runs only after both pass.
	 */
	static int nniCheckManifest(final Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.NNI_MESSAGE";

		try {
			packageManager.getPermissionInfo(permissionName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}

		PackageInfo receiversInfo;
		try {
			receiversInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			return 2;
		}

		ActivityInfo[] receivers = receiversInfo.receivers;
		if ((receivers == null) || (receivers.length == 0)) {
			return 2;
		}

		Logger.debug("number of receivers for " + packageName + ": " + receivers.length);

		for (int j = 0; j < receivers.length; j++) {
			Logger.debug("receivers name : " + receivers[j].name);
		}

		if( nniCheckReceiver(context, receivers, NNIIntent.ACTION_FROM_NNI_REGISTRATION) != 0 ) return 2;
		if( nniCheckReceiver(context, receivers, NNIIntent.ACTION_FROM_NNI_MESSAGE) != 0 ) return 2;
		if( nniCheckService(context) != 0 ) return 3;

		return 0;
	}

	private static int nniCheckService(final Context context)
	{
		// The explicit class name resolves only "<package>.NPushIntentService", so a non-empty
		// result means that service is declared.
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setClassName(
				context.getPackageName(),
				context.getPackageName() + ".NPushIntentService"
				);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resultInfo = packageManager.queryIntentServices(intent, PackageManager.GET_INTENT_FILTERS);
		if (!resultInfo.isEmpty()) {
			return 0;

		} else {
			// if no matching service exists
			return 3;
		}
	}

	private static int nniCheckReceiver(final Context context, final ActivityInfo[] receivers, String action)
	{
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// Adding the package name as a category means only receivers whose filter lists that
		// category resolve.
		Intent intent = new Intent(action).addCategory(packageName);
		intent.setPackage(packageName);
		List<ResolveInfo> resultInfo = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
		if (!resultInfo.isEmpty()) {

			return 0;
		} else {
			// The receivers array is used only to build this debug listing.
			String receiverList = "";

			for (ActivityInfo receiver : receivers) {
				receiverList += " [Name : " + receiver.name + "]\n";
			}

			Logger.debug("Receiver List \n" + receiverList);
			// if the receiver that match not exist
			return 2;
		}
	}
}
