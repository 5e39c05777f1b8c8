/*
 * Builds the round capture button: a 60 dp square layout with a circle background and a centered
 * 45 dp icon taken from ImageLoader. setActive switches the background between blue for active and
 * red otherwise, and the constructor starts the button active.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CaptureBubbleView extends RelativeLayout {

    public CaptureBubbleView(Context context) {
        super(context);
        int innerSize = ViewUtils.dpToPxSystem(45);
        int outerSize = ViewUtils.dpToPxSystem(60);
        // CaptureBubbleController sizes its overlay window from these params, so they must be set
        // here.
        setLayoutParams(new ViewGroup.LayoutParams(outerSize, outerSize));
        setActive(true);

        ImageView captureIcon = new ImageView(context);
        RelativeLayout.LayoutParams captureLayoutParams = new RelativeLayout.LayoutParams(innerSize, innerSize);
        captureLayoutParams.addRule(CENTER_IN_PARENT);

        captureIcon.setLayoutParams(captureLayoutParams);
        ImageLoader imageLoader = ImageLoader.getInstance();
        Bitmap logo = imageLoader.getBitmap("https://assets.sdk.example/capture_logo.png");
        // With no bitmap the icon view is still added, but empty, and an error is logged.
        if (logo != null) {
            captureIcon.setImageBitmap(logo);
        } else {
            Logger.error("Failed to load capture-image.", new Object[0]);
        }
        addView(captureIcon);
    }

    public void setActive(boolean active) {
        if (active) {
            setBackgroundResource(R.drawable.walkme_drawable_circle_blue);
        } else {
            setBackgroundResource(R.drawable.walkme_drawable_circle_red);
        }
    }

}
