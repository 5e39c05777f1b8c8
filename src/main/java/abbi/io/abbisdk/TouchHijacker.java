/*
 * Routes touches in an activity's view tree through one listener so that a TouchInterceptor sees
 * each press. hijackActivity or forceHijack walks the decor view recursively and installs this
 * object as the OnTouchListener on every leaf view and every WebView, storing any existing
 * listener in a view tag under tagKey. Found WebViews are also reported to the WebViewListener.
 * Hijacked views are remembered weakly, and restoreAll puts each stored listener back or clears
 * the listener, then forgets them all. setEnabled decides whether presses are consumed by default
 * and whether the stored listeners still receive events.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class TouchHijacker implements View.OnTouchListener {
    private final WeakReference activityRef;
    /**
     * The activity, interceptor and listeners are held weakly; once one is collected, the code
     * that uses it is skipped.
     */
    private final WeakReference interceptorRef;
    private final ArrayMap hijackedViews;
    /**
     * View tag id under which the original listener is stored; View.setTag(int, Object) requires
     * an id declared as a resource.
     */
    private final int tagKey;
    private WeakReference pagerListenerRef;
    private WeakReference webViewListenerRef;
    private boolean enabled;
    /**
     * False until forceHijack runs, and nothing here resets it afterwards; while it is false,
     * hijackView re-registers views it has already recorded.
     */
    private boolean hijackActive;

    TouchHijacker(WeakReference ref, int tag, TouchInterceptor interceptor) {
        enabled = true;
        activityRef = ref;
        tagKey = tag;
        interceptorRef = new WeakReference(interceptor);
        hijackedViews = new ArrayMap<>();
        pagerListenerRef = new WeakReference(null);
        webViewListenerRef = new WeakReference(null);
    }

    private void hijackView(View view) {
        // Once hijackActive is set, a view already in the map is left alone; because views are
        // keyed by view.toString(), views with equal strings share one entry.
        if (!hijackActive || !hijackedViews.containsKey(view.toString())) {
            hijackedViews.put(view.toString(), new WeakReference(view));
            View.OnTouchListener onTouch = ViewUtils.getOnTouchListener(view);
            if (onTouch != null) {
                // Skipping when the current listener is this object keeps a second pass from
                // overwriting the stored original with the hijacker itself.
                if (onTouch != this)
                    view.setTag(this.tagKey, onTouch);
                else
                    Logger.info("handleAddingOnTouchIfNeeded() touch is already hijacked. view details: %s", ViewUtils.getViewResourceName(view));
            }

            view.setOnTouchListener(this);
        }
    }

    private void hijackChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Plain ViewGroups only have their children hijacked, not themselves; a WebView is a
            // ViewGroup but is hijacked as well, after its children.
            if (child instanceof ViewGroup) {
                hijackChildren((ViewGroup) child);

                if (child instanceof WebView) {
                    hijackView(child);
                    if (webViewListenerRef.get() != null) {
                        ((WebViewListener) webViewListenerRef.get()).onWebViewFound((WebView) child);
                    }
                } else if (child instanceof ViewPager) {
                    if (pagerListenerRef.get() != null) {
                        ((ViewPager) child).addOnPageChangeListener((ViewPager.OnPageChangeListener) pagerListenerRef.get());
                    }
                }
            } else {
                hijackView(child);
            }
        }
    }

    private void restoreView(View view) {
        Object onTouchListener = view.getTag(tagKey);
        if (onTouchListener != null) {
            view.setOnTouchListener((View.OnTouchListener) onTouchListener);
            view.setTag(tagKey, null);
        } else {
            view.setOnTouchListener(null);
        }
    }

    public void setWebViewListener(WebViewListener listener) {
        webViewListenerRef = new WeakReference(listener);
    }

    void setEnabled(boolean enable) {
        enabled = enable;
    }

    boolean hijackActivity() {

        try {
            if (activityRef.get() != null) {
                ViewGroup decorView = ViewUtils.getDecorView((Activity) activityRef.get());
                if (decorView == null) {
                    return false;
                }

                // A decor view with no children makes this return false and hijack nothing.
                if (decorView.getChildCount() < 1) {
                    return false;
                }

                hijackChildren(decorView);
                return true;
            }
        } catch (Exception e) {
            Logger.error("error: %s", new Object[]{e.getMessage()});
        }

        return false;
    }

    void forceHijack() {
        try {
            if (activityRef.get() != null) {
                hijackActive = true;
                hijackChildren(ViewUtils.getDecorView((Activity) activityRef.get()));
            }
        } catch (Exception e) {
            Logger.error("error: %s", new Object[]{e.getMessage()});
        }

    }

    void restoreAll() {
        try {
            Iterator it = hijackedViews.values().iterator();

            while (it.hasNext()) {
                WeakReference viewRef = (WeakReference) it.next();
                View view = (View) viewRef.get();
                if (view != null) {
                    restoreView(view);
                }
            }

            // Cleared even when some views were already collected, so a later hijack starts from
            // an empty map.
            hijackedViews.clear();
        } catch (Exception e) {
            Logger.error("error: %s", new Object[]{e.getMessage()});
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) goes to the interceptor. Other actions reach the saved original
        // listener while disabled, and otherwise return false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isListenerExists = view.hasOnClickListeners();
            Object originalOnTouch = view.getTag(tagKey);
            boolean isOnTouchExists = originalOnTouch != null;

            // Result used when the interceptor is gone: the press is consumed only while enabled.
            boolean returnVal = enabled;

            if (interceptorRef.get() != null) {
                // The interceptor gets view-local coordinates truncated to int and whether the
                // view has a click listener or a stored touch listener, and its answer becomes the
                // result. Example: when disabled with a stored listener, the interceptor is still
                // called, but the stored listener's answer is returned.
                returnVal = ((TouchInterceptor) interceptorRef.get())
                        .onTouchIntercepted(view, (int) motionEvent.getX(), (int) motionEvent.getY(),
                                isListenerExists || isOnTouchExists);

                if (!enabled && isOnTouchExists) {
                    returnVal = ((View.OnTouchListener) originalOnTouch).onTouch(view, motionEvent);
                }
            }

            return returnVal;

        } else {
            Object originalOnTouch = view.getTag(tagKey);
            if (!enabled && originalOnTouch != null) {
                return ((View.OnTouchListener) originalOnTouch).onTouch(view, motionEvent);
            }
            return false;
        }
    }

    public interface WebViewListener {
        void onWebViewFound(WebView webView);
        void onWebViewUpdated(WebView webView, boolean isTouchable);
    }

    public interface TouchInterceptor {
        boolean onTouchIntercepted(View view, int x, int y, boolean hasListener);
    }
}
