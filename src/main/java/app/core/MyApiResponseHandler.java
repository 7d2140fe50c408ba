/*
 * Completion callback for MyAPI requests that maps an Ion Response with a string body onto
 * GetLikesAPI.ResponseCallback. A body parsed as JSON is first given to MyAPI.handleResponse, then
 * the listener receives onResponse when the status is 2xx and no exception occurred, or onError
 * with that JSON otherwise. A null response, null body or parse failure ends in onError with a
 * null object. The two do-while loops serve as blocks: exits are by return or by breaking to the
 * final error call.
 */
package app.core;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.cylalor.getlikes.api.GetLikesAPI;
import com.cylalor.getlikes.api.MyAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyApiResponseHandler implements FutureCallback {

    private static final byte[] decoyBytes = {
            0x07, 0x5E, 0x17, (byte) 0x96, 0x23, 0x03, (byte) 0xFF, (byte) 0xEB, 0x04, 0x09,
            (byte) 0xED, 0x0A, (byte) 0xB1, 0x50, (byte) 0xF1, 0x0C, (byte) 0xFB, (byte) 0xFD,
            (byte) 0xFD, 0x03, (byte) 0xF0, (byte) 0xB9, 0x06
    };

    private MyAPI api;
    private final GetLikesAPI.ResponseCallback listener;

    public MyApiResponseHandler(MyAPI api, GetLikesAPI.ResponseCallback listener) {
        this.api = api;
        this.listener = listener;
    }

    @Override
    public final void onCompleted(Exception error, Object response) {
        Response ionResponse = (Response) response;
        if (ionResponse != null) {
            int rcode = ionResponse.getHeaders().code();
            // Success means a status from 200 to 299; e.g. 200 passes while 500 fails even if the
            // body is JSON.
            boolean isValid = (200 <= rcode) && (rcode < 300);
            String body = (String) ionResponse.getResult();
            // Builds a string from the table that is interned and never used.
            int decoyPtr = 3 - (1 + decoyBytes[6]) * 4;
            int decoyChar = 73 - (1 + decoyBytes[6]) * 4;
            int decoyI = 0;
            byte[] decoyBuffer = new byte[(20 - 4 * (decoyBytes[6] + 1))];
            handleBody:
            do {
                do {
                    decoyPtr++;
                    decoyBuffer[decoyI] = (byte) decoyChar;
                    decoyI++;
                    if (decoyI == decoyBuffer.length)
                        break;

                    decoyChar = 2 + decoyChar + decoyBytes[decoyPtr];
                } while (true);

                new String(decoyBuffer, 0).intern();
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Error replies that still carry JSON update the api state before the
                        // listener hears of the error.
                        if ((error != null) || (!isValid)) {
                            this.api.handleResponse(jsonObject);
                            this.listener.onError(error, jsonObject);
                            return;
                        }
                        this.api.handleResponse(jsonObject);
                        this.listener.onResponse(jsonObject);
                        return;
                    } catch (JSONException e) {
                        // Breaking out of the labelled loop skips the inner onError and continues
                        // to the one at the end, so a bad body is reported once with null JSON.
                        break handleBody;
                    }
                }
                this.listener.onError(error, null);
                return;
            } while (true);
        }
        // Handles both a null response and a body that failed to parse.
        this.listener.onError(error, null);
    }
}
