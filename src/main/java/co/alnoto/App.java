/*
 * Application class that, on creation, publishes itself and one shared OkHttpClient through static
 * getters. It then starts the analytics, image loading, crash reporting, ad and Firebase
 * libraries. A foreground listener, kept as a field, logs background and foreground changes and
 * sets created once a foreground change passes the config check.
 */
package co.alnoto;

import android.support.multidex.MultiDexApplication;

import co.alnoto.ads.AdManager;
import co.alnoto.config.ConfigManager;
import co.alnoto.util.ForegroundDetector;
import co.alnoto.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.c;

import okhttp3.OkHttpClient;

public class App extends MultiDexApplication {
   /**
    * Package-visible and replaced on each onCreate; getHttpClient returns null before then.
    */
   static OkHttpClient httpClient;
   /**
    * Null until onCreate runs.
    */
   private static App instance = null;
   private final boolean enabled = true;
   private final String tag = this.getClass().getSimpleName();
   private boolean created = false;
   private ForegroundDetector.ForegroundListener foregroundListener = new ForegroundDetector.ForegroundListener() {
      @Override
      public void onBackground() {
         Logger.logIf(true, App.this.tag + ", onBecameBackground(); is created = " + App.this.created);
      }

      @Override
      public void onForeground() {
         // App.getInstance() is passed here, which depends on onCreate having already set
         // instance.
         if(ConfigManager.getInstance(App.getInstance()).isInterForegroundEnabled()) {
            if(App.this.created) {
            }
            Logger.logIf(true, App.this.tag + ", onBecameForeground(); is created = " + App.this.created);
            // created starts false and becomes true only here, after the config check passes, so
            // onBackground reports whether such a foreground change has happened yet.
            App.this.created = true;
         }
      }
   };

   public static App getInstance() {
      return instance;
   }

   public static OkHttpClient getHttpClient() {
      return httpClient;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Assigned first, so any later getInstance call made during this method returns this object.
      instance = this;
      httpClient = new OkHttpClient();
      Logger.logIf(true, this.tag + ", ====================================================");
      Logger.logIf(true, this.tag + ", App, onCreate();");
      Logger.logIf(true, this.tag + ", App, version code = 112");
      Logger.logIf(true, this.tag + ", ====================================================");
      FlurryAgent.setLogEnabled(false);
      FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
      // HIGH lets Glide give its caches a larger share of memory than the default.
      Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
      com.facebook.FacebookSdk.sdkInitialize(this.getApplicationContext());
      com.facebook.appevents.AppEventsLogger.activateApp(this);

      c.a(this, new Crashlytics());
      // This must run before any interstitial request or show on AdManager, since initialize is
      // what creates the interstitial.
      AdManager.getInstance().initialize(getApplicationContext());
      com.google.firebase.a_2.a(getApplicationContext());
   }
}
