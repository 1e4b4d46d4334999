package jp.quatenex.common.android.billing;

import java.util.Map;

/**
 * Answer of the reservation server, or the client's failure code (91, 92, 99) in status.
 */
public class ReservationResult {
    /**
     * Holds either the server's status or one of the client codes 91, 92 or 99.
     */
    public int status;
    public String message;
    public String errorCode;
    public String nhnOrderId;
    public Map<String, String> extras;

    public ReservationResult() {
    }

    @Override
    public String toString() {
        // extras prints through Map.toString; null fields show as "null".
        return "ReservationResult [status=" + status + ", message=" + message + ", errorCode=" + errorCode + ", nhnOrderId=" + nhnOrderId
                + ", extras=" + extras + "]";
    }
}
