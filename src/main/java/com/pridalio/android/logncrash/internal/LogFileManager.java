/*
 * Persists log messages in a single text file under the app's files directory, writing each
 * message with a trailing comma. On resend, the whole file is read and deleted, wrapped in
 * brackets, and parsed as a JSON array. Each entry is rebuilt into a NeloLog and given to
 * LogSender.addStored. The paths, host, sender and counter are static, so every instance shares
 * the values set by the most recently constructed one. If the directory cannot be made, the
 * instance is disabled and each operation returns false.
 */
package com.pridalio.android.logncrash.internal;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogFileManager {

	private static String logFilePath = "";
	private static String logDirectory = "";
	/**
	 * This counts successful appends. It is only ever incremented here, and appendLog stops
	 * accepting messages at 2000.
	 */
	private static int logCount = 0;
	private static LogSender logSender = null;
	private static String host = "";
	private static String folderName = "";
	
	private boolean disabled = false;
	private boolean initialized = false;
	
	LogFileManager(Context context, LogSender logSender2, String host2, String folderName2) {
		logSender = logSender2;
		host = host2;
		folderName = folderName2;
		
		if (disabled)
			return;

		File baseDir = (context != null) ? context.getFilesDir() : null;
		if (baseDir != null) {
			// The resulting path is <filesDir>/logncrashAndroid/<folderName>/lnc_android_log.txt.
			logDirectory = baseDir.getPath()
					+ File.separator + "logncrashAndroid" + File.separator + folderName;
			logFilePath = logDirectory + File.separator
					+ "lnc_android_log.txt";
			File dir = new File(logDirectory);
			// An existing directory or a successful mkdirs keeps the manager enabled; anything
			// else disables it.
			if (dir.isDirectory() == true || dir.mkdirs() == true) {
			} else {
				disabled = true;
			}
		} else {
			disabled = true;
		}
	}

	/**
	 * Returns false when the file is missing, empty or unreadable. Otherwise it returns true, even
	 * if JSON parsing fails partway.
	 */
	private boolean loadStoredLogs(LogRecord logRecord, String filePath) {
		File file = new File(filePath);

		if (!file.exists())
			return false;

		String logFile = "";
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			in.read(bytes);
			// This decodes with the platform default charset, which is the same one the
			// OutputStreamWriter in appendLog encodes with.
			logFile = new String(bytes);
			in.close();
			if (logFile.length() == 0)
				return false;
		} catch (Throwable e) {
			Log.e("LOGNCRASH", "[FileHander] File Read Failed");
			return false;
		}

		// The file is removed once it has been read, so the next appendLog starts a new file.
		if (file != null && file.exists())
			file.delete();

		// The trailing comma is dropped and brackets are added. For example, the content
		// {"a":1},{"b":2}, becomes [{"a":1},{"b":2}].
		logFile = "[" + logFile.substring(0, logFile.length() - 1) + "]";// cut
		// last.

		try {
			JSONArray jArr = new JSONArray(logFile);
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObject = jArr.optJSONObject(i);
				@SuppressWarnings("rawtypes")
				Iterator itr = jObject.keys();
				String body = "";
				String logLevel = "";
				HashMap<String, String> etcParams = new HashMap<String, String>();
				LogRecord storedRecord = new LogRecord();
				// Stored entries take appKey and appSecret from the caller's current record, not
				// from the file.
				storedRecord.appKey = logRecord.appKey;
				storedRecord.appSecret = logRecord.appSecret;
				// Known keys fill record fields. body and logLevel are kept for the NeloLog, and
				// any other key becomes an extra field.
				while (itr.hasNext()) {
					String k = (String) itr.next();
					String v = jObject.getString(k);
					if (k.equals("logVersion")) {
						storedRecord.logVersion = v;
					} else if (k.equals("userId")) {
						storedRecord.userId = v;
					} else if (k.equals("SessiodID")) {
						storedRecord.sessionId = v;
					} else if (k.equals("DeviceID")) {
						storedRecord.deviceId = v;
					} else if (k.equals("projectName")) {
						storedRecord.projectName = v;
					} else if (k.equals("projectVersion")) {
						storedRecord.projectVersion = v;
					} else if (k.equals("logType")) {
						storedRecord.logType = v;
					} else if (k.equals("logSource")) {
						storedRecord.logSource = v;
					} else if (k.equals("NetworkType")) {
						storedRecord.networkType = v;
					} else if (k.equals("host")) {
						// The stored value is ignored. The record gets the configured host when it
						// is non-empty and stays unset otherwise.
						if (host != null && !host.equals("")) {
							storedRecord.host = host;
						}
					} else if (k.equals("SdkVersion")) {
						storedRecord.sdkVersion = v;
					} else if (k.equals("DeviceModel")) {
						storedRecord.deviceModel = v;
					} else if (k.equals("Platform")) {
						storedRecord.platform = v;
					} else if (k.equals("SymMethod")) {
						storedRecord.symMethod = v;
					} else if (k.equals("CrashStyle")) {
						storedRecord.crashStyle = v;
					} else if (k.equals("CountryCode")) {
						storedRecord.countryCode = v;
					} else if (k.equals("Carrier")) {
						storedRecord.carrier = v;
					} else if (k.equals("sendTime")) {
						// sendTime is reset to the current time instead of the stored value.
						storedRecord.sendTime = String.valueOf(System
								.currentTimeMillis());
					} else if (k.equals("body")) {
						body = v;
					} else if (k.equals("logLevel")) {
						logLevel = v;
					} else {
						etcParams.put(k, v);
					}
				}
				// record log data.
				String logItemType = storedRecord.logType;
				String logItemSource = storedRecord.logSource;
				NeloLog logItem = new NeloLog(body, logLevel, logItemType,
						logItemSource, storedRecord, storedRecord.sessionId);
				for (Map.Entry<String, String> entry : etcParams.entrySet()) {
					logItem.addField(entry.getKey(), entry.getValue());
				}

				logItem.addField("NetworkType", storedRecord.networkType);
				logItem.addField("SymMethod", storedRecord.symMethod);
				logItem.addField("CrashStyle", storedRecord.crashStyle);
				logItem.addField("SdkVersion", storedRecord.sdkVersion);
				logItem.addField("CountryCode", storedRecord.countryCode);
				logItem.addField("Carrier", storedRecord.carrier);
				logItem.addField("logVersion", storedRecord.logVersion);
				logItem.addField("Platform", storedRecord.platform);
				logItem.addField("DeviceModel", storedRecord.deviceModel);

				logSender.addStored(logItem);
			}
		} catch (Throwable t) {
			Log.e("LOGNCRASH", "Could not parse malformed JSON : " + logFile);
		}

		return true;
	}

	/**
	 * Returns null only on IOException. If the file already exists, createNewFile returns false
	 * and the File is still returned.
	 */
	private static File createLogFile(String logFileName) {
		File file = new File(logFileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e("LOGNCRASH", "[FileHandler] file createNew Failed : "
					+ e.toString());
			file = null;
		}

		return file;
	}

	/**
	 * When enabled, this returns true whether or not any stored logs were found or parsed.
	 */
	final boolean resendStoredLogs(LogRecord logRecord) {
		boolean result = true;
		if (disabled) {
			result = false;
		} else {
			loadStoredLogs(logRecord, logFilePath);
			result = true;
		}

		return result;
	}

	/**
	 * Returns false when the manager is disabled, 2000 messages have been appended, logMsg is
	 * null, or creating or writing the file fails.
	 */
	final boolean appendLog(String logMsg) {
		if (disabled)
			return false;

		if (logCount >= 2000)
			return false;

		if (logMsg == null)
			return false;

		File file = new File(logFilePath);
		if (!file.exists()) {
			if (createLogFile(logFilePath) == null)
				return false;
		}

		try {
			FileOutputStream out = new FileOutputStream(file, true);
			OutputStreamWriter osw = new OutputStreamWriter(out);

			// The trailing comma separates entries, and loadStoredLogs strips the last one before
			// parsing.
			osw.append(logMsg + ",");
			osw.flush();
			osw.close();
			out.close();

			// The count rises only after the write and close succeed.
			logCount++;
		} catch (Throwable e) {
			Log.e("LOGNCRASH", "Could not parse malformed JSON");
			return false;
		}
		String rst = "FileCount : " + logCount;

		return true;
	}
}
