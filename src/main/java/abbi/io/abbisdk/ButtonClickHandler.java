package abbi.io.abbisdk;

import android.view.View;

/**
 * Plain call-to-action: every click runs handleClick().
 */
public class ButtonClickHandler extends ClickHandler implements View.OnClickListener {
    protected ButtonClickHandler(PromotionViewPojo.PromotionSourceType mode, CallToAction callToAction) {
        super(mode, callToAction);
    }

    @Override
    void bind(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        handleClick();
    }
}
