/*
 * Holds an eagerly created singleton that loads SDK configuration from app assets and external
 * storage, and offers small string helpers for server traffic. loadProperties and loadLGCoreJson
 * fill the two shared fields, properties and versionJsonObj. On any failure they leave those
 * fields null. getProperty, setProperty and checkPreCondition read these fields, so the two
 * loaders must run before them. checkPreCondition walks a chain of checks: app id, SDK name and
 * version, then manifest permissions. parseBodyStr, makeParamString and getUrlEncodedString turn
 * JSON bodies into string maps and maps into URL-encoded query strings.
 */
package com.linecorp.lgcore.util;

import android.content.res.AssetManager;
import android.os.Environment;

import com.linecorp.game.commons.android.LGEnsure;
import com.linecorp.game.commons.android.Log;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class LGCoreUtil {
    private static final String TAG = "LGCoreUtil";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same loaded properties and version JSON.
     */
    private static LGCoreUtil sInstance = new LGCoreUtil();

    public static LGCoreUtil getInstance() {
        return sInstance;
    }

    /**
     * Null until loadProperties succeeds, and reset to null when it fails; getProperty then falls
     * back to defaults and setProperty does nothing.
     */
    private Properties properties = null;
    /**
     * Top-level object of assets/sdk_versions/LGCore.json; null before loading or after a failed
     * load, which checkPreCondition reports as an unloadable file.
     */
    private JsonObject versionJsonObj = null;

    private LGCoreUtil() {}

    public void loadLGCoreJson(AssetManager am) {
        try {
            InputStream inputStream = am.open("sdk_versions/LGCore.json");
            String strLGCoreJson = convertStreamToString(inputStream);
            Log.d(TAG, "strLGCoreJson : " + strLGCoreJson);

            JsonParser parser = new JsonParser();
            // A top-level value that is not a JSON object fails this cast; like a missing asset or
            // bad JSON, it lands in the catch below and leaves versionJsonObj null.
            versionJsonObj = (JsonObject) parser.parse(strLGCoreJson);

        } catch (Exception e) {
            e.printStackTrace(System.err);
            versionJsonObj = null;
        }
    }


    public void loadProperties(AssetManager am) {
        try {
            InputStream inputStream = am.open("LGCore.properties");
            properties = new Properties();
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            // exception 발생 되면 properties을 사용하지 않도록 null로 초기화
            properties = null;
        }
    }


    /**
     * Returns dftValue both when the key is absent and when properties never loaded, so callers
     * cannot tell those cases apart.
     */
    public String getProperty(String key, String dftValue) {
        String result = dftValue;


        if (properties != null) {
            result = properties.getProperty(key, dftValue);
            Log.d(TAG, "Properties get. key:" + key + ", result:" + result);
        }

        return result;
    }


    /**
     * Changes only the in-memory copy; nothing here writes the asset, and the call is ignored
     * while properties is null.
     */
    public void setProperty(String key, String value) {
        if (properties != null) {
            properties.setProperty(key, value);
            Log.d(TAG, "Properties set. key:" + key + ", value:" + value);
        }
    }


    /**
     * Reads key=value pairs from linegame/LGConfig.properties under external storage and never
     * returns null. An unmounted card, missing file or read error gives an empty map, or the pairs
     * read before the error.
     */
    public Map<String, String> loadPreCondition() {

        BufferedReader bufferedReader = null;

        Map<String, String> preConditionInfo = null;

        String extStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String loadFilePath = baseDir + File.separator + "linegame" + File.separator + "LGConfig.properties";

            try {
                FileReader fr = new FileReader(loadFilePath);
                StringBuffer sb = new StringBuffer();
                preConditionInfo = new HashMap<String, String>();

                bufferedReader = new BufferedReader(fr);
                String strLine;
                while ((strLine = bufferedReader.readLine()) != null) {
                    sb.append(strLine);
                    // Skips blank lines and lines starting with '#'. Other lines are split on
                    // every '=' and only the first two pieces are kept, so "mode=a=b" stores
                    // mode→a. A line with no '=' throws, is caught below, and ends the read with
                    // the pairs found so far. A repeated key keeps its last value.
                    if (!strLine.startsWith("#") && strLine.length() > 0) {
                        String[] KeyValue = strLine.split("=");
                        preConditionInfo.put(KeyValue[0], KeyValue[1]);
                    }
                }

                bufferedReader.close();
                fr.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
        }

        if (preConditionInfo == null) preConditionInfo = new HashMap<String, String>();
        return preConditionInfo;
    }


    /**
     * Returns true only when all of these hold: appId equals the appId in LGCore.properties,
     * LGCore.json has sdk_name "LGCore", its sdk_version equals sdkVersion, and
     * LGResourceUtil.checkPermissions accepts the five permissions below. Network and Wi-Fi state
     * are only logged and do not change the result.
     */
    public boolean checkPreCondition(String appId, String sdkVersion) {
        boolean result = false;
        if (appId.equals(properties.get("appId"))) {
            Log.d(TAG, "AppId is correct. AppId:" + appId);
            if (null == versionJsonObj) {
                Log.e(TAG, "Cannot load the LGCore.json file from the assets folder(assets/sdk_versions/LGCore.json).");
            } else if ("LGCore".equals(versionJsonObj.get("sdk_name").getAsString())) {
                Log.d(TAG, "SDKName is correct. LGCore.json> sdk_name:" + versionJsonObj.get("sdk_name").getAsString());

                if (sdkVersion.equals(versionJsonObj.get("sdk_version").getAsString())) {
                    Log.d(TAG, "SdkVersion is correct. AppVersion:" + sdkVersion + ", LGCore.json> sdk_name:" + versionJsonObj.get("sdk_name").getAsString());

                    List<String> permissions = new ArrayList<String>();
                    permissions.add("android.permission.INTERNET");
                    permissions.add("android.permission.GET_TASKS");
                    permissions.add("android.permission.READ_PHONE_STATE");
                    permissions.add("android.permission.ACCESS_NETWORK_STATE");
                    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

                    if (LGResourceUtil.checkPermissions(permissions)) {
                        Log.d(TAG, "Permissions are correct.");
                        Log.d(TAG, "NetworkOpName:" + LGNetworkUtil.getNetworkOperatorName() + ", SimOp:" + LGNetworkUtil.getSimOperator());

                        if (LGNetworkUtil.isNetworkConnected()) {
                            Log.d(TAG, "Network is connected. " + LGNetworkUtil.getLocal4IpAddress());
                            if (LGNetworkUtil.isWifiConnected()) {
                                Log.d(TAG, "wifi is connected. ip:" + LGNetworkUtil.getLocal4IpAddress());

                            } else {
                                Log.d(TAG, "wifi is not connected.");
                            }
                        } else {
                            Log.e(TAG, "Network is not connected!! But, LGCore will support the off-line play soon.");
                        }
                        result = true;
                    } else {
                        Log.d(TAG, "Permissions setting does not correct.");
                    }
                } else {
                    Log.d(TAG, "INPUT ( AppId:" + appId + ", sdkVersion: v" + sdkVersion + "), LGCore.properties ( AppId:" + properties.get("appId") + "), AppVersion :[v" + LGResourceUtil.getAppVersion() + "], SDKName[" + versionJsonObj.get("sdk_name").getAsString() + "], SDKVersion [v" + versionJsonObj.get("sdk_version").getAsString() + "].");
                }
            } else {
                Log.d(TAG, "SDKName is not correct. LGCore.json> sdk_name:" + versionJsonObj.get("sdk_name").getAsString());
            }
        } else {
            Log.d(TAG, "INPUT ( AppId:" + appId + ", sdkVersion: v" + sdkVersion + "), LGCore.properties ( AppId:" + properties.get("appId") + ")");
        }

        return result;
    }

    /**
     * Reads line by line with the platform default charset, appending '\n' after each line, so
     * "a\r\nb" becomes "a\nb\n" and an empty stream gives "". The stream is closed in every case.
     * A read error is logged and the text read so far is returned.
     */
    public  String convertStreamToString( InputStream is ) {

		/*
		 * To convert the InputStream to String we use the BufferedReader.readLine() method. We iterate until the BufferedReader return null which means there's no more data to read. Each line will appended to a StringBuffer and returned as String.
		 */

        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
            while ( ( line = reader.readLine() ) != null ) {
                sb.append( line + "\n" );
            }
        }
        catch ( IOException e ) {
            Log.e( TAG, e.toString(), e );
        }
        finally {
            try {
                is.close();
            }
            catch ( IOException e ) {
                Log.e( TAG, e.toString(), e );
            }
        }


        Log.d( TAG,"is finished.");
        return LGEnsure.notNull(sb.toString(), "");
    }


    /**
     * Server양식의 bodystr을 map형태로 변환한다.
     *
     * @param bodyStr 서버양식의 bodyStr.
     * @return 변환된 맵형태.
     */
    public HashMap<String, String> parseBodyStr(String bodyStr) {
        // Expects a JSON object whose values are primitives. Each value becomes text through
        // getAsString, so {"count":5,"ok":true} yields count→"5" and ok→"true". Input that is not
        // a JSON object fails the cast.
        JsonParser parser = new JsonParser();
        JsonObject json = (JsonObject) parser.parse(bodyStr);
        Set<Map.Entry<String, JsonElement>> jsonSet = json.entrySet();
        Iterator<Map.Entry<String, JsonElement>> it = jsonSet.iterator();

        HashMap<String, String> map = new HashMap<String, String>();
        while (it.hasNext()) {
            Map.Entry<String, JsonElement> entry = it.next();
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            map.put(key, value.getAsString());
        }
        return map;
    }


    /**
     * Query를 만든다.
     *
     * @param map 파라미터 맵.
     * @return query string.
     */
    public String makeParamString(Map<String, String> map) {
        StringBuffer paramString = new StringBuffer();
        String paramResult = "";

        // A null map yields an empty string rather than an exception.
        if (map == null) {
            return paramResult;
        }
        boolean firstParam = true;
        // Pairs follow the map's iteration order, joined by '&'. Keys are written as-is, while
        // values are URL-encoded and a null value becomes empty. For example, {a:"x y", b:null}
        // gives "a=x+y&b=" in some order.
        for (Map.Entry<String, String> param : map.entrySet()) {
            if (firstParam) {
                firstParam = false;
            } else {
                paramString.append('&');
            }
            paramString.append(param.getKey());
            paramString.append('=');
            if (param.getValue() == null) {
                paramString.append(getUrlEncodedString(""));
            } else {
                paramString.append(getUrlEncodedString(param.getValue()));
            }
        }
        paramResult = paramString.toString();

        return paramResult;
    }


    /**
     * UTF-8 URL ENCODING 문자열을 리턴한다
     */
    public String getUrlEncodedString(String str) {
        // If encoding throws, the catch logs it and the unencoded input is returned unchanged.
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString(), e);
        }
        return str;
    }


}
