/*
 * Static helpers that run short view animations with a ValueAnimator or the view's
 * ViewPropertyAnimator. On each frame, or at the start or end, they change the background color,
 * alpha, visibility or translation. The ViewPropertyAnimator helpers call setListener on the
 * view's single animator, which replaces any listener set on it earlier. crossFadeViews chains
 * three fades by starting each one from the end callback of the one before.
 */
package co.alnoto.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

public class AnimationUtils2 {

    public static void animateBackgroundColor(final View view, int from, int to) {
        // ArgbEvaluator blends each ARGB channel, so from and to must be packed color ints. No
        // duration is set, so the ValueAnimator default of 300 ms applies.
        final ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    public static void fadeOut(final View view) {
        // INVISIBLE is set after the fade, so the view keeps its layout space but is no longer
        // drawn. Alpha stays at 0, so fadeIn is needed to show the view again.
        view.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    public static void fadeIn(final View view) {
        // VISIBLE is set at the start so the fade is seen. A view left at alpha 0 by fadeOut ends
        // fully opaque.
        view.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Moves the view by (pivotNQ - dst) times the animated scale over 100 ms. With pivot (100,
     * 50), dst (40, 20) and scale 0.5, the translation is (30, 15).
     */
    public static void animateTranslation(final View view, final float fromScale, final float toScale, final PointF pivotNQ, final Point dst, final Runnable onAnimationEnd) {
        ValueAnimator anim = ValueAnimator.ofFloat(fromScale, toScale);
        anim.setDuration(100);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                // The int cast truncates toward zero, so the view moves in whole pixels.
                int dx = (int) ((pivotNQ.x - dst.x) * scale);
                int dy = (int) ((pivotNQ.y - dst.y) * scale);
                view.setTranslationX(dx);
                view.setTranslationY(dy);

                // The callback runs on any frame whose value is exactly 1.0f. That is the last
                // frame when toScale is 1.0f; for other ranges it runs only if a frame lands
                // exactly on 1.0f.
                if (scale == 1.0f) {
                    if (onAnimationEnd != null) {
                        onAnimationEnd.run();
                    }
                }
            }
        });

        anim.start();
    }

    /**
     * Fades view in, then fades toView in, then waits 300 ms, fades view out and hides it. With
     * three 100 ms fades the whole chain takes about 600 ms before onDone runs.
     */
    public static void crossFadeViews(final View view, final View toView, final Runnable onDone) {

        // toView is hidden first so that it appears only in the second step.
        toView.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        // The start delay is reset to 0 because the view's animator keeps the 300 ms delay set in
        // the last step of an earlier call.
        view.animate()
                .alpha(1f)
                .setStartDelay(0)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        toView.setVisibility(View.VISIBLE);
                        toView.setAlpha(0f);

                        toView.animate().alpha(1f).setDuration(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        // Calling setListener again on view's animator replaces
                                        // this chain's first-step listener, so that step's end
                                        // callback does not run again when this fade ends.
                                        view.animate().alpha(0f)
                                                .setStartDelay(300)
                                                .setDuration(100).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                view.setVisibility(View.GONE);

                                                if (onDone != null) {
                                                    onDone.run();
                                                }
                                            }
                                        })
                                                .start();
                                    }
                                }).start();
                    }
                })
                .start();
    }

}
