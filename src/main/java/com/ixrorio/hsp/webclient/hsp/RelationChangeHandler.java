package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * "hsp://addFollowing", "hsp://removeFollowing", "hsp://addBlocking" and "hsp://removeBlocking"
 * with memberNos=1,2: a social page followed, unfollowed, blocked or unblocked those members; the
 * HSPSocial listeners of that change hear of it.
 */
public final class RelationChangeHandler implements HSPWebClientHandler {

    /**
     * Every request notifies the listeners, even one without memberNos, which passes an empty
     * list.
     */
    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(url);
        String action = uri.getHost();
        List<Long> memberNos = new ArrayList<Long>();
        String param = uri.getQueryParameter("memberNos");
        if (param != null && param.length() > 0) {
            for (String memberNo : param.split(",")) {
                // String.split drops trailing empty pieces, so "1,2," gives [1, 2]. An empty inner
                // piece, as in "1,,2", throws NumberFormatException before any listener hears of
                // the change.
                memberNos.add(Long.valueOf(memberNo));
            }
        }
        // A host ending in "Following" maps to "following" and any other host to "blocking". For
        // example, "removeBlocking" gives ("blocking", false).
        HSPSocial.notifyRelationChange(action.endsWith("Following") ? "following" : "blocking", action.startsWith("add"), memberNos);
        if (callback != null) {
            callback.onResult(new WebClientHandlerUtil(uri).getJavascriptResult(0, ""), HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
        }
    }
}
