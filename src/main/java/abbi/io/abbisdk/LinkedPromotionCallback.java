/*
 * Receives the content of a promotion reached through a widget link and registers it in the owning
 * PromotionRegistry. On success, the JSON is stamped with the link's id under both id keys,
 * wrapped in a Promotion, stored by id, recorded as linked, and scanned for further links with the
 * same visited set. Chains therefore continue until no unseen id remains. Failures and null
 * results are only logged.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class LinkedPromotionCallback implements HttpCallback {
    final PromotionRegistry owner;
    final long promotionId;
    final Set visitedIds;
    final JSONObject widget;

    LinkedPromotionCallback(PromotionRegistry owner, long id, Set currentSet, JSONObject node) {
        this.owner = owner;
        promotionId = id;
        visitedIds = currentSet;
        widget = node;

    }

    @Override
    public void onFailure(JSONObject error) {
        Logger.log("Couldn't get promotion: %s", widget.toString());
    }

    @Override
    public void onSuccess(JSONObject result, Map headers) {
        try {
            if (result != null) {
                result.put("promotion_id", promotionId);
                result.put("_id", promotionId);
                Promotion pLinked = new Promotion(result);
                pLinked.setData(result);
                owner.promotionsById.put(pLinked.getId(), pLinked);
                owner.linkedIds.add(pLinked.getId());
                owner.handleLinkedPromotions(result, pLinked, visitedIds);

            } else
                Logger.log("content promotion of id %s returned empty.", promotionId);
        } catch (Exception ex) {

            Logger.log("===ERR handleLinkedPromotions add linked promotion " + ex.getLocalizedMessage(), PromotionManager.class.getName(), Log.ERROR);
        }
    }


}
