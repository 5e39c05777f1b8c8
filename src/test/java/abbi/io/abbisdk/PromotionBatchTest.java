/*
 * Checks how a server promotions answer is split into a PromotionBatch. It covers the regular,
 * immediate, deferred and linked lists, the app config and median time taken from __ctx__, and
 * per-promotion statistics. A separate test checks that an empty steps array gives a walkthrough
 * zero steps.
 */
package abbi.io.abbisdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromotionBatchTest {

    /**
     * The batch lists are raw, so each element is cast to Promotion before its id is read.
     */
    private static List<Long> ids(List promotions) {
        List<Long> ids = new ArrayList<>();
        for (Object p : promotions) {
            ids.add(((Promotion) p).getId());
        }
        return ids;
    }

    @Test
    public void aWalkthroughWithNoStepsHasNone() throws Exception {
        assertEquals(0, new WalkthroughHolder(6L, new JSONObject("{\"steps\":[]}")).getStepCount());
    }

    @Test
    public void parsesAPromotionsAnswer() throws Exception {
        ABBI.setApp(RuntimeEnvironment.getApplication());
        // Promotion 9 is stored with state NEVER first, and the assertions show it in no list.
        PreferenceStore.getInstance().putPromotionState(9L, PromotionEntry.EntryState.NEVER);
        PromotionBatch batch = new PromotionBatch(new JSONObject("{"
                + "\"__ctx__\":{\"app\":{\"sd_median\":\"300\"},\"promotions\":{\"3\":{\"r\":\"1\"}},\"user\":{\"SESSION_CNT\":\"2\"}},"
                + "\"*\":[{\"_id\":1,\"url\":\"p/1\",\"trigger\":1,\"type\":1},{\"_id\":2,\"url\":\"p/2\",\"priority\":5,\"trigger\":1},"
                + "{\"_id\":3,\"url\":\"p/3\",\"type\":1},{\"_id\":4,\"type\":3},{\"_id\":5,\"type\":4},"
                + "{\"_id\":6,\"trigger\":1,\"cls\":\"WALKTHROUGH\"},{\"url\":\"no id\"},{\"_id\":9,\"trigger\":1}],"
                + "\"3\":{\"A|B\":{\"ctr\":0.5,\"median\":12}}}"), false);

        // Promotion 2, with priority 5, sorts ahead of 1, and walkthrough 6 comes last. Promotion
        // 3 (no trigger) and 5 (type 4) are immediate, 4 (type 3) is deferred, and 5 is also
        // linked. The entry without _id and promotion 9 appear nowhere.
        assertEquals(List.of(2L, 1L, 6L), ids(batch.regularPromotions));
        assertEquals(List.of(3L, 5L), ids(batch.immediatePromotions));
        assertEquals(List.of(4L), ids(batch.deferredPromotions));
        assertEquals(List.of(5L), ids(batch.linkedPromotions));
        // The WALKTHROUGH cls gives promotion 6 the type 6.
        assertEquals(6, ((Promotion) batch.regularPromotions.get(2)).getType());
        // sd_median "300" from __ctx__ ends up as the shared ApiConfig's median time.
        assertEquals(300.0, ApiConfig.getInstance().getMedianTime(), 0);
        assertEquals("1", batch.appConfig.getPromotionRules("3").getString("r"));
        // The top-level "3" key holds statistics for promotion 3 keyed by URI; its single "A|B"
        // entry gives one statistic, with ctr 0.5.
        assertEquals(1, batch.statistics.size());
        PromotionStatistic stat = (PromotionStatistic) batch.statistics.get(0);
        assertEquals(3L, stat.getPromotionId());
        assertEquals("A|B", stat.getUri());
        assertEquals(0.5, stat.getCtr(), 0);
    }
}
