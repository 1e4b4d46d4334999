package com.ixrorio.hsp.sns;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.server.HSPGameService;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Game mates: proposing to be mates, accepting or rejecting the proposals made to the member, and
 * following members. The server fails the whole call when one of the members can't be acted on.
 */
public class HSPAmigo {
    private static final String TAG = "HSPAmigo";

    public interface HSPActionMateCB {
        void onMateAction(List<Long> memberNos, HSPResult result);
    }

    private HSPAmigo() {
    }

    public static void proposeMate(List<Long> memberNos, HSPActionMateCB callback) {
        act("propose", memberNos, callback);
    }

    public static void acceptMate(List<Long> memberNos, HSPActionMateCB callback) {
        act("accept", memberNos, callback);
    }

    public static void rejectMate(List<Long> memberNos, HSPActionMateCB callback) {
        act("reject", memberNos, callback);
    }

    /**
     * Follows the members. Like the other actions it is answered to the callback only: the
     * HSPSocial listeners hear of the changes made in the social screens.
     */
    public static void requestSetFollowers(List<Long> memberNos, HSPActionMateCB callback) {
        act("follow", memberNos, callback);
    }

    private static void act(final String action, final List<Long> memberNos, final HSPActionMateCB callback) {
        // The numbers go comma-separated: [3, 7] is sent as "3,7" and an empty list as "". A null
        // list throws here.
        HSPGameService.request("amigo/" + action, Collections.singletonMap("memberNos", TextUtils.join(",", memberNos)), new HSPGameService.HSPGameResHandler() {
            @Override
            public void onReceive(HSPResult result, JSONObject answer) {
                Log.d(TAG, action + " : " + result);
                // Called on the UI thread for every outcome, with the same list object that was
                // passed in. callback must not be null. The answer is not read.
                callback.onMateAction(memberNos, result);
            }
        });
    }
}
