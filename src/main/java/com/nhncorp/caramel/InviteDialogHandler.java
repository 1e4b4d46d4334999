/*
 * Handles the result message of the GREE invite dialog. Only message code 2 is processed; its obj
 * is a JSONObject. The ids under data.recipient_user_ids replace _inviteFriends; otherwise the
 * list is cleared. Every path through case 2 sends FinishNomad with an empty string to "Caramel
 * Controller", so the Unity side always hears back.
 */
package com.nhncorp.caramel;

import android.os.Handler;
import android.os.Message;

import com.ixrorio.hsp.HSPCore;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class InviteDialogHandler extends Handler {
	private final InviteDialogRunnable outer;

	InviteDialogHandler(InviteDialogRunnable runnable) {
		this.outer = runnable;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x2:
			JSONObject json = (JSONObject) msg.obj;
			// Logging happens only when the debug level is not NONE.
			if (!HSPCore.getInstance().getConfiguration().getDebugLevel().equals("NONE")) {
				CaramelActivity.LOG("InviteDialog.handleMessage,result=" + json);
			}
			if (json == null) {
				CaramelActivity._inviteFriends.clear();
				UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
				return;
			}
			JSONObject data = json.optJSONObject("data");
			if (data == null) {
				CaramelActivity._inviteFriends.clear();
				UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
				return;
			}
			JSONArray ids = data.optJSONArray("recipient_user_ids");
			if (ids != null) {
				ArrayList<String> n = new ArrayList<String>();
				for (int i = 0; i < ids.length(); i++) {
					n.add(ids.optString(i));
				}
				// The new list replaces the old one rather than adding to it; for example, two ids
				// in the JSON array give a two-element list.
				CaramelActivity._inviteFriends = n;
				UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
				return;
			}
			// A data object without recipient ids also clears the list.
			CaramelActivity._inviteFriends.clear();
			UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
			return;
		}

		return;
	}
}
