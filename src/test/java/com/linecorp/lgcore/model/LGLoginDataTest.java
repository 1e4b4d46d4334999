/*
 * Checks that the profile read through fx.loginData is the same cached object that
 * LazyProfileLoadHelper.withProfile hands out. An edit made through the helper after login shows
 * up there, until LGCore.init runs again and leaves the default profile in its place.
 */
package com.linecorp.lgcore.model;

import static org.junit.Assert.assertEquals;

import com.google.common.base.Function;
import com.linecorp.lgcore.LGCore;
import com.linecorp.lgcore.LGCoreFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;

@RunWith(RobolectricTestRunner.class)
public class LGLoginDataTest {
	private final LGCoreFixture fx = new LGCoreFixture();

	@Before
	public void setUp() throws Exception {
		fx.start();
	}

	@After
	public void tearDown() {
		fx.stop();
	}

	@Test
	public void profileIsSharedThroughTheCacheUntilAFreshState() throws Exception {
		LineAuthManager.setDeviceAccount(new Profile("U5", "Aya", "", ""));
		fx.core.login(true, true);
		fx.waitCalls(1);
		// The function changes the profile in place and returns the same object.
		LGLoginData.LazyProfileLoadHelper.withProfile(new Function<Profile, Profile>() {
			public Profile apply(Profile p) {
				p.displayName = "Aya2";
				return p;
			}
		});
		assertEquals("Aya2", fx.loginData.profile().displayName);
		// Re-initialises with the shipped app id and phase, using the fixture as the listener.
		LGCore.init(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "LGWPMT", "SANDBOX", fx);

		assertEquals("Unkwon Default User", fx.loginData.profile().displayName);
	}
}
