/*
 * Static helpers for view work. They convert between pixels and dp, find the activity's content or
 * decor container and its position, and build readable labels for views from text, description or
 * resource name. They also wrap version-dependent calls for backgrounds and attachment, plus a
 * reflective touch-listener lookup. The helpers hold no state; calcViewYLocation combines
 * getContainerId with the tracker's current activity to turn window coordinates into container
 * coordinates.
 */
package abbi.io.abbisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewUtils {

    public static int pxToDp(int px) {
        // Uses the system display density and truncates: 300 px at density 2.0 gives 150, and 301
        // px also gives 150.
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getContainerId(Activity activity, boolean useDecorView) throws Exception {
        int containerId;
        // With useDecorView, the decor view is given a fixed id and that id is returned, so
        // findViewById with the result finds the decor view; otherwise the standard content frame
        // id is returned.
        if (useDecorView) {
            containerId = assignDecorId(activity);
            SdkLog.debug("container: decor: %s",containerId);
        } else {
            containerId = android.R.id.content;
            SdkLog.debug("container: id.content: %s",android.R.id.content);
        }
        return containerId;
    }

    public static int dpToPx(Context context, int px) {
        // The value is multiplied by density, so it is treated as dp: 10 at density 2.625 is
        // 26.25, truncated to 26.
        return (int) (px * context.getResources().getDisplayMetrics().density);
    }

    public static int getDimenPixelSize(Context context, String name) {
        try {
            Resources r = context.getResources();
            int id = r.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 when the framework has no dimen of that name, so the method
            // then returns 0, as it also does on any exception.
            if (id > 0) {
                return r.getDimensionPixelSize(id);
            }
        } catch (Exception e) {
            SdkLog.error("Exception: " + e.toString());
        }
        return 0;
    }

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds: 1,999 ms gives 1 s.
        return System.currentTimeMillis() / 1000;
    }

    public static Point getScreenSize(Context c) {
        Point size = new Point();
        final WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }



    public static String getHintText(EditText child) {
        String lbl = "";
        try {
            // A null hint throws on toString; the exception is caught and the label stays empty.
            lbl = child.getHint().toString();
        } catch (Exception e) {
            SdkLog.error("error: %s", e.getMessage());
        }
        return lbl;
    }

    public static String getTextOrDescription(TextView child) {
        String lbl = "";
        CharSequence text = child.getText();
        lbl = text.toString();
        // Text wins when non-empty and is capped at 128 characters, so a 200-character label keeps
        // its first 128.
        if (!lbl.isEmpty()) {
            if (lbl.length() > 128)
                lbl = lbl.substring(0, 128);
        } else {
            // When the text is empty, a non-empty content description is used with the same cap;
            // failing that, the label is the view's resource name or class name.
            if (child.getContentDescription() != null) {
                CharSequence desc = child.getContentDescription();
                lbl = desc.toString();
                if (!lbl.isEmpty()) {
                    if (lbl.length() > 128)
                        lbl = lbl.substring(0, 128);
                    return lbl;
                }
            }
            lbl = getViewResourceName(child);
        }
        return lbl;
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void runJavascript(WebView webView, String instructions) {
        // A javascript: URL makes the WebView run the script in its current page.
        webView.loadUrl("javascript:" + instructions);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isViewAttached(View v) {
        // isAttachedToWindow exists from API 19; before that, having a parent counts as attached.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) return v.isAttachedToWindow(); else return v.getParent() != null;
    }

    public static int dpToPxSystem(int dp) {
        // Like dpToPx, but reads system resources, so no context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static ViewGroup getContentView(Activity act) {
        return (ViewGroup) act.findViewById(android.R.id.content);
    }

    public static String getViewLabel(View v) {
        String lbl;
        // Text views use their text, then their description, then their resource name; all other
        // views use the resource name only.
        if (v instanceof TextView) {
            lbl = getTextOrDescription((TextView) v);
        } else {
            lbl = getViewResourceName(v);
        }
        return lbl;
    }

    public static int calcViewYLocation(int Y) {
        int actionBarHeight = 0;
        try {
            Activity activity = ViewTransitionTracker.getInstance().getActivity();
            // Picks the same container as getContainerId would: the decor view when the action bar
            // is empty, the content frame otherwise.
            boolean isActionBarEmpty = SdkUtils.hasEmptyActionBar(activity);
            int container = ViewUtils.getContainerId(activity, isActionBarEmpty);
            View v = activity.findViewById(container);

            int loc[] = new int[2];
            v.getLocationInWindow(loc);

            // loc[1] is the container's top within the window, so Y 500 with the container at 80
            // gives 420. Any failure returns Y unchanged.
            actionBarHeight = loc[1];
            Y -= actionBarHeight;
        } catch (Exception e) {
            SdkLog.error("calcViewYLocation error: " + e.getMessage());
        }
        return Y;
    }

    /**
     * Assigns a fixed resource id to the activity's decor view.
     *
     * @param activity target activity
     * @return the id assigned to the window's decor view
     * @throws Exception thrown if there is a problem accessing the window.getDecorView() method.
     */
    private static int assignDecorId(Activity activity) throws Exception {
        int id = R.id.abbi_ABPromotionLoader_randomId;
        // Replaces any id the decor view already had.
        activity.getWindow().getDecorView().setId(id);
        return id;
    }

    public static String getViewResourceName(View child) {
        String lbl = "";
        // Views without an id are named by their class. A failed lookup falls
        // back to the id number as text.
        if (child.getId() != View.NO_ID) {
            try {
                lbl = child.getResources().getResourceEntryName(child.getId());
            } catch (Exception e) {
                SdkLog.error("exception. message: %s", e.getMessage());
                lbl = child.getId() + "";
            }
        } else {
            lbl = child.getClass().getSimpleName();
        }
        return lbl;
    }


    public static View.OnTouchListener getOnTouchListener(View v) {
        View.OnTouchListener retVal = null;

        try
        {
            Class<?> viewObj = Class.forName("android.view.View");
            // Reads View's private listener holder by reflection. The holder is null until some
            // listener is set on the view, and in that case the method returns null.
            Field listenerField = viewObj.getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerField != null)
            {
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(v);
            }

            Class<?> listenerInfoObj = Class.forName("android.view.View$ListenerInfo");
            // The touch listener lives in the nested ListenerInfo class; a missing field or class
            // is logged and gives null.
            Field onTouchField = listenerInfoObj.getDeclaredField("mOnTouchListener");

            if (onTouchField != null && listenerInfo != null)
            {
                onTouchField.setAccessible(true);
                retVal = (View.OnTouchListener)onTouchField.get(listenerInfo);
            }
        }
        catch (NoSuchFieldException ex)
        {
            SdkLog.log("getOnTouchListener() No Such Field. " + ex.getMessage(),"ViewsMapper", Log.ERROR);
        }
        catch (IllegalAccessException ex)
        {
            SdkLog.log("getOnTouchListener() Illegal Access. " + ex.getMessage(),"ViewsMapper", Log.ERROR);
        }
        catch (ClassNotFoundException ex)
        {
            SdkLog.log("getOnTouchListener() Class Not Found. " + ex.getMessage(),"ViewsMapper", Log.ERROR);
        }
        return retVal;
    }

    public static Activity getActivity(View v) {
        Activity returnedActivity = null;
        Context cursor = v.getContext();
        // Unwraps context wrappers, such as themed contexts, until an Activity appears; a chain
        // that ends without one returns null.
        while (cursor instanceof ContextWrapper){
            if(cursor instanceof Activity){
                returnedActivity = (Activity) cursor;
                break;
            }
            cursor = ((ContextWrapper)cursor).getBaseContext();
        }
        return returnedActivity;
    }
}
