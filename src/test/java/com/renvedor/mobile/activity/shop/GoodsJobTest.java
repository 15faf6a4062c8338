/*
 * Drives the goods details screen end to end against the test server. goods opens the screen for a
 * goods id and waits until its rows exist, and price reads the shown price. The single test checks
 * the title, the SKU thumbnails moving the banner and the price, and the matching outfits row. It
 * also checks that tapping follow adds the goods to the user's favourites as the server lists
 * them. The test logs in first, so the follow request and the favourite/goods listing belong to
 * the same user.
 */
package com.renvedor.mobile.activity.shop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.renvedor.mobile.activity.shop.CateJobTest.count;
import static com.renvedor.mobile.activity.shop.CateJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoodsJobTest extends JobTestBase {

    /**
     * Waits for more than two rows, then calls row for row 0 before returning, so callers look up
     * header views such as the title and price only after that row has been reached.
     */
    static GoodsDetailsActivity goods(int id) {
        Bundle b = new Bundle();
        b.putInt("goodsId", id);
        final GoodsDetailsActivity details = open(GoodsDetailsActivity.class, b);
        final RecyclerView rows = (RecyclerView) details.findViewById(R.id.goods_details_recycler);
        waitFor("goods rows", () -> count(rows) > 2);
        row(rows, 0);
        return details;
    }

    static String price(GoodsDetailsActivity details) {
        return ((TextView) details.findViewById(R.id.price_two_text)).getText().toString();
    }

    @Test
    public void goodsShowsItsSkusPricesAndMatchesAndIsKept() throws Exception {
        login("13800000001");
        final GoodsDetailsActivity details = goods(4);
        assertEquals("云栖 沙发款4", ((TextView) details.findViewById(R.id.title_two_text)).getText().toString());
        // the goods' own price first, then the price of the SKU whose thumbnail is tapped
        assertEquals("760", price(details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.price_one_layout).getVisibility());
        ViewPager banner = (ViewPager) details.findViewById(R.id.hrl_one_viewpager);
        assertEquals(3, banner.getAdapter().getCount());
        RecyclerView skus = (RecyclerView) details.findViewById(R.id.sku_hint_recycler);
        // The thumbnail at index 3 is expected to move the three-page banner to its last page
        // (index 2) and change the price from the goods' own 760 to 910.
        click(row(skus, 3).findViewById(R.id.hint_image));
        assertEquals(2, banner.getCurrentItem());
        assertEquals("910", price(details));

        RecyclerView rows = (RecyclerView) details.findViewById(R.id.goods_details_recycler);
        // The matches list sits in the second-to-last row. Its expected size is the server's
        // outfit count for goods 4 plus two spacer rows, so 3 outfits would give 5 rows.
        final RecyclerView matches = (RecyclerView) row(rows, count(rows) - 2).findViewById(R.id.wokonw_six_recycle);
        final int outfits = call("GET", "match/by-goods-id/4", "").getAsJsonObject("data").getAsJsonArray("items").size();
        assertTrue(outfits > 0);
        waitFor("matching outfits between two spacers", () -> count(matches) == outfits + 2);

        click(details.findViewById(R.id.follow_frame));
        waitFor("kept", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean kept = false;
        // OR-accumulates over every favourite, so the order of the server's list does not matter;
        // kept ends true if any entry has goodsId 4.
        for (JsonElement e : call("GET", "favorite/goods", "").getAsJsonObject("data").getAsJsonArray("items"))
            kept |= e.getAsJsonObject().get("goodsId").getAsInt() == 4;
        assertTrue(kept);
    }
}
