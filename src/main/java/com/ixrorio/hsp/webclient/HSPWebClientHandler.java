package com.ixrorio.hsp.webclient;

import com.ixrorio.hsp.HSPWebClient;

/**
 * Handles one "scheme://action" request of a platform web page.
 */
public interface HSPWebClientHandler {
    /**
     * url is the whole request URL, query included. The handlers shown accept a null callback.
     */
    void process(String url, HSPWebClient.HSPWebClientCB callback);
}
