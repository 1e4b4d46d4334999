/*
 * Static entry points that forward game history, meta info, inflow steps and connection info to
 * HSPBIPService, and send stability and log entries to TLogService. The payment sequence values
 * stored by the setters are shared static state that reportGameLogData adds to later "payment"
 * reports. Each reporting method that takes a callback wraps it in an HSPUiHttpResHandler that
 * passes the server's HSPResult on if the callback is non-null. Log reporting requires the
 * configured log type to be "logncrash", then either the configuration's TLog HSP log switch or a
 * level threshold.
 */
package com.ixrorio.hsp;

import android.os.Build;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.tlog.TLogService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * HSP BIP(user game history) API<br>
 */
public final class HSPBip {
    
    /**
     * Default constructor<br>
     */
    private HSPBip() {
    }
    
    /** Log tracing tag */
    private static final String TAG = "HSPBip";
    
    /** Log types */
    private static final String LOGTYPE_NELO = "nelo";
    /**
     * Every method here that sends to TLogService first requires the configured log type to equal
     * this value, with a case-sensitive equals.
     */
    private static final String LOGTYPE_TLOG = "logncrash";

    /** Payment sequence values added to payment logs. */
    private static String mPaymentSeq = "";
    /**
     * Sent only when mPaymentSeq is non-empty; in that case this value goes along even when it is
     * still empty.
     */
    private static String mPaytrPaySeq = "";

    /**
     * 결제 시퀀스 번호를 설정합니다.
     * @param paySeq  결제 id
     * 
     */
    public static void setPaySeq(String paySeq)
    {
        // The value persists for all later reports until set again; a null here makes later
        // "payment" reports throw NullPointerException at mPaymentSeq.equals.
        HSPBip.mPaymentSeq = paySeq;
    }

    /**
     * 決済トランザクションのシーケンス番号を設定します。
     * @param paytrPaySeq 決済のId
     * 
     */
    public static void setPaytrPaySeq(String paytrPaySeq)
    {
        HSPBip.mPaytrPaySeq = paytrPaySeq;
    }
    
    /**
     * Collecting historical data with user game
     * 
     * @param logType user history type
     * @param logData History data
     */
    public static void reportGameLogData(final String logType, Map<String, String> logData) 
    {
        // logType must be non-null, and the caller's map is modified in place, so it must be
        // mutable.
        Log.i(TAG, "reportGameLogData(logType=" + logType + ", logData=" + logData + ")");
        // Example: after setPaySeq("P1"), a "payment" report gains paySeq=P1 plus whatever
        // paytrPaySeq holds; with an empty paySeq neither key is added.
        if (logType.equals("payment") && (!mPaymentSeq.equals(""))) {
            logData.put("paySeq", mPaymentSeq);
            logData.put("paytrPaySeq", mPaytrPaySeq);
        }
        // Added to every report and replaces any osVer the caller supplied, e.g. release "13"
        // gives "Android_13".
        logData.put("osVer", "Android_" + Build.VERSION.RELEASE);
        HSPBIPService.requestGameLogData(logType, logData);
    }

    /**
     * Callback interface for reportGameMetaInfo()
     */
    public interface HSPReportGameMetaInfoCB
    {
        /**
         * Callback function, be invoked when reportGameMetaInfo() completed
         * 
         * @param HSPResult Response Result
         */
        void onGameMetaInfoReport(HSPResult HSPResult);
    }
    
    /**
     * Collecting user game meta info
     * 
     * @param type data type
     * @param data User data
     * @param callback HSPReportGameMetaInfoCB, invokes when response receives from server
     */
    public static void reportGameMetaInfo(final String type, Map<String, String> data, final HSPReportGameMetaInfoCB callback) {
        Log.i(TAG, "reportGameMetaInfo(type=" + type + ",data=" + data + ")");
        
        // The response code and body are dropped and only the HSPResult reaches the callback; with
        // a null callback the request is still sent and its result ignored.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler()
        {
            public void onReceive(Object context,
                                  HSPResult hspResult,
                                  int resCode,
                                  Object res)
            {
                if (callback != null) {
                    callback.onGameMetaInfoReport(hspResult);
                }
            }
        };

        HSPBIPService.requestGameMetaInfo( type, data, resHandler);
    }

    /**
     * reportInflowStep() 콜백 인터페이스
     */
    public interface HSPReportInflowStepCB {
        /**
         * reportInflowStep()이 완료되는 경우 통지되는 콜백 함수
         * @param ret Response Result
         */
        public void onInflowStepReport(HSPResult ret);
    }

