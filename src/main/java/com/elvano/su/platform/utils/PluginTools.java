/*
 * Three public requests share one private post routine. loginVerify and getOrderId wrap their
 * parameters with platformData, while getOtherInfo posts its fields unchanged. post runs every
 * request on a single background thread, so requests never overlap and finish in the order they
 * were issued. It then posts the parsed code, msg and data to the main looper, where the caller's
 * Answer decides whether to report to CallBackListenerManager or to the plug-in's callback. Any
 * failure, from encoding through parsing, becomes code 0 with an error message, so each request
 * gets exactly one answer.
 */
package com.elvano.su.platform.utils;

import android.os.Handler;
import android.os.Looper;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the platform server named by "platform_url" in the settings. Each request posts
 * osdk_conf_id and params (Base64 of a JSON object) off the main thread; the server answers
 * {"code":…,"msg":…,"data":{…}}, and the answer is handed back on the main thread.
 */
public class PluginTools {
    private static final String TAG = "PluginTools";
    /**
     * One worker thread serves all requests, so they run strictly one at a time in submission
     * order. Nothing here ever shuts the thread down.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    /**
     * Internal continuation that receives the server's code, msg and data; post always invokes it
     * on the main thread.
     */
    private interface Answer {
        void onAnswer(int code, String msg, JSONObject data);
    }

    /**
     * Code 1 reports the server's data as the login result; a refusal or no answer reports the
     * message with -10104.
     */
    public static void loginVerify(String uid, JSONObject params) {
        MelleRelLog.d(TAG, "loginVerify " + uid);
        // uid is only logged. The server receives only what params holds, wrapped by platformData.
        post("/login/verify", platformData(params), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // Only code 1 counts as success. Code 0 also covers a network or parse failure,
                // and in that case msg starts with "platform server error".
                if (code == 1) {
                    // The game receives the JSON text of the data object as the login message,
                    // with code 1.
                    CallBackListenerManager.getInstance().callLoginResult(data.toString(), 1);
                } else {
                    CallBackListenerManager.getInstance().callLoginResult(msg, -10104);
                }
            }
        });
    }

    /**
     * Code 1 hands the server's data and its order id to the plug-in; anything else is reported
     * to the game as a pay failure, since the plug-in handles only success.
     */
    public static void getOrderId(String plugin, int price, int count, String productName, String productDesc,
                                  String notifyUrl, GameData gameData, final BaseTools.IOrderIdSuccessCallBack callBack) {
        MelleRelLog.d(TAG, "getOrderId " + plugin);
        // Builds the JSON that platformData later Base64-encodes into the params field. gameData
        // is not sent.
        JSONObject params = new JSONObject();
        // With these String keys and int or String values, put cannot fail, so the catch only
        // logs. A null String value leaves its key out instead of failing.
        try {
            params.put("plugin", plugin);
            params.put("price", price);
            params.put("count", count);
            params.put("product_name", productName);
            params.put("product_desc", productDesc);
            params.put("notify_url", notifyUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/order/create", platformData(params), new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                if (code == 1) {
                    // The order id is read from data's order_id field; optString returns its
                    // default when that field is absent.
                    callBack.onSuccess(data.toString(), data.optString("order_id"));
                } else {
                    // callBack has only a success method, so failures go straight to the game's
                    // pay result with the server's msg and -10204.
                    CallBackListenerManager.getInstance().callPayResult(msg, -10204);
                }
            }
        });
    }

    /**
     * Posts the fields as given; the plug-in gets the server's code with its data, or with its
     * message when there is no data.
     */
    public static void getOtherInfo(Map<String, String> fields, final BaseTools.IOtherJsonCallBack callBack) {
        MelleRelLog.d(TAG, "getOtherInfo");
        // Unlike the other two requests, this one adds no osdk_conf_id and no Base64 wrapping to
        // the fields.
        post("/other/info", fields, new Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                // Every code is passed through, including 0 for a failure. The content is data's
                // JSON text when data is present, otherwise msg.
                callBack.onCallBack(code, data != null ? data.toString() : msg);
            }
        });
    }

    /**
     * Example: params {"uid":"u"} becomes two form fields. osdk_conf_id comes from the settings,
     * or their empty default, and params holds the Base64 of that JSON text.
     */
    private static Map<String, String> platformData(JSONObject params) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
        fields.put("params", StringUtil.toBase64fromString(params.toString()));
        return fields;
    }

    private static void post(final String path, final Map<String, String> fields, final Answer answer) {
        // The path is appended to platform_url as it is. If platform_url is unset, the URL is just
        // the path, new URL then throws inside the try, and the caller gets code 0.
        final String url = PlatformConfig.getInstance().getData("platform_url", "") + path;
        // The Handler is created on the calling thread but bound to the main looper, so answers
        // reach the main thread whichever thread made the request.
        final Handler main = new Handler(Looper.getMainLooper());
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                // code stays 0 unless the reply parses, so 0 marks every failure path. msg is
                // always assigned, either in the try or in the catch.
                int code = 0;
                String msg;
                JSONObject data = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        // Joins the fields as key=value pairs separated by &, with each side
                        // URL-encoded as UTF-8; for example a field a with value "x y" gives
                        // a=x+y. The pairs follow the HashMap's order, which is not fixed. A null
                        // key or value throws, which becomes a code 0 answer.
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 5 s to connect and 10 s per read; a timeout throws and is reported as
                    // code 0.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Writing the body sends the request. The try-with-resources closes the stream
                    // before the response is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    // getInputStream throws for HTTP statuses of 400 and above. Those become code
                    // 0 answers carrying the exception text, not the server's body.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop; each chunk is
                        // appended as it arrives.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            text.write(buffer, 0, n);
                        }
                    }
                    // A body that is not JSON throws here and becomes code 0. A missing code gives
                    // 0, a missing msg gives optString's default, and a data field that is missing
                    // or not an object gives null.
                    JSONObject reply = new JSONObject(text.toString("UTF-8"));
                    code = reply.optInt("code");
                    msg = reply.optString("msg");
                    data = reply.optJSONObject("data");
                } catch (Exception e) {
                    msg = "platform server error: " + e;
                }
                MelleRelLog.d(TAG, url + " answered " + code + " " + msg);
                // The anonymous Runnable below can capture only effectively final values, and
                // code, msg and data are reassigned above, hence these final copies.
                final int answerCode = code;
                final String answerMsg = msg;
                final JSONObject answerData = data;
                // The answer runs on the main thread after the task currently running there, so
                // callers may call the game's listeners directly.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(answerCode, answerMsg, answerData);
                    }
                });
            }
        });
    }
}
