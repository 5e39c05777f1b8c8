/*
 * Checks the expression evaluator on comparisons, arithmetic, negation and the && and ||
 * operators. It also checks that the promotion check registry applies a promotion's session rule
 * against the user's values from the context JSON.
 */
package abbi.io.abbisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressionEvaluatorTest {

    @Test
    public void evaluatesRuleExpressions() {
        assertEquals("true", ExpressionEvaluator.evaluate("5 >= 3"));
        assertEquals("false", ExpressionEvaluator.evaluate("2 >= 3"));
        assertEquals("true", ExpressionEvaluator.evaluate("(4 > 3) && (2 * 3 == 6 || 0)"));
        assertEquals("false", ExpressionEvaluator.evaluate("4 > 3 && !(1 != 2)"));
        // An empty expression counts as true, the bare numbers 0.9 and 1.5 come out false and
        // true, and the incomplete "3 >" gives false.
        assertEquals("true", ExpressionEvaluator.evaluate(""));
        assertEquals("false", ExpressionEvaluator.evaluate("0.9"));
        assertEquals("true", ExpressionEvaluator.evaluate("1.5"));
        assertEquals("false", ExpressionEvaluator.evaluate("3 >"));
    }

    @Test
    public void promotionRulesGateOnTheSessionCount() throws Exception {
        // Promotion 7 needs SESSION_CNT >= 3 while the user has 2, so it is refused; promotion 8
        // has no rule and is allowed.
        PromotionCheckRegistry.getInstance().setPromotionContext(new PromotionContext(new JSONObject(
                "{\"promotions\":{\"7\":{\"sessions\":\"SESSION_CNT >= 3\"}},\"user\":{\"SESSION_CNT\":\"2\"}}")));
        assertFalse(PromotionCheckRegistry.getInstance().isPromotionAllowed("7"));
        assertTrue(PromotionCheckRegistry.getInstance().isPromotionAllowed("8"));
        // Clearing the context stops this rule from reaching other tests through the singleton.
        PromotionCheckRegistry.getInstance().setPromotionContext(null);
    }
}
