package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.webkit.WebView;

/**
 * Where a walkthrough's target sits on screen: its rectangle in window pixels, the view that holds
 * it and the screen's size.
 */
public class ElementHighlight {
    private final View view;
    private final RectF bounds;
    private final Point screenSize;

    public ElementHighlight(Activity activity, View view) {
        this.view = view;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        bounds = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        screenSize = ViewUtils.getScreenSize(activity);
    }

    /**
     * An element inside a WebView, at x, y (window pixels) with the given size.
     */
    public ElementHighlight(Activity activity, WebView webView, int x, int y, int width, int height) {
        this.view = webView;
        bounds = new RectF(x, y, x + width, y + height);
        screenSize = ViewUtils.getScreenSize(activity);
    }

    public RectF getBounds() {
        return bounds;
    }

    public View getView() {
        return view;
    }

    public int getScreenWidth() {
        return screenSize.x;
    }

    public int getScreenHeight() {
        return screenSize.y;
    }

    public int getElementWidth() {
        return (int) bounds.width();
    }

    public int getElementHeight() {
        return (int) bounds.height();
    }

    public int getX() {
        return (int) bounds.left;
    }

    public int getY() {
        return (int) bounds.top;
    }

    @Override
    public String toString() {
        return "ElementHighlight{bounds=" + bounds + '}';
    }
}
