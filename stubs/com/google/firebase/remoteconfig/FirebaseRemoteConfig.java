// Stand-in for Firebase Remote Config, which no registry serves. Its "server" is this machine: fetch()
// completes at once, successfully, with the values set as system properties named
// "firebase.remoteconfig.<key>" (e.g. -Dfirebase.remoteconfig.AdConfig=banner); activateFetched() makes them
// the active values, and a key with no value reads as "", as the real SDK's default for strings.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String PROPERTY_PREFIX = "firebase.remoteconfig.";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> fetch() {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        fetched = values;
        return new Task<Void>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public Task<Void> addOnCompleteListener(OnCompleteListener<Void> listener) {
                listener.onComplete(this);
                return this;
            }
        };
    }

    public boolean activateFetched() {
        active = new HashMap<>(fetched);
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
