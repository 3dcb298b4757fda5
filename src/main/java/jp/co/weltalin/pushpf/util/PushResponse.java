package jp.co.weltalin.pushpf.util;

/**
 * Result code and message of a request to the push platform; a negative code is an error.
 */
public class PushResponse {
    public final int code;

    public final String message;

    public PushResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PushResponse(code=" + code + ", message=" + message + ")";
    }
}
