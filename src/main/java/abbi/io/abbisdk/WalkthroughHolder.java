/*
 * Parses a walkthrough JSON into an ordered list of steps, each pairing the raw step JSON with a
 * WalkthroughStep built from the step's element and a WalkthroughMeta holding the promotion id,
 * step index and call-to-action. Steps are read in array order until one lacks its element, and
 * the last kept step is marked final. The index getters read from this list; the step and meta
 * getters return null on a bad index, while getStepJson throws.
 */
package abbi.io.abbisdk;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkthroughHolder extends SdkBaseModel implements Serializable {

    /**
     * StepHolder does not override toString, so the debug log in initSteps prints default object
     * strings for each step.
     */
    static class StepHolder {

        private final JSONObject stepJson;
        private final WalkthroughStep elementPojo;
        private final WalkthroughMeta metaPojo;

        public StepHolder(JSONObject stepJson, WalkthroughStep elementPojo, WalkthroughMeta metaPojo) {
            this.stepJson = stepJson;
            this.elementPojo = elementPojo;
            this.metaPojo = metaPojo;
        }
    }

    private final long promotionId;
    /**
     * Filled once by initSteps during construction; no shown method changes it afterwards.
     */
    private final List steps;

    public WalkthroughHolder(long promotionId, JSONObject json) {
        this.promotionId = promotionId;
        this.steps = new LinkedList<>();

        initSteps(json);
    }

    private void initSteps(JSONObject json){
        try {
            // The promotion id written into steps comes from the JSON's promotion_id (0 when
            // absent), not from the constructor argument.
            long promotionId = json.optLong("promotion_id");

            JSONArray stepsJSON = json.getJSONArray("steps");

            for( int i = 0; i < stepsJSON.length(); i++ ) {
                JSONObject stepJSON  = stepsJSON.getJSONObject(i);
                long elementId       = stepJSON.optLong("elementid");
                JSONObject elementsJSON = stepJSON.optJSONObject("elements");

                // A step without an elements object stops parsing: earlier steps are kept and
                // later ones dropped.
                if(elementsJSON == null){
                    Logger.error("initSteps() index %s stopped. item 'elementsJSON' returned null. json: %s", i , stepJSON.toString());
                    break;
                }

                // The element is looked up by elementid as a string key, e.g. elementid 42 reads
                // elements["42"]; a missing elementid reads "0".
                JSONObject elementJSON = elementsJSON.optJSONObject(String.valueOf(elementId));

                if(elementJSON == null){
                    Logger.error("initSteps() index %s stopped. item 'elementJSON' returned null. json: %s", i , stepJSON.toString());
                    break;
                }

                // This changes the caller's step object, so getStepJson returns it with
                // promotion_id added.
                stepJSON.put("promotion_id",promotionId);
                // A JSONException here or below jumps to the catch, which also skips the
                // final-step marking.
                WalkthroughStep elementPojo = new WalkthroughStep(elementJSON);


                final WalkthroughMeta metaPojo = new WalkthroughMeta(
                        promotionId,
                        i,
                        new CallToAction(
                                elementJSON.optLong("cta_id"),
                                elementJSON.optString("cta"),
                                promotionId)
                );

                steps.add(new StepHolder(stepJSON, elementPojo, metaPojo));
            }

            // mark final step
            if (!steps.isEmpty()) {
                // Runs after the loop completes or breaks; e.g. with 3 kept steps the one at index
                // 2 gets finalStep true.
                StepHolder last = (StepHolder)steps.get(steps.size() - 1);
                last.metaPojo.setFinalStep(true);
            }


            Logger.debug("initSteps() completed: %s", steps.toString());
        } catch (JSONException e) {
            Logger.error("initSteps() error: "+e.getMessage());
        }
    }

    public long getPromotionId() {
        return promotionId;
    }

    public JSONObject getStepJson(int index) {
        return ((StepHolder)this.steps.get(index)).stepJson;
    }

    public int getStepCount() {
        return this.steps.size();
    }

    /**
     * Returns null on an out-of-range index instead of throwing.
     */
    public WalkthroughStep getStepPojo(int index) {
        try{
            return ((StepHolder)this.steps.get(index)).elementPojo;
        }catch (Exception e){
            Logger.error("getStepPojo() error: "+e.getMessage());
            return null;
        }
    }

    public WalkthroughMeta getMetaPojo(int index) {

        try{
            return  ((StepHolder)this.steps.get(index)).metaPojo;
        }catch (Exception e){
            Logger.error("getMetaPojo() error: "+e.getMessage());
            return null;
        }

    }


    @Override
    public String toString() {
        return "WalkthroughHolderPojo{" +
                "mId=" + promotionId +
                ", mSteps=" + steps +
                '}';
    }
}
