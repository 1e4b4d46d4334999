/*
 * Maps the two member numbers in _assoc._users to identity-provider ids and stores them in
 * _assoc._ids in the same order. It then clears _users and starts the GREE lookup of the first id.
 * On failure it clears only _users.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;

import java.util.ArrayList;
import java.util.Map;

class IdpIdsCallback implements HSPSocial.HSPQueryIdpIdsCB {
	IdpIdsCallback() {
	}

	@Override
	public void onOauthIDsReceive(Map<Long, String> ids, HSPResult result) {
		if (!result.isSuccess()) {
			CaramelActivity._assoc._users = null;
		} else {
			CaramelActivity._assoc._ids = new ArrayList<String>();
			// _users must hold at least two entries; a member with no mapping adds null to _ids.
			CaramelActivity._assoc._ids.add(ids.get(CaramelActivity._assoc._users.get(0)));
			CaramelActivity._assoc._ids.add(ids.get(CaramelActivity._assoc._users.get(1)));
			CaramelActivity._assoc._users = null;
			CaramelActivity.callStatic("net.gree.asdk.api.GreeUser", "loadUserWithId", new Object[] { CaramelActivity._assoc._ids.get(0), CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeUserListener", new GreeUserCallback(this)) });
		}
	}
}
