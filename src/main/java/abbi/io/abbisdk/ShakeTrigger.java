package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;

import com.squareup.seismic.ShakeDetector;

import org.json.JSONObject;

/**
 * Process-wide singleton that loads a preview promotion on a shake and posts capture-mode work to
 * the main thread.
 */
public class ShakeTrigger implements ShakeDetector.Listener {

    private static volatile ShakeTrigger instance      = null;

    private ShakeDetector shakeDetector;
    private boolean captureStarted = false;

    private JSONObject promotion;
    private int shakeCount = 0;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ShakeTrigger getInstance() {
        if (instance == null) {
            instance = new ShakeTrigger();
        }

        return instance;
    }

    /**
     * Register event handler for shake events.
     *
     * @param promotion json with the promotion
     */
    public void start(final JSONObject promotion){
        Logger.debug("called with value: %s" , promotion.toString());

        // Each call replaces the stored promotion and creates and starts a new detector.
        this.promotion = promotion;

        SensorManager sensorManager = (SensorManager) ABBI.getApp().getSystemService(Context.SENSOR_SERVICE);
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
    }

    /**
     * Starts a variable test.
     */
    public void startVariableTest() {
        Logger.log("=== Start Variable Test", ShakeTrigger.class.getName(), Log.DEBUG);
        ViewTransitionTracker.getInstance().runOnMainThread(new VariableTestTask(this));
    }

    /**
     * Enter the client app in to the capture mode.
     */
    public void startCaptureMode() {
        Logger.log("=== Start Capture Mode screenshot taken", ShakeTrigger.class.getName(), Log.DEBUG);

        //this bool is to ensure that we don't startCaptureMode multiple times.
        if (!this.captureStarted) {
            this.captureStarted = true;
            ViewTransitionTracker.getInstance().runOnMainThread(new CaptureStartTask(this));
        }
    }

    public void stopCaptureMode() {
        if (this.captureStarted) {
            ViewTransitionTracker.getInstance().runOnMainThread(new NoOpTask(this));
        }

        // getInstance returns this same singleton. Resetting the count lets the next shake load
        // the promotion again.
        ShakeTrigger.getInstance().resetShakeCount();
    }

    public void resetShakeCount() {
        shakeCount = 0 ;
    }

    /**
     * Shake handle function. On the first detected shake, loads the promotion that was saved to "promotion" var.
     */
    @Override
    public void hearShake() {
        Logger.log("=== hearShake " , ShakeTrigger.class.getName(), Log.DEBUG);

        // Only the first shake after start or resetShakeCount loads the promotion, so repeated
        // shakes do not load it again. Shakes before start has stored a promotion do nothing.
        if ( promotion != null  && shakeCount < 1) {
            shakeCount = shakeCount + 1;
            ABPromotionLoader.loadPromotion(promotion, PromotionViewPojo.PromotionSourceType.PREVIEW);
        }
    }

}
