package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * "hsp://closeManually" and "hsp://closeView": the page asks to be closed. The view that shows the
 * page closes itself on this answer.
 */
public final class CloseHandler implements HSPWebClientHandler {

    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(url));
        if (callback != null) {
            // Answers code 0 with an empty message. Nothing else happens here.
            callback.onResult(util.getJavascriptResult(0, ""), HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
        }
    }
}
