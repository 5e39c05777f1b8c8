/*
 * Parses a server response into promotion lists ready for display. The constructor takes __ctx__
 * as the context and * as the promotion array, and removes both keys so that only per-promotion
 * statistics remain; it also pushes the context's median time into ApiConfig. Promotions are
 * parsed, filtered by stored state unless preview is forced, and split by type and trigger. The
 * regular and deferred lists are then sorted by priority. Statistics come last because they are
 * read only for immediate promotions, which must already be split out.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionBatch {

    protected final PromotionContext appConfig;
    protected final List regularPromotions;
    protected final List immediatePromotions;
    protected final List deferredPromotions;
    protected final List linkedPromotions;
    protected final List statistics;

    /**
     * If either top-level key is missing, the constructor throws JSONException and no batch is
     * created.
     */
    PromotionBatch(JSONObject serverRoot, boolean forcePreview) throws Exception {
        JSONObject promotionsJson = serverRoot.getJSONObject("__ctx__");
        JSONArray promotionsArray = serverRoot.getJSONArray("*");
        // This is the same object as serverRoot, not a copy, so the removals below also change the
        // caller's JSON.
        JSONObject statisticsJson = serverRoot;
        statisticsJson.remove("__ctx__");
        statisticsJson.remove("*");
        appConfig = new PromotionContext(promotionsJson);
        if(appConfig.getMedianTime() != null) {
            ApiConfig.getInstance().setMedianTime(appConfig.getMedianTime().doubleValue());
        }
        List promotions = parsePromotions(promotionsArray);
        promotions = filterByState(promotions, forcePreview);
        List[] categorized = splitByType(promotions);
        regularPromotions = categorized[0];
        immediatePromotions = categorized[1];
        deferredPromotions = categorized[2];
        linkedPromotions = categorized[3];
        sortByPriority(regularPromotions);
        sortByPriority(deferredPromotions);
        statistics = buildStatistics(statisticsJson);
    }

    private List filterByState(List unfilteredPromotions, boolean forcePreview) {
        if(!forcePreview) {
            List filtered = new LinkedList();
            // Each promotion's stored state decides whether it stays. No state keeps it; SENT, OK
            // and NEVER drop it; MAYBE keeps it only when PreferenceStore reports it due. Any
            // state not listed in the switch is dropped as well.
            for (Promotion promotion : (List<Promotion>) unfilteredPromotions) {
                Long promotionId = promotion.getId();
                PromotionEntry.EntryState promotionState = PreferenceStore.getInstance().getPromotionState(promotionId);
                Logger.log(promotionId + " : state is [" + promotionState + "]", getClass().getName(), Log.INFO);
                if(promotionState == null) {
                    filtered.add(promotion);
                } else {
                    switch(promotionState) {
                        case SENT:
                        case OK:
                            Logger.log(String.format("SKIP Promo %s was already accepted!", promotionId), getClass().getName(), Log.INFO);
                            break;
                        case MAYBE:
                            if(PreferenceStore.getInstance().isPromotionDue(promotion.getId()))
                                filtered.add(promotion);
                            else
                                Logger.log(String.format("SKIP Promo %s was seeing..", promotionId), getClass().getName(), Log.INFO);
                            break;
                        case NEVER:
                            Logger.log(String.format("SKIP Promo %s was already rejected!..", promotionId), getClass().getName(), Log.INFO);
                            break;
                    }
                }
            }
            // The filtered LinkedList replaces the input; with forcePreview the input is returned
            // unchanged.
            unfilteredPromotions = filtered;
        }
        return unfilteredPromotions;
    }

    /**
     * A node that fails to parse, such as one without _id, is logged and skipped while the rest
     * are kept.
     */
    private List parsePromotions(JSONArray array) {
        List result = new LinkedList();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject promoNode = array.getJSONObject(i);
                result.add(new Promotion(promoNode));
            } catch (JSONException e) {
                Logger.log("getPromotions() error: %s", new Object[]{e.getMessage()});
            }
        }
        return result;
    }

    /**
     * For each immediate promotion, looks up the key equal to its id, and each child object under
     * it becomes a PromotionStatistic keyed by the child's name. A missing ctr or median gives
     * NaN. A promotion with no entry throws inside the try and is logged and skipped, so the other
     * promotions still contribute.
     */
    private List buildStatistics(JSONObject statisticsJson) {
        List list = new LinkedList();
        Iterator iIterator = immediatePromotions.iterator();
        while (iIterator.hasNext()) {
            Promotion promo = (Promotion) iIterator.next();
            try {
                JSONObject uriJson = statisticsJson.getJSONObject(""+ promo.getId());

                if (uriJson != null) {
                    Iterator uriJsonsIterator = uriJson.keys();
                    while (uriJsonsIterator.hasNext()) {
                        String uriJsonKey = (String) uriJsonsIterator.next();
                        JSONObject statisticJson = uriJson.getJSONObject(uriJsonKey);
                        if(statisticJson != null) {
                            double ctr = statisticJson.optDouble("ctr");
                            double median = statisticJson.optDouble("median");
                            PromotionStatistic stat = new PromotionStatistic(uriJsonKey, ctr, median, promo.getId());
                            list.add(stat);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.log("===ERR generateURIStaticalList : " + ex.getLocalizedMessage(), PromotionBatch.class.getName(), Log.ERROR);
            }
        }

        return list;
    }

    /**
     * Returns four lists in the order regular, immediate, deferred, linked, and the constructor
     * reads them by that position. Type 3 goes to deferred, and type 4 goes to both linked and
     * immediate. Any other type goes to immediate when trigger is 0 and to regular otherwise, so
     * type 6 with trigger 0 lands in immediate.
     */
    private List[] splitByType(List promotions) {
        List regular = new ArrayList();
        List immediate = new ArrayList();
        List deferred = new ArrayList();
        List linked = new ArrayList();
        for (int i = 0; i < promotions.size(); i++) {
            Promotion promo = (Promotion) promotions.get(i);
            switch(promo.getType()) {
                case 3:
                    deferred.add(promo);
                    break;
                case 4:
                    linked.add(promo);
                    immediate.add(promo);
                    break;
                default:
                    if(promo.getTrigger() == 0)
                        immediate.add(promo);
                    else
                        regular.add(promo);
                    break;
            }
        }
        return new List[]{regular, immediate, deferred, linked};
    }

    /**
     * Sorts in place by descending priority. Because it swaps only on strictly greater, equal
     * priorities keep their input order; for example, priorities 1,3,2 become 3,2,1.
     */
    private void sortByPriority(List promotions) {
        int promoCount = promotions.size();
        for (int i = 0; i < promoCount; i++) {
            for (int j = 0; j < promoCount - 1; j++) {
                if (((Promotion) promotions.get(j + 1)).getPriority() > ((Promotion) promotions.get(j)).getPriority()) {
                    Promotion temp = (Promotion) promotions.get(j + 1);
                    promotions.set(j + 1, promotions.get(j));
                    promotions.set(j, temp);
                }
            }
        }
    }
}
