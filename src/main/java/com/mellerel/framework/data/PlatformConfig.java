/*
 * Lazily created singleton that holds the settings JSON. config starts as an empty object, so
 * every lookup returns its default until load succeeds. load must therefore run before any getData
 * that should see real values, and AppApplication calls it in attachBaseContext.
 */
package com.mellerel.framework.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform settings, read from the app's assets when the application starts.
 */
public class PlatformConfig {
    public static final String FILE = "platform_config.json";
    private static PlatformConfig instance;
    private JSONObject config = new JSONObject();

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /**
     * Reads the settings file and returns its JSON text.
     */
    public String load(Context context) throws IOException, JSONException {
        // A missing asset throws IOException and bad JSON throws JSONException. In both cases
        // config keeps its previous contents, because it is assigned only after a successful
        // parse.
        try (InputStream in = context.getAssets().open(FILE)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            config = new JSONObject(json);
            return json;
        }
    }

    public String getData(String key, String defaultValue) {
        // optString turns non-string values into text; for example, a number 3 gives "3".
        return config.optString(key, defaultValue);
    }
}
