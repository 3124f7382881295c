/* Stand-in for the app's backend (see Main): a command's refusal. It becomes the ResponseItem's err (code + Chinese
   message), so the app shows the message; only APP_ERROR_CODE values the enum defines are used. */
package standin.server;

import com.dallenia.basic.ErrProto.APP_ERROR_CODE;
import com.google.protobuf.MessageLite;

public final class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public final APP_ERROR_CODE code;
    /** Optional body sent with the error (the app may parse it on error, e.g. PingRsp). */
    public final transient MessageLite body;

    public ApiError(APP_ERROR_CODE code, String message) {
        this(code, message, null);
    }

    public ApiError(APP_ERROR_CODE code, String message, MessageLite body) {
        super(message, null, false, false);
        this.code = code;
        this.body = body;
    }

    /** A malformed request or a command this server does not answer. */
    public static ApiError bad(String message) {
        return new ApiError(APP_ERROR_CODE.AEC_ERR_10, message);
    }

    /** Account problems: no session, unknown account, wrong password. */
    public static ApiError account(String message) {
        return new ApiError(APP_ERROR_CODE.AEC_ERR_1100, message);
    }

    /** A wrong or expired SMS verification code. */
    public static ApiError code(String message) {
        return new ApiError(APP_ERROR_CODE.AEC_ERR_1104, message);
    }

    /** A phone number that is malformed, already registered or not registered. */
    public static ApiError phone(String message) {
        return new ApiError(APP_ERROR_CODE.AEC_ERR_1105, message);
    }

    /** Something the request names does not exist (work, device, user). */
    public static ApiError notFound(String message) {
        return new ApiError(APP_ERROR_CODE.AEC_ERR_1106, message);
    }

    /** The request conflicts with the state (device or WeChat account bound elsewhere, work already added). */
    public static ApiError conflict(String message) {
        return new ApiError(APP_ERROR_CODE.AEC_ERR_1107, message);
    }
}
