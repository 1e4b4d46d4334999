/*
 * Scheduled by HttpsConnector.close to dispose the connector after the delay; switching the shared
 * closed flag from false to true first lets only one run dispose it, and errors are only logged.
 */
package com.pridalio.android.logncrash.internal;

import android.util.Log;

import java.util.TimerTask;

final class ConnectorCloseTask extends TimerTask {

    private HttpsConnector connector;

    ConnectorCloseTask(HttpsConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void run() {
        try {
            if (connector.closed.compareAndSet(false, true)) {
                connector.dispose();
            }
        } catch (Exception e) {
            Log.e("LOGNCRASH", "[HttpsConnector] Close http error occur : " + e.getMessage());
        }
    }
}
