/*
 * Creates and caches the Connector used to send log batches, choosing the connector type from the
 * scheme of the host string. getConnector is synchronized and returns the cached connector while
 * it reports open; otherwise it disposes that connector and builds a new one. Only the host
 * argument is kept from the constructor.
 */
package com.pridalio.android.logncrash.internal;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public final class ConnectorFactory
{
    private String host;
    
    private Connector connector = null;

    /**
     * Package-visible switch for the messages in logDebug; off by default.
     */
    boolean debug = false;

    public ConnectorFactory(String host, int port, Charset charset, int writeTimeout,
            String protocol)
    {
        this.host = host;
    }  
    
    private void logDebug(String msgToLog) {
    	if(debug) {
    		Log.d("LOGNCRASH", msgToLog);
    	}
    }
    
    public final synchronized Connector getConnector() {
    	Connector currentConnector = this.connector;
        if (currentConnector != null && currentConnector.isOpen()) {
        	logDebug("[Nelo2ConnectorFactory] getConnector : connector is not null");
            return this.connector;
        }
        
    	// A connector that is no longer open is disposed before the field is cleared, so a closed
    	// connector is never handed out.
    	if (currentConnector != null) {
        	logDebug("[Nelo2ConnectorFactory] getConnector : connector is null or closed > try to dispose");
            currentConnector.dispose();
        }
    	
        this.connector = null;
        
	   	String protocolStr = "";
	   	try {
	   		URL url = new URL(this.host);
            protocolStr = url.getProtocol();
	   	} catch (MalformedURLException ex) {
	   	}
	   	
	   	if ("http".equals(protocolStr) || "https".equals(protocolStr)) {	// new Connection
	   		logDebug("[Nelo2ConnectorFactory] getConnector : create HttpsConnector, " + protocolStr);
			this.connector = new HttpsConnector(this.host);
		} else {
			logDebug("NO Connector: " + protocolStr);
		}
        return this.connector;
    }
}
