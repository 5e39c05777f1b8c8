package abbi.io.abbisdk;

import android.support.v4.util.LongSparseArray;

import java.util.List;

/**
 * Picks the immediate promotion to offer on the current screen: of those whose content arrived,
 * the one with the best click-through rate on the current "previous|current" view path.
 */
public class DynamicPromotionList {
    private Promotion current;

    public synchronized void update(PromotionRegistry registry) {
        String pathKey = ViewTransitionTracker.getInstance().getViewsPathKey();
        LongSparseArray statistics = registry.getUriStatisticsById();
        Promotion best = null;
        double bestCtr = -1;
        for (Promotion promotion : (List<Promotion>) registry.getImmediatePromotions()) {
            if (!promotion.isEnabled() || promotion.getData() == null) {
                continue;
            }
            double ctr = 0;
            List stats = (List) statistics.get(promotion.getId());
            if (stats != null) {
                for (PromotionStatistic stat : (List<PromotionStatistic>) stats) {
                    if (stat.getUri().equals(pathKey)) {
                        ctr = stat.getCtr();
                    }
                }
            }
            if (ctr > bestCtr) {
                best = promotion;
                bestCtr = ctr;
            }
        }
        current = best;
    }

    public synchronized Promotion getCurrent() {
        return current;
    }
}
