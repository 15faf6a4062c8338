/*
 * Tests the brand directory through to a brand's goods. The directory lists a category header
 * followed by its brands. Opening a brand shows its name and one goods page per category the
 * backend returns for it. The first page's list is checked against the backend's goods count for
 * that brand and category.
 */
package com.renvedor.mobile.activity.brands;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;

import org.junit.Test;

import static com.renvedor.mobile.activity.shop.CateJobTest.count;
import static com.renvedor.mobile.activity.shop.CateJobTest.later;
import static com.renvedor.mobile.activity.shop.CateJobTest.row;
import static org.junit.Assert.assertEquals;

public class BrandsJobTest extends JobTestBase {

    @Test
    public void brandDirectoryLeadsToABrandsGoodsByCategory() throws Exception {
        BrandsListActivity2 list = open(BrandsListActivity2.class, null);
        final RecyclerView brands = (RecyclerView) list.findViewById(R.id.brand_recycler);
        // The directory is loaded once it has more than the header row.
        waitFor("brand directory", () -> count(brands) > 1);
        // the first category's header, then its first brand
        assertEquals("家具", ((TextView) row(brands, 0).findViewById(R.id.title_text)).getText().toString());
        // Row 1 is the first category's first brand, since row 0 is its header.
        click(row(brands, 1).findViewById(R.id.click_frame));

        BrandDetailsActivity brand = follow(list, BrandDetailsActivity.class);
        final TextView name = (TextView) brand.findViewById(R.id.title_text);
        waitFor("brand page", () -> "木语".equals(name.getText().toString()));
        // The expected number of pages comes from the brand's own category list on the backend.
        JsonArray cates = call("GET", "brand/topic/1", "").getAsJsonObject("data").getAsJsonArray("cates");
        ViewPager pages = (ViewPager) brand.findViewById(R.id.goods_viewpager);
        assertEquals(cates.size(), pages.getAdapter().getCount());
        // The backend's goods for brand 1 in the first category set the expected length of the
        // first page's list.
        int goods = call("GET", "goods", "brandId=1&cateId=" + cates.get(0).getAsJsonObject().get("cateId").getAsString())
                .getAsJsonObject("data").getAsJsonArray("items").size();
        later();
        final RecyclerView first = (RecyclerView) brand.findViewById(R.id.goods_recycler);
        // The list holds one row more than the goods it shows, so a category with 6 goods is done
        // at 7 rows.
        waitFor("the brand's goods of the first category", () -> count(first) == goods + 1);
        row(first, 0);
    }
}
