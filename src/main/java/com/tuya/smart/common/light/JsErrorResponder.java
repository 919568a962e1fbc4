/*
 * Turns an error response object into a failed bridge reply. It marks the object unsuccessful,
 * stores the error code, converts it to JSON with fastjson and passes it to the completion
 * handler. A flag chooses which of the handler's two methods receives it.
 */
package com.tuya.smart.common.light;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.jsbridge.data.ErrorResponseData;
import com.tuya.smart.jsbridge.dsbridge.CompletionHandler;

public class JsErrorResponder {

    public static void respondError(ErrorResponseData errorResponseData, int errorCode, CompletionHandler<Object> handler, boolean keepCallbackAlive) {
        errorResponseData.setSuccess(false);
        errorResponseData.setErrorCode(errorCode);
        // True routes the JSON to bdpdqbp and false routes it to pdqppqb; both receive the same
        // payload.
        if (keepCallbackAlive) {
            handler.bdpdqbp(JSON.toJSON(errorResponseData));
        } else {
            handler.pdqppqb(JSON.toJSON(errorResponseData));
        }
    }

    /**
     * Always passes true, so the reply goes through bdpdqbp.
     */
    public static void respondErrorKeepAlive(ErrorResponseData errorResponseData, int errorCode, CompletionHandler<Object> handler) {
        respondError(errorResponseData, errorCode, handler, true);
    }
}
