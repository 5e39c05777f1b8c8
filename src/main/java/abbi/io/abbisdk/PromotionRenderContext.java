/*
 * Bundles what a promotion view needs to render: the promotion view data, its walkthrough step
 * metadata, the screen size taken at construction, and a width and height set later through
 * setSize. The view mode and the JSON are read through from the PromotionViewPojo instead of being
 * stored here.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Point;

import org.json.JSONObject;

public class PromotionRenderContext extends SdkBaseModel {
    private int width;
    private int height;
    private final Point screenSize;
    private final WalkthroughMeta step;
    private final PromotionViewPojo promotion;

    public PromotionRenderContext(Context context, PromotionViewPojo pojo, WalkthroughMeta holder) {
        promotion = pojo;
        step = holder;
        screenSize = ViewUtils.getScreenSize(context);
    }

    public WalkthroughMeta getStep() {
        return step;
    }

    /**
     * Width and height stay 0 until this is called.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PromotionViewPojo getPromotion() {
        return promotion;
    }

    public PromotionViewPojo.PromotionSourceType getViewMode() { return promotion.getSource(); }

    public JSONObject getPromotionJson() {
        return promotion.getData();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Point getScreenSize() {
        return screenSize;
    }
}