    /**
     * ユーザーがゲーム中に通過した段階をサーバーに報告します。
     * 
     * @param step	ユーザーがゲーム中に通っている段階の値
     * @param cb	報告が完了した場合に呼び出すコールバック関数
     */
    public static void reportInflowStep(final int step, final HSPReportInflowStepCB cb) {
        Log.i(TAG, "reportInflowStep(step=" + step + ")");
        // Same forwarding as in reportGameMetaInfo: only the HSPResult is passed on, and a null cb
        // is tolerated.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult ret, int id, Object data) {
                if (cb != null) {
                    cb.onInflowStepReport(ret);
                }
            }
        };
        
        HSPBIPService.requestInflowStep(step, resHandler);
    }


    /** 接続報告コールバックインターフェース */
    public interface HSPReportConnectedInfoCB {
        /**
         * HSPBip.reportConnectedInfo()が完了した場合に呼び出されるコールバック関数
         * 
         * @param ret Response Result
         */
        public void onConnectedInfoReport(HSPResult ret);
    }

    /**
     * 接続関連情報をサーバーに報告します。
     * 
     * @param cb	報告が完了した場合に呼び出すコールバック関数
     */
    public static void reportConnectedInfo(final HSPReportConnectedInfoCB cb) {
        Log.i(TAG, "reportConnectedInfo()");
        // Same forwarding handler; this report carries no data from the caller, only the handler.
        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object context, HSPResult ret, int id, Object data) {
                if (cb != null) {
                    cb.onConnectedInfoReport(ret);
                }
            }
        };
        
        HSPBIPService.requestRTAInfo(resHandler);
    }

    /**
     * Nelo Log level definition
     */
    public static enum HSPNeloLogLevel {
        HSP_NELOLOGLEVEL_DEBUG,
        HSP_NELOLOGLEVEL_INFO,
        HSP_NELOLOGLEVEL_WARN,
        HSP_NELOLOGLEVEL_ERROR,
        HSP_NELOLOGLEVEL_FATAL
    }
    
    /**
     * 더 이상 지원되지 않습니다. 로그만 출력합니다.
     * 
     * @param neloLogLevel Log level
     * @param stabilityCode stability code
     * @param message log message
     * @param errorCode error code
     * @param location location
     */
    @Deprecated
    public static void reportNeloLog(final HSPNeloLogLevel neloLogLevel, final String stabilityCode,
            final String message, final String errorCode, final String location) {
        // Nelo 로그의 지원이 중지되었습니다.
        Log.d(TAG, "reportNeloLog is not supported anymore. (equal and over 2.77.1)");
    }

    @Deprecated
    public static void reportNeloStabilityIndex(final HSPNeloLogLevel neloLogLevel, final String stabilityCode, String errorCode) {
        // Both conditions must hold; otherwise the call does nothing, not even the debug log line.
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)
                && HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
            String logLevel = convertLoglevel(neloLogLevel);
            Log.d(TAG, "reportStabilityIndex : " + logLevel.toString()+":"+stabilityCode+":"+errorCode);
            // The three-argument forms pass stabilityCode again in the slot where the
            // four-argument forms pass message.
            TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, stabilityCode, stabilityCode, errorCode, "");
        }
    }
    @Deprecated
    public static void reportNeloStabilityIndex(final HSPNeloLogLevel neloLogLevel, final String stabilityCode, String errorCode, String message) {
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)
                && HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
            String logLevel = convertLoglevel(neloLogLevel);
            Log.d(TAG, "reportStabilityIndex : " + logLevel.toString()+":"+stabilityCode+":"+errorCode);
            // Like the four-argument reportStabilityIndex, this form sends the caller's message.
            TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, stabilityCode, message, errorCode, "");
        }
    }

    /**
     * String-level counterpart of the deprecated enum form; logLevel is passed through unchecked,
     * so it must be non-null for the debug line.
     */
    public static void reportStabilityIndex(final String logLevel, final String stabilityCode, String errorCode) {
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)
                && HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
            Log.d(TAG, "reportStabilityIndex : " + logLevel.toString()+":"+stabilityCode+":"+errorCode);
            TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, stabilityCode, stabilityCode, errorCode, "");
        }
    }
    /**
     * Same gate as the three-argument form; the only difference is the caller's message in the
     * third slot.
     */
    public static void reportStabilityIndex(final String logLevel, final String stabilityCode, String errorCode, String message) {
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)
                && HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
            Log.d(TAG, "reportStabilityIndex : " + logLevel.toString()+":"+stabilityCode+":"+errorCode);
            TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, stabilityCode, message, errorCode, "");
        }
    }

    @Deprecated
    public static void reportNeloLog(final HSPNeloLogLevel neloLogLevel, final String logMassage) {
        
        // Gated on the TLog HSP log switch, not on the level threshold that reportLog applies.
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            String logLevel = convertLoglevel(neloLogLevel);
            if (HSPCore.getInstance().getConfiguration().isTLogHspLog()) {
                Log.d(TAG, "reportNeloLog : " + logLevel.toString() + ":" + logMassage);
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, "", logMassage, "0", "");
            }
        }
    }

    /**
     * 로그 레벨이 설정된 TLog 레벨 이상이면 로그를 서버에 전송합니다.
     * 
     * @param logLevel 로그 레벨입니다.
     * @param logMassage 로그 데이터입니다.
     */
    public static void reportLog(final String logLevel, final String logMassage) {
        
        // Unlike the stability methods, this ignores the TLog HSP log switch and filters by level
        // instead.
        if (HSPCore.getInstance().getConfiguration().getLogType().equals(LOGTYPE_TLOG)) {
            // Example: with a configured TLog level of "WARN", "ERROR" is sent and "INFO" is
            // dropped; see isSendLogFromLogLevel for the ranks.
            if (isSendLogFromLogLevel(logLevel , HSPCore.getInstance().getConfiguration().getTLogLevel())) {
                Log.d(TAG, "reportLogLevel : " + logLevel.toString() + ":" + logMassage);
                TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, "", logMassage, "0", "");
            }
        }
        
    }
    
    /**
     * convert Log level HSPNeloLogLevel to string 
     * @param neloLogLevel level
     * @return log level 
     */
    public static String convertLoglevel(final HSPNeloLogLevel neloLogLevel) {
        String logLevel;
        
        // A null level makes the enum switch throw NullPointerException; the default branch is not
        // reached by the five current constants.
        switch (neloLogLevel) {
        case HSP_NELOLOGLEVEL_DEBUG:
            logLevel = "DEBUG";
            break; 
        case HSP_NELOLOGLEVEL_INFO:
            logLevel = "INFO";
            break; 
        case HSP_NELOLOGLEVEL_WARN:
            logLevel = "WARN";
            break; 
        case HSP_NELOLOGLEVEL_ERROR:
            logLevel = "ERROR";
            break; 
        case HSP_NELOLOGLEVEL_FATAL:
            logLevel = "FATAL";
            break; 
        default:
            logLevel = "DEBUG";
        }
        return logLevel;
    }
    
    /**
     * convert string Log level to HSPNeloLogLevel
     * @param logLevel level
     * @return HSPNeloLogLevel 
     */
    public static HSPNeloLogLevel convertLoglevel(final String logLevel) {
        // Case-insensitive; any unrecognised text falls back to DEBUG, and a null logLevel throws
        // NullPointerException.
        if (logLevel.equalsIgnoreCase("DEBUG")) {
            return HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;
       }
       else if (logLevel.equalsIgnoreCase("INFO")) {
           return HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO;
       }
       else if (logLevel.equalsIgnoreCase("WARN")) {
           return HSPNeloLogLevel.HSP_NELOLOGLEVEL_WARN;
       }
       else if (logLevel.equalsIgnoreCase("ERROR")) {
           return HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
       }
       else if (logLevel.equalsIgnoreCase("FATAL")) {
           return HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL;
       }
       else {
           return HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;
       }
    }
    
    /**
     * Check log send level
     * @param logLevel Current log level
     * @param reqLevString request level to send log
     * @return log sending necessity
     */
    static public boolean isSendLogFromLogLevel(final String logLevel, final String reqLevString) {
        // Ranks DEBUG..FATAL as 1..5; any other text stays 0, so it passes only when the required
        // rank is also 0.
        int logLev = 0;
        if (logLevel.equalsIgnoreCase("DEBUG")) {
             logLev = 1;
        }
        else if (logLevel.equalsIgnoreCase("INFO")) {
            logLev = 2;
        }
        else if (logLevel.equalsIgnoreCase("WARN")) {
            logLev = 3;
        }
        else if (logLevel.equalsIgnoreCase("ERROR")) {
            logLev = 4;
        }
        else if (logLevel.equalsIgnoreCase("FATAL")) {
            logLev = 5;
        }
        
        int reqLev = 0;
        // The constant is the receiver here, so a null reqLevString simply matches nothing and
        // leaves reqLev at 0, which lets every level through.
        if ("DEBUG".equalsIgnoreCase(reqLevString)) {
             reqLev = 1;
        }
        else if ("INFO".equalsIgnoreCase(reqLevString)) {
            reqLev = 2;
        }
        else if ("WARN".equalsIgnoreCase(reqLevString)) {
            reqLev = 3;
        }
        else if ("ERROR".equalsIgnoreCase(reqLevString)) {
            reqLev = 4;
        }
        else if ("FATAL".equalsIgnoreCase(reqLevString)) {
            reqLev = 5;
        }
        else if ("NONE".equalsIgnoreCase(reqLevString)) {
            // NONE ranks above FATAL, so no level passes and nothing is sent.
            reqLev = 9;
        }
                
        // Example: "warn" against "INFO" gives 3 >= 2, sent; "DEBUG" against "ERROR" gives 1 >= 4,
        // not sent.
        return logLev >= reqLev;
    }
    
}
