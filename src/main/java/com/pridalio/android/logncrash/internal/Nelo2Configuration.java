/*
 * Supplies the library's settings. Each getter returns the value from the wrapped Nelo2Defaults
 * when one is given and otherwise a built-in constant, with getServerPort also checking a local
 * port first. With null defaults, the result is a fixed set of values, such as port 10006, mode
 * SLIENT, send mode ALL and sendInitLog true. toString reports these effective values by calling
 * each getter.
 */
package com.pridalio.android.logncrash.internal;

/**
 * Delegates to {@link Nelo2Defaults}, falling back to built-in values when none are given.
 */
public final class Nelo2Configuration implements Nelo2Defaults
{
    private int dialogIcon = 0;
    private int dialogText = 0;
    private int dialogTitle = 0;
    private String projectName = null;
    private int serverPort = -1;
    private String projectVersion = null;
    private String logType = null;
    private String logSource = null;
    private String collectorUrl = null;
    private CrashReportMode mode = null;
    private NeloSendMode sendMode = null;

    /**
     * Checked on every call rather than once; when null, each getter returns its built-in value.
     */
    private Nelo2Defaults defaults;

    public Nelo2Configuration(Nelo2Defaults defaults)
    {
        this.defaults = defaults;
    }

    @Override
    public final Class annotationType()
    {
        return null; 
    }

    @Override
    public final String getCollectorUrl()
    {
    	if (defaults != null)
    		return defaults.getCollectorUrl();
        return "collector.example";
    }

    @Override
    public final int getServerPort()
    {
        if (serverPort > 0)
            return serverPort;
        if (defaults != null)
            return defaults.getServerPort();
        return 10006; 
    }

    @Override
    public final String getProjectName()
    {
    	if (defaults != null)
    		return defaults.getProjectName();
        return "__app_key__"; 
    }

    @Override
    public final String getProjectVersion()
    {
    	if (defaults != null)
    		return defaults.getProjectVersion();
        return "1.0.0";
    }

    @Override
    public final String getLogType()
    {
    	if (defaults != null)
    		return defaults.getLogType();
        return "logncrash-logType"; 
    }

    @Override
    public final String getLogSource()
    {
    	if (defaults != null)
    		return defaults.getLogSource();
        return "logncrash-logSource"; 
    }

    @Override
    public final CrashReportMode getMode()
    {
    	if (defaults != null)
    		return defaults.getMode();
        return CrashReportMode.SLIENT;
    }

    @Override
    public final NeloSendMode getSendMode()
    {
    	if (defaults != null)
    		return defaults.getSendMode();
        return NeloSendMode.ALL;
    }

    @Override
    public final int getDialogIcon()
    {
    	if (defaults != null)
    		return defaults.getDialogIcon();
        // Without defaults, this falls back to the platform's alert drawable.
        return android.R.drawable.ic_dialog_alert; 
    }

    @Override
    public final int getDialogText()
    {
    	if (defaults != null)
    		return defaults.getDialogText();
        return 0; 
    }

    @Override
    public final int getDialogTitle()
    {
    	if (defaults != null)
    		return defaults.getDialogTitle();
        return 0; 
    }

    @Override
    public final boolean isSendLogCatMain()
    {
    	if (defaults != null)
    		return defaults.isSendLogCatMain();
        return false; 
    }

    @Override
    public final boolean isSendLogCatRadio()
    {
    	if (defaults != null)
    		return defaults.isSendLogCatRadio();
        return false; 
    }

    @Override
    public final boolean isSendLogCatEvents()
    {
    	if (defaults != null)
    		return defaults.isSendLogCatEvents();
        return false;
    }

    @Override
    public final boolean isDebug()
    {
    	if (defaults != null)
    		return defaults.isDebug();
        return false;
    }

    @Override
    public final boolean isSendInitLog()
    {
    	if (defaults != null)
    		return defaults.isSendInitLog();
        return true;
    }

    @Override
    public final String toString() {
        return "Nelo2Configuration{\n" +
        		"collectorUrl='" + getCollectorUrl() + '\'' +
                ", serverPort=" + getServerPort() +
                ", projectName='" + getProjectName() + '\'' +
                ", projectVersion='" + getProjectVersion() + '\'' +
                ", logType='" + getLogType() + '\'' +
                ", logSource='" + getLogSource() + '\'' +
                ", mode=" + getMode() +
                ", sendMode=" + getSendMode() +
                ", resDialogIcon=" + getDialogIcon() +
                ", resDialogText=" + getDialogText() +
                ", resDialogTitle=" + getDialogTitle() +
                ", enableSendLogCatMain=" + isSendLogCatMain() +
                ", enableSendLogCatEvents=" + isSendLogCatEvents() +
                ", enableSendLogCatRadio=" + isSendLogCatRadio() +
                ", debug=" + isDebug() +
                ", sendInitLog=" + isSendInitLog() +
                "\n}";
    }

}
