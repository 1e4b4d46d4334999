/*
 * Builds the GREE invite dialog by reflection on the current Unity activity and shows it. The body
 * comes from _inviteMessage, to_user_id is set only when _inviteFriends is non-empty, and
 * InviteDialogHandler receives the result.
 */
package com.nhncorp.caramel;

import com.unity3d.player.UnityPlayer;

import java.util.TreeMap;

class InviteDialogRunnable implements Runnable {
	InviteDialogRunnable() {

	}

	@Override
	public void run() {
		Object dialog = CaramelActivity.newObject("net.gree.asdk.api.ui.InviteDialog", UnityPlayer.currentActivity);
		// If the dialog cannot be created, run returns without showing anything and without
		// sending FinishNomad.
		if (dialog == null) {
			return;
		}

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("body", CaramelActivity._inviteMessage);
		if (CaramelActivity._inviteFriends.size() > 0) {
			params.put("to_user_id", CaramelActivity._inviteFriends.toArray());
		}
		CaramelActivity.callMethod(dialog, "setParams", params);
		CaramelActivity.callMethod(dialog, "setHandler", new InviteDialogHandler(this));
		// Params and handler are set before show so the result reaches the handler.
		CaramelActivity.callMethod(dialog, "show");
	}
}
