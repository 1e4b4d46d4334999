package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

/**
 * Holds the result a login screen leaves for the login that opened it; LoginService hands it on
 * when the screen closes.
 */
public final class HSPSilosService {

    /**
     * Guarded by the class lock, so takeLoginResult reads and clears it as one step.
     */
    private static HSPResult sLoginResult = null;

    private HSPSilosService() {
    }

    public static synchronized void setLoginResult(HSPResult result) {
        sLoginResult = result;
    }

    /**
     * @return the result left since the last call, or null
     */
    static synchronized HSPResult takeLoginResult() {
        HSPResult result = sLoginResult;
        sLoginResult = null;
        return result;
    }
}
