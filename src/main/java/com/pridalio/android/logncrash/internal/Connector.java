/*
 * Contract for a message transport that can send, report whether it is open, close and dispose.
 */
package com.pridalio.android.logncrash.internal;

public interface Connector
{
	public void send(String message);
	
    public boolean isOpen();
	
	public void close();
	
	public void dispose();
}
