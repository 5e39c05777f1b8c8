package co.alnoto.glide.scroll;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class LayoutSlideAnimator implements View.OnLayoutChangeListener {
    private PointF anchorPoint;
    private int animDuration = 300;
    private int anchorIndex = 0;

    public void setAnchor(int x, int y) {
        anchorPoint = new PointF(x, y);
    }

    @Override
    public void onLayoutChange(View recyclerView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // make sure to only listen to first layout change
        recyclerView.removeOnLayoutChangeListener(this);

        if (!(recyclerView instanceof ViewGroup)) {
            return;
        }

        if (((ViewGroup) recyclerView).getChildCount() == 0) {
            return;
        }

        if (anchorPoint == null) {
            // no anchor set: use the position of the child at the anchor index
            anchorPoint = new PointF(
                    ((ViewGroup) recyclerView).getChildAt(anchorIndex).getX(),
                    ((ViewGroup) recyclerView).getChildAt(anchorIndex).getY()
            );
        }

        // animate children from the anchor point to their laid out positions
        for (int i = 0, cnt = ((ViewGroup) recyclerView).getChildCount(); i < cnt; i++) {
            final View child = ((ViewGroup) recyclerView).getChildAt(i);

            // this is the new offset relative to the new view position
            child.setTranslationX(anchorPoint.x - child.getLeft());
            child.setTranslationY(anchorPoint.y - child.getTop());

            child.animate()
                    .translationX(0)
                    .translationY(0)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .withLayer()
                    .start();
        }

    }
}
