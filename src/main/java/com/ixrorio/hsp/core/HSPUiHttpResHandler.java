package com.ixrorio.hsp.core;

/**
 * An HSPHttpResHandler whose onReceive the sending service runs on the UI thread.
 */
public abstract class HSPUiHttpResHandler implements HSPHttpResHandler {
}
