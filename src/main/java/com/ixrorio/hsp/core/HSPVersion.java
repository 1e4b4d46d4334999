/*
 * Resolves the SDK version strings at startup. initialize reads module name and version pairs from
 * an app XML resource into a shared static map. When that resource has no HSPSDK module, it falls
 * back to the built-in constant. The full version, and a two-part platform version cut from it,
 * are kept in static fields that the getters return, so they stay null until initialize has run.
 */
package com.ixrorio.hsp.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Manages version of HSP SDK internally.
 *
 */
public class HSPVersion {

	private static final String TAG = "HSPVersion";
	
	private static final String HSP_SDK_VERSION = "2.77.1";
	
	private static String sHSPVersion;
	private static String sHSPPlatformVersion;
	
	/**
	 * Keeps modules in the order they appear in the resource, and a repeated module name
	 * overwrites the earlier version. Only loadVersion fills it and nothing clears it, so calling
	 * initialize again adds to it.
	 */
	private static Map<String, String> sVersionMap = new LinkedHashMap<String, String>();
	
	public static void initialize(Context context) {
		// The fallback also covers a resource that exists but has no HSPSDK entry or fails to
		// parse.
		if (!loadVersion(context)) {
			// version load failed - use constant version
			sHSPVersion = HSP_SDK_VERSION;
			sHSPPlatformVersion = getPlatformVersion(HSP_SDK_VERSION);
		}
		Log.d(TAG, "HSP Version: " + sHSPVersion);
		Log.d(TAG, "HSP Platform Version: " + sHSPPlatformVersion);
		
	}
	
	/**
	 * Gets full HSP Version.
	 * 
	 * @return HSP Version
	 */
	public static String getHSPVersion() {
		return sHSPVersion;
	}
	
	/**
	 * Gets HSP Platform Version.
	 *
	 * @return HSP Platform Version.
	 */
	public static String getHSPPlatformVersion() {
		return sHSPPlatformVersion;
	}

	/**
	 * Gets all versions.
	 * 
	 * @return Versions
	 */
	public static Map<String, String> getVersions() {
		// Returns the live static map itself, so callers see later changes to it.
		return sVersionMap;
	}
	
	/**
	 * Gets a version of the specified module.
	 * 
	 * @return Version of the specified module
	 */
	/* package */ static String getVersion(String module) {
		return sVersionMap.get(module);
	}
	
	/**
	 * Returns true only when an HSPSDK module entry was read, but every other module is still
	 * recorded in the map. A parse error is logged and ends the scan, leaving in place whatever
	 * entries were read before it.
	 */
	static private boolean loadVersion(Context context) {
		boolean result = false;
		Resources resources = context.getResources();
		int resId = resources.getIdentifier("hspsdk_version", "xml", context.getPackageName());
		if (resId != 0) {
			XmlResourceParser parser = resources.getXml(resId);
			try {				
				for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
					if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("module")) {
						String name = parser.getAttributeValue(null, "name");
						String version = parser.getAttributeValue(null, "version");
						sVersionMap.put(name, version);
						Log.d(TAG, "Version name=" + name + ", version=" + version);
						if ("HSPSDK".equalsIgnoreCase(name)) {
							sHSPVersion = version;
							sHSPPlatformVersion = getPlatformVersion(version);
							result = true;
						}
					}
				}
			} catch (XmlPullParserException e) {
				Log.e(TAG, e.toString(), e);
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			finally
            {
                if( parser != null )
                    parser.close();
            }
		}
		return result;
	}

	/**
	 * Keeps the text before the second dot: "2.77.1" becomes "2.77", while "3" or "3.1" come back
	 * unchanged.
	 */
	static private String getPlatformVersion(String version) {
		String platformVersion = version;
		int indexA = version.indexOf('.');
		if (indexA != -1) {
			int indexB = version.indexOf('.', indexA + 1);
			if (indexB != -1) {
				platformVersion = version.substring(0, indexB);
			}
		}
		return platformVersion;
	}
}
