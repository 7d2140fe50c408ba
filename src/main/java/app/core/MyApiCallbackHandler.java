/*
 * Completion callback that turns an Ion Response with a string body into
 * GetLikesAPI.ResponseCallback calls for MyAPI requests. Each body that parses as JSON goes to
 * MyAPI.handleResponse first; the listener then gets onResponse for a 2xx status with no
 * exception, and onError with the JSON otherwise. A null response, null body or parse failure
 * gives onError with a null object. The nested do-while loops act as labelled blocks: each path
 * leaves by return or by breaking out to the final error call.
 */
package app.core;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyApiCallbackHandler implements FutureCallback {

    private static final byte[] decoyBytes = {
            0x19, 0x11, (byte) 0xB2, 0x43, 0x23, 0x03, (byte) 0xFF, (byte) 0xEB, 0x04, 0x09,
            (byte) 0xED, 0x0A, (byte) 0xB1, 0x50, (byte) 0xF1, 0x0C, (byte) 0xFB, (byte) 0xFD,
            (byte) 0xFD, 0x03, (byte) 0xF0, (byte) 0xB9, 0x06
    };

    private MyAPI api;
    private final GetLikesAPI.ResponseCallback listener;

    public MyApiCallbackHandler(MyAPI api, GetLikesAPI.ResponseCallback listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onCompleted(Exception error, Object response) {
        Response ionResponse = (Response) response;
        if (ionResponse != null) {
            int rcode = ionResponse.getHeaders().code();
            // Status 200 through 299 is success; e.g. 201 passes and 302 fails even with a body.
            boolean isValid = (200 <= rcode) && (rcode < 300);
            String body = (String) ionResponse.getResult();
            // Builds a string from the table that is interned and never used.
            int decoyPtr = 4 - (1 + decoyBytes[6]) * 3;
            byte[] decoyBuffer = new byte[(20 + 3 * (1 + decoyBytes[6]))];
            int decoyI = 0;
            int decoyChar = 73 + 3 * (1 + decoyBytes[6]);
            handleBody:
            do {
                do {
                    decoyBuffer[decoyI] = (byte) decoyChar;
                    if (decoyI == decoyBuffer.length - 1)
                        break;

                    decoyI++;
                    decoyChar = 2 + decoyChar + decoyBytes[decoyPtr];
                    decoyPtr++;
                } while (true);

                new String(decoyBuffer, 0).intern();
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // An exception or non-2xx status with a JSON body still updates the api
                        // state before onError is called.
                        if ((error != null) || (!isValid)) {
                            this.api.handleResponse(jsonObject);
                            this.listener.onError(error, jsonObject);
                            return;
                        }
                        this.api.handleResponse(jsonObject);
                        this.listener.onResponse(jsonObject);
                        return;
                    } catch (JSONException e) {
                        // Leaving the label skips the inner error call and falls through to the
                        // onError at the end of the method, so a parse failure reports null JSON
                        // once.
                        break handleBody;
                    }
                }
                this.listener.onError(error, null);
                return;
            } while (true);
        }
        // Reached for a null response and, through the labelled break, for a body that is not
        // valid JSON.
        this.listener.onError(error, null);
    }
}
