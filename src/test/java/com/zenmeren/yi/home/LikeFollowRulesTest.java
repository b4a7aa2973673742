/*
 * Calls the like operation directly, with no screen, through a listener that records success in
 * done[0] and failure in done[1], and each test polls the matching flag. One test shows that a
 * refused request leaves the bean unchanged. The other likes as one user, then switches user and
 * reads the same item through the merchant details to check that the count is shared and the like
 * flag is not.
 */
package com.zenmeren.yi.home;

import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;

import org.junit.Test;

import yssproto.CsBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LikeFollowRulesTest extends HomeTestBase {

    /**
     * Index 0 is set on success and index 1 on failure. JUnit creates a new test instance per
     * test, so both start false.
     */
    private final boolean[] done = new boolean[2];

    private final OperaRequestListener listener = new OperaRequestListener() {
        @Override
        public void onOperaSuccess() {
            done[0] = true;
        }

        @Override
        public void onOperaFailure() {
            done[1] = true;
        }
    };

    /**
     * Only itemid is set, so is_like and like_count keep their defaults (false and 0), and the
     * refusal assertions compare against these.
     */
    private static ItemBean item1001() {
        ItemBean item = new ItemBean();
        item.itemid = 1001;
        return item;
    }

    @Test
    public void aRefusedLikeLeavesTheItemAsItWas() throws Exception {
        // logged out: the server refuses
        ItemBean item = item1001();
        // The base class's @Before has logged out, and the test expects the server to refuse the
        // like.
        OperaRequestManager.operateLikeItem(item.itemid, item, null, listener);
        waitUntil(() -> done[1]);
        assertFalse(item.is_like);
        assertEquals(0, item.like_count);
    }

    @Test
    public void likesAreEachUsersOwnButCountForAll() throws Exception {
        logIn();
        ItemBean item = item1001();
        OperaRequestManager.operateLikeItem(item.itemid, item, null, listener);
        waitUntil(() -> done[0]);
        assertTrue(item.is_like);
        assertEquals(1, item.like_count);

        // Switching to the second account, then loading merchant 101, whose first item is 1001,
        // shows that user's view of the item.
        logIn("13900139000");
        MerchantDetailManager.getInstance().getMerChantDetailRequest(101);
        waitUntil(() -> MerchantDetailManager.getInstance().mMerChantBean != null);
        CsBase.Item seenByLily = MerchantDetailManager.getInstance().mItemsList.get(0);
        assertEquals(1001, seenByLily.getItemid());
        assertEquals(1, seenByLily.getLikeCount());
        // The count of 1 comes from the first user's like, while the like flag is left unset for
        // the second user and not sent as false.
        assertFalse(seenByLily.hasIsLike());
    }
}
