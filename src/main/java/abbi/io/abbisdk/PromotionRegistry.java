/*
 * Holds one parsed batch of promotions from a server response and fetches their content. The
 * constructor parses the root JSON into a PromotionBatch and keeps its lists and app config. init
 * gathers the regular, saved and immediate promotions, requests each one's content with a
 * PromotionContentCallback, and starts PromotionManager directly when there are none. Each
 * response is indexed by priority and id, then scanned for widget links to other promotions. These
 * are fetched through ViewTransitionTracker with LinkedPromotionCallback and a shared visited set,
 * so each id is requested at most once per starting promotion. Batch statistics are grouped by
 * promotion id.
 */
package abbi.io.abbisdk;

import android.support.v4.util.LongSparseArray;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionRegistry {

    private final PromotionBatch parsedData;

    private final EventSender promotionFetcher = ViewTransitionTracker.getInstance().getEventSender();
    /**
     * Priority → list of promotions, with each promotion added once per list.
     */
    private final LongSparseArray promotionsByPriority = new LongSparseArray<>();
    /**
     * Id → Promotion, written by both content and linked callbacks.
     */
    final LongSparseArray promotionsById = new LongSparseArray<>();
    private final LongSparseArray uriHistoryById = new LongSparseArray<>();
    /**
     * Ids of promotions that were reached only through links.
     */
    final Set linkedIds = new HashSet<Long>();
    private final List immediatePromotions;
    private final List regularPromotions;
    private final List savedPromotions;
    private final List historyPromotions;
    private final PromotionContext contentStore;

    /**
     * Count of finished content fetches; PromotionContentCallback compares it with the batch size
     * to know when all have completed.
     */
    int impressionCount;

    PromotionRegistry(JSONObject serverRoot, boolean forcePreview) throws Exception {
        parsedData = new PromotionBatch(serverRoot, forcePreview);
        immediatePromotions = parsedData.immediatePromotions;
        regularPromotions = parsedData.regularPromotions;
        savedPromotions = parsedData.deferredPromotions;
        historyPromotions = parsedData.linkedPromotions;
        contentStore = parsedData.appConfig;

    }

    /**
     * Creates the list on an id's first statistic; later statistics are added only when no equal
     * one is present.
     */
    private synchronized void addUriHistory(long promotionId, PromotionStatistic statistic) {
        List historyArray = (List) uriHistoryById.get(promotionId);
        if (historyArray == null) {
            historyArray = new ArrayList<PromotionStatistic>();
            historyArray.add(statistic);
            uriHistoryById.put(promotionId, historyArray);
        } else {
            if (!historyArray.contains(statistic)) {
                historyArray.add(statistic);
            }
        }

    }

    /**
     * The priority must be non-null because it is unboxed to index the array.
     */
    synchronized void addPromotionByPriority(Integer priority, Promotion promotion) {

        List priorityList = (List) promotionsByPriority.get(priority.intValue());
        if (priorityList == null) {
            priorityList = new ArrayList<Promotion>();
            priorityList.add(promotion);
            promotionsByPriority.put(priority.intValue(), priorityList);
        } else {
            if (!priorityList.contains(promotion)) {
                priorityList.add(promotion);
            }
        }
    }

    private synchronized void fetchPromotionContent(String id, Promotion p, int popupsSize) {
        fetchPromotion(id, new PromotionContentCallback(this, p, popupsSize));
    }

    /**
     * Each promotion's url is the request path, and each callback receives the list size so the
     * counter can match it.
     */
    private void fetchAllPromotions(List immediatePopups) {

        if (immediatePopups != null) {

            for (Object obj : immediatePopups) {
                Promotion p = (Promotion) obj;
                String id = p.getUrl();
                fetchPromotionContent(id, p, immediatePopups.size());
            }
        }

    }

    /**
     * Walkthroughs (type 6) keep their widgets inside each step, while other types keep them at
     * the top level.
     */
    void handleLinkedPromotions(JSONObject data, Promotion p, Set parsedPromotions) {
        //recursive: one object can trigger a chain of linked promotions
        if (p.getType() != 6) {
            handleWidgetLinks(data, parsedPromotions);
        } else {
            handleWalkthroughLinks(data, parsedPromotions);
        }

    }

    private void handleWalkthroughLinks(JSONObject data, Set parsedPromotions) {
        try {
            JSONArray stepList = data.optJSONArray("steps");
            if (stepList != null) {
                for (int i = 0; i < stepList.length(); i++) {
                    JSONObject step = stepList.optJSONObject(i);
                    if (step == null) {
                        Logger.debug("no object while parsing walkthrough. index: %s. json: %s", i, data.toString());
                        // A non-object step ends the scan, so later steps are not checked for
                        // links.
                        break;
                    } else {
                        handleWidgetLinks(step, parsedPromotions);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("===ERR handleLinkedPromotions " + ex.getLocalizedMessage(), PromotionManager.class.getName(), Log.ERROR);
        }

    }

    /**
     * Checks every widget for a promotion link and for an image to prefetch. A widget that is not
     * an object, or a link whose id part is not numeric, throws; the outer catch then logs it and
     * skips the remaining widgets.
     */
    private void handleWidgetLinks(JSONObject data, Set parsedPromotions) {
        try {
            JSONObject widgets = data.optJSONObject("widgets");
            if (widgets != null) {
                Iterator<String> keys = widgets.keys();
                while (keys.hasNext()) {
                    JSONObject node = widgets.optJSONObject(keys.next());
                    String cta = node.optString("cta", "");
                    //recursive stuff
                    if (cta.startsWith("abbi://promotion")) {
                        // A cta ending in "promotion/42" splits into two parts, and the second is
                        // parsed as id 42.
                        String[] sId = cta.split("promotion/");//id is 2nd in the array
                        if (sId.length > 1) {
                            long id = Long.valueOf(sId[1]);
                            // The visited set breaks cycles: if A links to B and B links back to
                            // A, A is already present and is not fetched again.
                            if (!parsedPromotions.contains(id)) {
                                parsedPromotions.add(id);
                                ViewTransitionTracker.getInstance().fetchPromotion(id, new LinkedPromotionCallback(this, id, parsedPromotions, node));
                            }
                        }

                    }
                    //IMG
                    String type = node.optString("type", "-1");
                    if ("img".equals(type)) {
                        String url = node.optString("url");
                        if (url != null && !"".equals(url)) {
                            ImageLoader.getInstance().prefetch(url);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("===ERR handleLinkedPromotions " + ex.getLocalizedMessage(), PromotionManager.class.getName(), Log.ERROR);
        }
    }

    public Promotion getPromotion(long promotionId) {
        return (Promotion) promotionsById.get(promotionId);
    }

    public void init() {
        List promotionsList = new LinkedList<Promotion>();
        promotionsList.addAll(regularPromotions);
        promotionsList.addAll(savedPromotions);
        promotionsList.addAll(immediatePromotions);

        // With nothing to fetch, no callback would ever start the manager, so it is started here.
        if (promotionsList.size() == 0) PromotionManager.getInstance().start();
        else {
            fetchAllPromotions(promotionsList);


            // Statistics are indexed only when there was something to fetch.
            List tempURIHistoricalData = parsedData.statistics;
            if (tempURIHistoricalData == null)
                Logger.log("init() stopped. tempURIHistoricalData=null.");
            else for (Object anUriHistoricData : tempURIHistoricalData) {
                PromotionStatistic promoStatObj = (PromotionStatistic) anUriHistoricData;
                addUriHistory(promoStatObj.getPromotionId(), promoStatObj);
            }

        }
    }

    public void fetchPromotion(String url, HttpCallback callback) {

        try {
            // The base url comes from ApiConfig and the promotion url is the path. Exceptions
            // while issuing the request are logged, and the callback is not called.
            promotionFetcher.request(ApiConfig.getInstance().getBaseUrl(), url, new PromotionDataCallback(this, callback, url));
        } catch (Exception ex) {
            Logger.log(ex);
            Logger.log("==ERR Failed to parse promotion" + ex.getLocalizedMessage(), ExpressionEvaluator.class.getName(), Log.ERROR);
        }
    }

    public PromotionContext getContentStore() {
        return contentStore;
    }


    /**
     * Increments the show count of every immediate promotion with this id; the other lists are not
     * touched.
     */
    public void markPromotionShown(long promotionId) {

        for (Object item : immediatePromotions) {
            Promotion p = (Promotion) item;
            if (p.getId() == promotionId) {
                p.incrementShowCount();
            }

        }
    }

    /**
     * This getter and the ones below return the registry's own collections rather than copies.
     */
    public LongSparseArray getUriStatisticsById() {
        return uriHistoryById;
    }

    public Set getLinkedIds() {
        return linkedIds;
    }

    public List getHistoryPromotions() {
        return historyPromotions;
    }

    public List getSavedPromotions() {
        return savedPromotions;
    }

    public List getImmediatePromotions() {
        return immediatePromotions;
    }

    public List getRegularPromotions() {
        return regularPromotions;
    }
}
