/*
 * Edits the test app's package data through Robolectric's package manager shadow, then checks the
 * codes that NPushCheckDevice returns. Within a test, each edit builds on the ones before it. Each
 * test therefore also shows which check is applied first: the newest failure can replace an
 * earlier, still-present one. For example, GCM reports 4 with the service removed, and then 2 once
 * an unguarded receiver is added.
 */
package com.nhn.npush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import com.nhn.nni.NNIIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device and manifest checks answer from the app's real manifest; each missing entry gives
 * the check's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class NPushCheckDeviceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

	private void dropPermission(String name) {
		// This is the shadow's live package info, so replacing its permissions array changes what
		// the checks see.
		PackageInfo info = packages.getInternalMutablePackageInfo(pkg);
		List<PermissionInfo> kept = new ArrayList<PermissionInfo>();
		for (PermissionInfo permission : info.permissions) {
			if (!permission.name.equals(name)) {
				kept.add(permission);
			}
		}
		// Every permission except the named one is kept; a name that matches nothing leaves the
		// array unchanged.
		info.permissions = kept.toArray(new PermissionInfo[0]);
	}

	/**
	 * Registers a receiver with the given permission (null means none) and attaches the intent
	 * filter to it, so manifest queries by action find it.
	 */
	private void addReceiver(String name, String permission, IntentFilter filter) {
		ActivityInfo receiver = new ActivityInfo();
		receiver.packageName = pkg;
		receiver.name = name;
		receiver.permission = permission;
		packages.addOrUpdateReceiver(receiver);
		packages.addIntentFilterForReceiver(new ComponentName(pkg, name), filter);
	}

	@Test
	public void gcmCheckDeviceNeedsGoogleServicesFramework() {
		// 5 while no package named com.google.android.gsf is installed, and 0 once it is.
		assertEquals(5, NPushCheckDevice.gcmCheckDevice(app));

		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		packages.installPackage(gsf);
		assertEquals(0, NPushCheckDevice.gcmCheckDevice(app));
	}

	@Test
	public void gcmCheckManifestPassesTheAppAndNamesWhatIsMissing() {
		assertEquals(0, NPushCheckDevice.gcmCheckManifest(app));

		packages.removeService(new ComponentName(pkg, "com.nhn.npush.gcm.GcmService"));
		// With the GCM service removed the check returns 4.
		assertEquals(4, NPushCheckDevice.gcmCheckManifest(app));

		IntentFilter receive = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
		addReceiver("com.example.Unguarded", null, receive);
		// The service is still missing but the result is now 2, so the receiver-permission check
		// is applied before the service check.
		assertEquals(2, NPushCheckDevice.gcmCheckManifest(app));

		dropPermission(pkg + ".permission.C2D_MESSAGE");
		// Dropping the C2D_MESSAGE permission gives 1 while both earlier faults remain, so the
		// permission check comes first of all.
		assertEquals(1, NPushCheckDevice.gcmCheckManifest(app));
	}

	@Test
	public void nniCheckManifestNeedsReceiverServiceAndPermission() {
		// The app declares no NNI receiver.
		assertEquals(2, NPushCheckDevice.nniCheckManifest(app));

		IntentFilter nni = new IntentFilter(NNIIntent.ACTION_FROM_NNI_REGISTRATION);
		nni.addAction(NNIIntent.ACTION_FROM_NNI_MESSAGE);
		// The filter carries both NNI actions and uses the package name as its category, which is
		// enough for the check to return 0.
		nni.addCategory(pkg);
		addReceiver("com.example.NniReceiver", null, nni);
		assertEquals(0, NPushCheckDevice.nniCheckManifest(app));

		packages.removeService(new ComponentName(pkg, pkg + ".NPushIntentService"));
		// With the intent service removed the result is 3.
		assertEquals(3, NPushCheckDevice.nniCheckManifest(app));

		dropPermission(pkg + ".permission.NNI_MESSAGE");
		// As in the GCM test, a missing permission gives 1 ahead of the missing service.
		assertEquals(1, NPushCheckDevice.nniCheckManifest(app));
	}
}
