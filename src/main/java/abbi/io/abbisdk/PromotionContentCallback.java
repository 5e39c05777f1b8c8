/*
 * Completes one content fetch out of a batch of totalCount started by PromotionRegistry. The
 * failure and null-data paths increment the registry's shared counter, and the success path
 * increments it after attaching the data. A successful response is stamped with the promotion id,
 * indexed by priority and by id, and scanned for links with a fresh visited set that already holds
 * this id. The response that brings the counter to totalCount starts PromotionManager.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class PromotionContentCallback implements HttpCallback {
    final PromotionRegistry owner;
    final Promotion promotion;
    final int totalCount;

    PromotionContentCallback(PromotionRegistry owner, Promotion p, int popupsSize) {
        this.owner = owner;

        promotion = p;
        this.totalCount = popupsSize;
    }

    @Override
    public void onFailure(JSONObject res) {
        Logger.log("getPromotionContent#httpCallCompletedWithError() error. res: " + (res != null ? res.toString() : "no json"));
        ++owner.impressionCount;

        // Equality rather than >= means the start fires once, on the response that reaches the
        // total: with 3 fetches, the third completion starts it.
        if (owner.impressionCount == totalCount) {
            PromotionManager.getInstance().start();
        }
    }

    @Override
    public void onSuccess(JSONObject data, Map headers) {

        if (data != null) {
            try {
                data.put("promotion_id", promotion.getId());
                promotion.setData(data);
                ++owner.impressionCount;

                Set parsedPromotions = new HashSet<Long>();
                //prevents fetching the same promotion again while following links
                parsedPromotions.add(promotion.getId());
                owner.addPromotionByPriority(promotion.getPriority(), promotion);
                owner.promotionsById.put(promotion.getId(), promotion);

                owner.handleLinkedPromotions(data, promotion, parsedPromotions);
            } catch (Exception ex) {
                Logger.log("===ERR getPromotionContent " + ex.getLocalizedMessage(), PromotionManager.class.getName(), Log.ERROR);
            }
        } else {
            ++owner.impressionCount;
        }

        if (owner.impressionCount == totalCount) {
            PromotionManager.getInstance().start();
        }
    }
}
