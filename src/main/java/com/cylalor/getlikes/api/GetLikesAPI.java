/*
 * Keeps one process-wide client that sends form posts to a remote service and hands each response
 * to a callback object from app.core. Most request methods collect the username and user id from
 * MyAPI, add an HMAC signature from sign, and then go through post. post wraps the values for Ion,
 * puts a decoded base URL in front of the path and adds a device-description header. Every
 * parameter name, path and the signing key is rebuilt at call time by decodeString from
 * stringTable. The static helpers turn response JSON into IgMedia objects or into the likes and
 * loaded state, and handleStats also publishes LikesEvent and ProfileEvent on the application
 * message bus.
 */
package com.cylalor.getlikes.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.koushikdutta.ion.Ion;
import com.cylalor.getlikes.GetLikes;

import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.core.ForwardingApiCallback;
import app.core.IgMedia;
import app.core.LikeMediaCallback;
import app.core.LikesResponseCallback;
import app.core.NoOpApiCallback;
import app.core.ReferralAmountCallback;
import app.core.ResultMappingCallback;
import app.core.ResultMappingFallbackCallback;
import app.core.TaggedForwardingCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLikesAPI {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GetLikesAPI instance;
    /**
     * Added to or OR-ed with small constants to form decodeString offsets, including the one used
     * for the signing key.
     */
    private static int keyOffset = 213;
    /**
     * Source bytes for decodeString: each entry is the difference between two neighbouring output
     * characters. Some entries are also read directly as length or seed arguments.
     */
    private static final byte[] stringTable = {75, 86, -1, 110, -13, 11, -21, -30, -15, 40, -29, -2, 6, -14, 50, -15, 7, 8, 1, -5, 8, 65, -77, 4, -10, 0, 10, -5, 7, 71, -83, -1, 19, -13, 10, 3, -17, 14, 5, -19, 13, -14, 4, 3, -9, 1, 11, -6, 1, 15, -22, 3, 6, -12, 0, 4, -3, 57, 11, 0, -56, 2, -15, 71, -63, 3, -2, 6, -14, 69, -58, 3, -13, 3, 4, -10, 20, -15, 0, 66, -53, -12, 2, 62, -50, -15, 7, 58, -2, -17, 11, -13, 21, -19, 15, -12, -2, -6, 7, -6, 11, -11, 8, 7, 2, 14, -13, 4, 13, -12, 8, 12, -13, 8, 11, -12, 13, -8, -3, 13, -22, 3, 6, 8, 1, -5, 8, 65, -77, 4, -10, 0, 10, -5, 7, 71, -70, -12, 3, 2, 77, -77, 8, 1, -5, 8, 65, -82, 13, -12, -4, 16, -14, -1, 8, 1, -5, 8, 65, -77, 4, -10, 0, 10, -5, 7, 71, -76, -3, -8, 24, -19, 13, -14, 4, 3, -9, 1, 11, -6, 1, 15, -22, 3, 6, 2, -2, 8, 1, -5, 8, 65, -77, 4, -10, 0, 10, -5, 7, 71, -77, 8, 1, -5, 8, 2, -10, 5, 13, 2, -2, -4, -7, -4, 21, -5, 3, -19, 19, 2, 14, -13, 19, -10, 5, 52, -1, -5, -46, 52, -54, 49, -4, -43, 52, -6, 3, -48, 44, 2, 4, -7, -1, 2, 1, -1, -47, 45, 6, -48, 51, -7, 1, -45, 44, -2, 10, 2, -7, 13, -19, -1, 3, 13, -18, 3, 0, 13, -9, -6, 21, -10, -11, 15, -8, 17, -13, 9, 3, -19, 26, -17, -5, 3, 15, -5, 7, -18, 14, 6, -2, -13, 10, -14, 3, 6, 5, -3, 14, -1, -13, 19, -13, 3, -2, 6, -14, -12, 7, 46, 27, 8, 1, -5, 8, 2, -10, 5, -30, 14, -13, 69, -20, -38, 2, -9, -6, -1, 19, -13, 10, 3, -17, 14, 5, -19, 13, -14, 4, 3, -9, 1, 11, -6, 1, 15, -22, 3, 6, 8, 1, -5, 8, 65, -77, 4, -10, 0, 10, -5, 7, 71, -84, 12, -13, 8, 11, -12, 13, -8, -3, 13, -22, 3, 6, -30, -15, 84, -44, -29, -2, 6, -14, -1, 19, -17, -2, -1, 5, 13, 2, -2, -4, -7, -4, 21, -20, 10, 2, -7, 13, -19, -1, 3, 13, -2, 3, 11, -17, 18, -17, 43, -27, -27, -8, -3, 7, 1, 68, -84, 5, 79, -80, 15, -17, -1, 14, 69, -41, 8, -15, 48, -36, -29, -19, 19, 8, -14, 0, 18, -6, 2, -12, 6, -5, 15, -3, 1, -11, 11, -13, 11, -2, -12, 6, -5, -5, -3, -8, 24, -19, 13, -14, 4, 3, -9, 1, 11, -6, 1, 15, -22, 3, 6, 8, 2, -7, 17, -10, -11, 15, -8, 8, 1, -5, 8, -33, -45, 10, -14, 3, 6, 5, 68, -8, 27};

    private Context context;
    /**
     * Stays 0 until handleStats reads a count from a response; loaded then becomes true, so 0
     * together with loaded false means no count has arrived yet.
     */
    private int likes;
    /**
     * Written only through setCounter and read only through getCounter; nothing in this class uses
     * it.
     */
    private int counter;
    private boolean loaded;

    /**
     * Static accessors such as this one let code outside the class reach private state of a given
     * instance.
     */
    public static Context getContext(GetLikesAPI getLikesAPI) {
        return getLikesAPI.context;
    }

    private GetLikesAPI(Context context) {
        this.likes = 0;
        this.counter = 0;
        this.loaded = false;
        this.context = context;
    }

    public static void setCounter(GetLikesAPI getLikesAPI, int counter) {
        getLikesAPI.counter = counter;
    }

    /**
     * Only the first caller's context is used, and its application context is stored so that the
     * static singleton does not hold on to an Activity. Every later argument is ignored.
     */
    public static GetLikesAPI getInstance(Context context) {
        if (instance == null) {
            instance = new GetLikesAPI(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The three signed parameters are the username, the user id as decimal text and sign(username
     * + userId); for example, "amy" and 42 sign the text "amy42".
     */
    public void fetchLikes() {
        HashMap hashMap = new HashMap();
        String usernameSync = MyAPI.getInstance(this.context).getUsernameSync();
        long userIdSync = MyAPI.getInstance(this.context).getUserIdSync();
        hashMap.put(decodeString(100, stringTable[16], stringTable[35]), usernameSync);
        hashMap.put(decodeString(keyOffset + 2, stringTable[12], stringTable[35]), Long.toString(userIdSync));
        hashMap.put(decodeString(252, stringTable[17], stringTable[38]), sign(new StringBuilder(String.valueOf(usernameSync)).append(userIdSync).toString()));
        // post returns at once; the response reaches NoOpApiCallback later, on Ion's callback.
        post(decodeString(449, stringTable[23], stringTable[92]), hashMap, new NoOpApiCallback(this));
    }

    public void fetchCounts() {
        HashMap hashMap = new HashMap();
        String usernameSync = MyAPI.getInstance(this.context).getUsernameSync();
        long userIdSync = MyAPI.getInstance(this.context).getUserIdSync();
        hashMap.put(decodeString(100, stringTable[16], stringTable[35]), usernameSync);
        hashMap.put(decodeString(keyOffset + 2, stringTable[12], stringTable[35]), Long.toString(userIdSync));
        hashMap.put(decodeString(252, stringTable[17], stringTable[38]), sign(new StringBuilder(String.valueOf(usernameSync)).append(userIdSync).toString()));
        // The path and both arguments come from table entries, with the seed being the length
        // entry OR 16.
        byte b = stringTable[377];
        byte b2 = stringTable[16];
        post(decodeString(b, b2, b2 | 16), hashMap, new ReferralAmountCallback(this));
    }

    // Sends a request without user credentials or signature.
    public void fetchUnsigned(ResponseCallback responseCallback) {
        // The parameter map is empty, and the response is passed on to the caller's callback
        // through ForwardingApiCallback.
        post(decodeString(379, stringTable[12], stringTable[38]), new HashMap(), new ForwardingApiCallback(this, responseCallback));
    }

    /**
     * It sends the same signed three-field body as fetchLikes, but to a different path, and maps
     * the result back to likesCallback.
     */
    public void loadNextMedia(LikesCallback likesCallback) {
        String usernameSync = MyAPI.getInstance(this.context).getUsernameSync();
        long userIdSync = MyAPI.getInstance(this.context).getUserIdSync();
        HashMap hashMap = new HashMap();
        hashMap.put(decodeString(100, stringTable[16], stringTable[35]), usernameSync);
        hashMap.put(decodeString(keyOffset + 2, stringTable[12], stringTable[35]), Long.toString(userIdSync));
        hashMap.put(decodeString(252, stringTable[17], stringTable[38]), sign(new StringBuilder(String.valueOf(usernameSync)).append(userIdSync).toString()));
        post(decodeString(260, stringTable[5], stringTable[92]), hashMap, new ResultMappingCallback(this, likesCallback));
    }

    /**
     * It sends the same body as loadNextMedia to a different path and uses
     * ResultMappingFallbackCallback instead of ResultMappingCallback.
     */
    public void skipMedia(LikesCallback likesCallback) {
        String usernameSync = MyAPI.getInstance(this.context).getUsernameSync();
        long userIdSync = MyAPI.getInstance(this.context).getUserIdSync();
        HashMap hashMap = new HashMap();
        hashMap.put(decodeString(100, stringTable[16], stringTable[35]), usernameSync);
        hashMap.put(decodeString(keyOffset + 2, stringTable[12], stringTable[35]), Long.toString(userIdSync));
        hashMap.put(decodeString(252, stringTable[17], stringTable[38]), sign(new StringBuilder(String.valueOf(usernameSync)).append(userIdSync).toString()));
        post(decodeString(470, stringTable[17], stringTable[38]), hashMap, new ResultMappingFallbackCallback(this, likesCallback));
    }

    /**
     * str must be JSON object text containing one particular string field. That field's value is
     * read before sending and passed as a tag to TaggedForwardingCallback.
     */
    public void sendRequest(String str, String str2, ResponseCallback responseCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put(decodeString(204, stringTable[5], stringTable[12]), str);
        hashMap.put(decodeString(385, stringTable[151], stringTable[12]), str2);
        try {
            // This throws JSONException when str is not a JSON object or lacks the field, so the
            // catch is reached before anything is sent.
            String string = new JSONObject(str).getString(decodeString(401, stringTable[17], stringTable[17]));
            post(decodeString(271, -stringTable[50], stringTable[61]), hashMap, new TaggedForwardingCallback(this, string, responseCallback));
        } catch (JSONException e) {
            // On that path nothing is posted and responseCallback is never called; the decoded
            // strings here are discarded.
            decodeString(stringTable[35], stringTable[26], stringTable[231]);
            decodeString(409, stringTable[170] - 1, stringTable[14]);
        }
    }

    /**
     * amount is sent as decimal text along with the media's url, caption, thumbnail URL and id.
     * The signature covers all of them, so every field goes into the signed text.
     */
    public void orderLikes(int amount, IgMedia igMedia, ResponseCallback responseCallback) {
        HashMap hashMap = new HashMap();
        String usernameSync = MyAPI.getInstance(this.context).getUsernameSync();
        long userIdSync = MyAPI.getInstance(this.context).getUserIdSync();
        hashMap.put(decodeString(100, stringTable[16], stringTable[35]), usernameSync);
        hashMap.put(decodeString(keyOffset + 2, stringTable[12], stringTable[35]), Long.toString(userIdSync));
        hashMap.put(decodeString(307, stringTable[16], stringTable[5]), igMedia.url);
        hashMap.put(decodeString(91, stringTable[38], stringTable[38] | 18), Integer.toString(amount));
        hashMap.put(decodeString(107, stringTable[111], stringTable[23]), igMedia.caption);
        hashMap.put(decodeString(453, stringTable[275], stringTable[111]), igMedia.thumbnailUrl);
        hashMap.put(decodeString(323, -stringTable[50], stringTable[38]), igMedia.id);
        // The signed text joins the values in a fixed order: username, user id, url, caption,
        // thumbnail URL, media id, amount. A null caption or URL is appended as the text "null".
        hashMap.put(decodeString(252, stringTable[17], stringTable[38]), sign(new StringBuilder(String.valueOf(usernameSync)).append(userIdSync).append(igMedia.url).append(igMedia.caption).append(igMedia.thumbnailUrl).append(igMedia.id).append(amount).toString()));
        // Unlike the other requests, the caller's callback is handed to post directly, without an
        // app.core wrapper.
        post(decodeString(293, stringTable[26], stringTable[277]), hashMap, responseCallback);
    }

    public void likeMedia(IgMedia igMedia, LikesCallback likesCallback) {
        // The like itself goes through MyAPI using the media URL; LikeMediaCallback gets both the
        // media and the caller's callback.
        MyAPI.getInstance(this.context).likeMedia(igMedia.url, new LikeMediaCallback(this, igMedia, likesCallback));
    }

    /**
     * The instance argument is not used; parsing depends only on the JSON.
     */
    public static IgMedia parseItem(GetLikesAPI getLikesAPI, JSONObject jSONObject) {
        return parseItemData(jSONObject);
    }

    /**
     * It reads a nested object and copies four string fields into a new IgMedia.
     */
    private static IgMedia parseItemData(JSONObject jSONObject) {
        try {
            IgMedia igMedia = new IgMedia();
            // If this nested object is missing, the outer catch returns null, so callers must
            // handle a null result.
            JSONObject media = jSONObject.getJSONObject(decodeString(478, stringTable[23], stringTable[5]));
            // Each field has its own try, so a missing field leaves only that IgMedia member unset
            // and the other fields are still read.
            try {
                igMedia.caption = media.getString(decodeString(107, stringTable[111], stringTable[23]));
            } catch (JSONException e) {
                decodeString(stringTable[35], stringTable[26], stringTable[231]);
                decodeString(345, stringTable[280], stringTable[5]);
            }
            try {
                igMedia.thumbnailUrl = media.getString(decodeString(453, stringTable[275], stringTable[111]));
            } catch (JSONException e) {
                decodeString(stringTable[35], stringTable[26], stringTable[231]);
                decodeString(150, 31, stringTable[5]);
            }
            try {
                igMedia.id = media.getString(decodeString(323, -stringTable[50], stringTable[38]));
            } catch (JSONException e) {
                decodeString(stringTable[35], stringTable[26], stringTable[231]);
                decodeString(stringTable[40], -stringTable[432], stringTable[5]);
            }
            try {
                igMedia.url = media.getString(decodeString(307, stringTable[16], stringTable[5]));
            } catch (JSONException e) {
                decodeString(stringTable[35], stringTable[26], stringTable[231]);
                decodeString(183, stringTable[92], stringTable[5]);
            }
            return igMedia;
        } catch (JSONException e) {
            decodeString(stringTable[35], stringTable[26], stringTable[231]);
            decodeString(119, 31, stringTable[5]);
            return null;
        }
    }

    /**
     * This lets code outside the class send through the private post with an explicit instance.
     */
    public static void postRequest(GetLikesAPI getLikesAPI, String path, HashMap params, ResponseCallback responseCallback) {
        getLikesAPI.post(path, params, responseCallback);
    }

    // Each parameter is wrapped in a single-element list, as Ion's body parameters expect.
    private void post(String path, HashMap<String, String> params, ResponseCallback responseCallback) {
        HashMap bodyParameters = new HashMap();
        for (String key : params.keySet()) {
            ArrayList values = new ArrayList();
            values.add(params.get(key));
            bodyParameters.put(key, values);
        }
        // The chain runs asynchronously; the raw string response and its metadata go to
        // LikesResponseCallback, which also wraps the caller's callback.
        Ion.with(this.context).load(new StringBuilder(decodeString(stringTable[231], 35, stringTable[151])).append(path).toString()).setHeader(decodeString(314, stringTable[277], 35), buildDeviceInfo()).setBodyParameters(bodyParameters).asString().withResponse().setCallback(new LikesResponseCallback(this, responseCallback));
    }

    /**
     * A null argument is ignored. The count block and the profile block are independent, so a
     * missing count does not stop the profile from being read.
     */
    public static void handleStats(GetLikesAPI getLikesAPI, JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                // likes and loaded are set before the event is posted, so a subscriber that reads
                // getLikes or isLoaded during the event sees the new value.
                getLikesAPI.likes = jSONObject.getInt(decodeString(438, stringTable[5], stringTable[92]));
                getLikesAPI.loaded = true;
                GetLikes.getApplication().getMessageBus().post(getLikesAPI.new LikesEvent(getLikesAPI.likes));
            } catch (JSONException e) {
            }
            try {
                // getJSONObject throws when the key is absent, so in that case no ProfileEvent is
                // posted.
                JSONObject profile = jSONObject.getJSONObject(decodeString(432, stringTable[12], stringTable[5]));
                if (profile != null) {
                    String title;
                    String body;
                    try {
                        byte b = stringTable[25];
                        // A missing title or body is turned into null rather than dropping the
                        // event, so subscribers must accept null for either field.
                        title = profile.getString(decodeString(b, stringTable[35], -stringTable[50]));
                    } catch (JSONException e) {
                        title = null;
                    }
                    try {
                        byte b2 = stringTable[23];
                        body = profile.getString(decodeString(96, b2, b2));
                    } catch (JSONException e) {
                        body = null;
                    }
                    // The constructor takes body first and title second, which is the reverse of
                    // the order they are read in.
                    GetLikes.getApplication().getMessageBus().post(getLikesAPI.new ProfileEvent(body, title));
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * It builds one header string that describes the app and the device. It starts from fixed
     * decoded defaults for the package and version names, which are replaced when the package
     * lookup succeeds.
     */
    private String buildDeviceInfo() {
        String packageName = decodeString(371, stringTable[17], stringTable[231]);
        String versionName = decodeString(181, stringTable[61], stringTable[29] + 1);
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        byte b = stringTable[25];
        // The pieces are appended in this order: package and version name, SDK level, release
        // string, screen xdpi (truncated to int), width and height in pixels, manufacturer and
        // brand, model, board, locale, and a decoded suffix, with decoded separators between them.
        StringBuilder append = new StringBuilder(new StringBuilder(String.valueOf(packageName)).append(decodeString(379, b, b | 73)).toString()).append(new StringBuilder(String.valueOf(versionName)).append(decodeString(482, stringTable[277], 88)).toString()).append(Build.VERSION.SDK_INT);
        b = stringTable[25];
        append = append.append(decodeString(379, b, b | 73)).append(Build.VERSION.RELEASE);
        b = stringTable[18];
        append = append.append(decodeString(491, b, b | 60)).append(new StringBuilder(String.valueOf((int) this.context.getResources().getDisplayMetrics().xdpi)).append(decodeString(303, stringTable[23], stringTable[76])).toString()).append(new StringBuilder(String.valueOf(this.context.getResources().getDisplayMetrics().widthPixels)).append(decodeString(491, stringTable[25], stringTable[25])).append(this.context.getResources().getDisplayMetrics().heightPixels).toString());
        b = stringTable[18];
        append = append.append(decodeString(491, b, b | 60)).append(new StringBuilder(String.valueOf(Build.MANUFACTURER)).append(decodeString(379, stringTable[25], stringTable[25] | 73)).append(Build.BRAND).toString());
        b = stringTable[18];
        append = append.append(decodeString(491, b, b | 60)).append(new StringBuilder(String.valueOf(Build.MODEL)).append(decodeString(491, stringTable[18], stringTable[18] | 60)).toString()).append(new StringBuilder(String.valueOf(Build.BOARD)).append(decodeString(491, stringTable[18], stringTable[18] | 60)).append(Build.BOARD).toString());
        b = stringTable[18];
        // locale.toString() gives the default locale from the configuration, such as "en_US".
        return append.append(decodeString(491, b, b | 60)).append(this.context.getResources().getConfiguration().locale.toString()).append(decodeString(323, stringTable[25], stringTable[421])).toString();
    }

    public int getLikes() {
        return this.likes;
    }

    public int getCounter() {
        return this.counter;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    // HMAC-SHA256 of message keyed by key, in lower-case hex.
    public String signature(String message, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key is decoded from the table on each call; every signed request in this class goes
     * through here.
     */
    public String sign(String message) {
        return signature(message, decodeString(keyOffset | 8, 31, stringTable[76]));
    }

    // Rebuilds a string from the delta-encoded table: each next char is the previous one minus a table entry.
    private static String decodeString(int offset, int length, int seed) {
        int idx = -1;
        int adjustedLength = length + 1;
        // The result is cut to a byte when stored, so values outside the byte range wrap around.
        int key = 120 - seed;
        offset += 4;
        byte[] buffer = new byte[adjustedLength];
        int endMarker = adjustedLength - 1;
        while (true) {
            idx++;
            buffer[idx] = (byte) key;
            if (idx == endMarker) {
                break;
            }
            key += -stringTable[offset];
            offset++;
        }
        // The deprecated constructor with hibyte 0 maps each byte b to the char (b & 0xff).
        // Interning makes repeated decodes of the same string share one instance.
        return new String(buffer, 0).intern();
    }

    /**
     * Posted by handleStats with the new count. Because this is an inner class, each event keeps a
     * reference to the client that created it.
     */
    public final class LikesEvent {
        private GetLikesAPI api = GetLikesAPI.this;
        public int count;

        LikesEvent(int count) {
            this.count = count;
        }
    }

    /**
     * Posted by handleStats when the response carries the profile object; either field may be
     * null.
     */
    public final class ProfileEvent {
        private GetLikesAPI api = GetLikesAPI.this;
        public final String body;
        public final String title;

        ProfileEvent(String body, String title) {
            this.title = title;
            this.body = body;
        }
    }

    /**
     * Its methods are called by the app.core result-mapping and like callbacks, which receive it
     * from loadNextMedia, skipMedia and likeMedia.
     */
    public interface LikesCallback {
        void onEmpty();

        void onItem(IgMedia igMedia);
    }

    /**
     * It receives responses after they pass through LikesResponseCallback; orderLikes hands it to
     * post without a wrapper.
     */
    public interface ResponseCallback {
        void onError(Throwable th, JSONObject jSONObject);

        void onResponse(JSONObject jSONObject);
    }
}
