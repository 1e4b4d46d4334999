package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Answer of an HTTP request to a platform server.
 */
public interface HSPHttpResHandler {
    /**
     * Subclasses of HSPUiHttpResHandler get this call on the UI thread.
     */
    void onReceive(Object context, HSPResult result, int id, Object data);
}
