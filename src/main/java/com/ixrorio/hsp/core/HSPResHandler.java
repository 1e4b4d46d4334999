package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Answer of a platform server request, with the raw answer data.
 */
public interface HSPResHandler {
    /**
     * HSPLoginService passes a null context, and recData only for HTTP 200 answers.
     */
    void onReceive(Object context, HSPResult result, byte[] recData);
}
