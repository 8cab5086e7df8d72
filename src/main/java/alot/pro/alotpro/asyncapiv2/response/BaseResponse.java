package alot.pro.alotpro.asyncapiv2.response;

import alot.pro.alotpro.enums.ResponseCode;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every server answer: the response code (sent as the ordinal of ResponseCode) and
 * the server time in ms.
 */
public class BaseResponse {
    @SerializedName("responseCode")
    private int code = ResponseCode.INTERNAL_ERROR.ordinal();
    private long time = 0;

    public ResponseCode getResponseCode() {
        return ResponseCode.values()[code];
    }

    public ResponseCode getResponseCodeEnum() {
        return getResponseCode();
    }

    public ResponseCode getResponseCodeType() {
        return getResponseCode();
    }

    public long getTime() {
        return time;
    }
}
