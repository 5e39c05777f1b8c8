/*
 * Holds per-step walkthrough data: promotion id, zero-based position, call-to-action, a final-step
 * flag that starts false, and a target view highlight set later.
 */
package abbi.io.abbisdk;

import org.json.JSONException;

public class WalkthroughMeta extends SdkBaseModel {

    /**
     * Only targetView and finalStep can change after construction.
     */
    private long promotionId;
    private CallToAction ctaPojo;
    private ElementHighlight targetView;
    private int indexInWalkthrough;     //0 based index of the step in the walkthrough
    private boolean finalStep;

    /**
     * Declares JSONException although the body throws none, so callers must still handle it.
     */
    public WalkthroughMeta(long promotionId, int indexInWalkthrough, CallToAction ctaPojo) throws JSONException {
        this.promotionId = promotionId;
        this.ctaPojo = ctaPojo;
        this.indexInWalkthrough = indexInWalkthrough;
        this.finalStep = false;
    }

    public void setTargetView(ElementHighlight targetView) {
        this.targetView = targetView;
    }

    public boolean isFinalStep(){
        return finalStep;
    }

    /**
     * WalkthroughHolder sets this on the last step it parsed.
     */
    public void setFinalStep(boolean value){
        this.finalStep = value;
    }

    public ElementHighlight getTargetView() {
        return targetView;
    }

    public int getIndexInWalkthrough() {
        return indexInWalkthrough;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public CallToAction getCtaPojo() {
        return ctaPojo;
    }

    @Override
    public String toString() {
        return "WalkthroughMetaPojo{" +
                "mPromotionId=" + promotionId +
                ", mCtaPojo=" + ctaPojo +
                ", mIndexInWalkthrough=" + indexInWalkthrough +
                ", isFinalStep=" + finalStep +
                ", mTargetView=" + targetView +
                '}';
    }
}
