/*
 * Loads a JSON configuration bundled in the app's assets once, when the singleton is first built,
 * and keeps the parsed ConfigInfo for later reads. The constructor runs load, which reads the
 * whole asset into one string through readAsset and hands it to Gson. An IOException is only
 * printed, which leaves getConfig returning null.
 */
package co.alnoto.config.local;

import android.content.res.AssetManager;

import co.alnoto.App;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppConfigLoader {
    /**
     * Built eagerly when the class initializes, so App.getInstance() must already return a usable
     * context by the first access to this class.
     */
    private static AppConfigLoader instance = new AppConfigLoader();

    public static AppConfigLoader getInstance() {
        return instance;
    }


    private ConfigInfo config;

    private AppConfigLoader() {
        load();
    }

    public ConfigInfo getConfig() {
        return config;
    }

    private void load() {
        Gson gson = new Gson();

        // Load the config file from assets
        try {
            String configJson = readAsset("info.json");

            // Gson reports malformed JSON or wrong value types with runtime exceptions, which the
            // IOException catch below does not handle.
            config = gson.fromJson(configJson, ConfigInfo.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 讀取 assets 檔案
     */
    private String readAsset(String fileName) throws IOException {
        StringBuilder buf = new StringBuilder();

        AssetManager mgr = App.getInstance().getAssets();

        // Throws IOException when no asset of that name exists, and load then leaves config null.
        InputStream in = mgr.open(fileName);
        try {
            BufferedReader bin = new BufferedReader(new InputStreamReader(in));

            String inputLine;
            while((inputLine = bin.readLine()) != null) {
                // Line breaks are dropped while joining lines, which JSON parsing does not need.
                buf.append(inputLine);
            }
        } finally {
            try {
                in.close();
            } catch (Throwable e) {
            }
        }

        return buf.toString();
    }
}
