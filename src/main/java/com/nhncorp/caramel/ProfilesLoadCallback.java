/*
 * Logs the profile list from the debug-only lookup started in LoginCallback; the result status is
 * not examined.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

class ProfilesLoadCallback implements HSPProfile.HSPLoadProfilesCB {
	final LoginCallback outer;

	ProfilesLoadCallback(LoginCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onProfilesLoad(List<HSPProfile> list, HSPResult result) {
		CaramelActivity.LOG("userPublicChanged," + list);
	}
}
