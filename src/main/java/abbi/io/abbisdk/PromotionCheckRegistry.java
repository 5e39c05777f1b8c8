package abbi.io.abbisdk;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Decides whether a promotion may be shown now, from its rules in the promotions answer's
 * "__ctx__".
 */
public class PromotionCheckRegistry {
    private static final PromotionCheckRegistry instance = new PromotionCheckRegistry();
    private PromotionContext context;

    public static PromotionCheckRegistry getInstance() {
        return instance;
    }

    public void setPromotionContext(PromotionContext context) {
        this.context = context;
    }

    /**
     * Each value of "__ctx__.promotions.&lt;id&gt;" is a rule, an expression over the user's
     * session count (SESSION_CNT) such as "SESSION_CNT &gt;= 3". The promotion is allowed when every
     * rule holds; one with no rules is allowed.
     */
    public boolean isPromotionAllowed(String promotionId) {
        if (context == null) {
            return true;
        }
        JSONObject rules = context.getPromotionRules(promotionId);
        Iterator<String> keys = rules.keys();
        while (keys.hasNext()) {
            String rule = rules.optString(keys.next()).replace("SESSION_CNT", String.valueOf(context.getSessionCount()));
            if (!"true".equals(ExpressionEvaluator.evaluate(rule))) {
                Logger.debug("isPromotionAllowed() promotion %s stopped by rule: %s", promotionId, rule);
                return false;
            }
        }
        return true;
    }
}
