/*
 * Tests the scan screen by calling its decode delegate with text directly, bypassing the camera. A
 * link on the shop's domain is looked up asynchronously and opens goods details for that item,
 * whose price is then read. A link on any other domain is refused at once with a toast, and no
 * screen is started.
 */
package com.renvedor.mobile.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.renvedor.mobile.activity.shop.CateJobTest.count;
import static com.renvedor.mobile.activity.shop.CateJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeJobTest extends JobTestBase {

    @Test
    public void scannedShopLinkOpensItsGoodsAtTheScannedSku() {
        final QrCodeActivity scan = open(QrCodeActivity.class, null);
        // the camera hands the decoded text to the screen's delegate
        scan.onScanQRCodeSuccess("https://www.shop.example/item-5042.html");
        // The goods screen starts only after the lookup replies, so the test waits for a started
        // activity before following it.
        waitFor("goods of the sku", () -> shadowOf(scan).peekNextStartedActivity() != null);
        final GoodsDetailsActivity goods = follow(scan, GoodsDetailsActivity.class);
        // The item number in the link and the goods id handed to the details screen are not the
        // same number.
        assertEquals(4, goods.getIn().getInt("goodsId"));
        final RecyclerView rows = (RecyclerView) goods.findViewById(R.id.goods_details_recycler);
        waitFor("goods rows", () -> count(rows) > 2);
        row(rows, 0);
        row(rows, 0);
        assertEquals("910", ((TextView) goods.findViewById(R.id.price_two_text)).getText().toString());
    }

    @Test
    public void otherCodesAreRefused() {
        QrCodeActivity scan = open(QrCodeActivity.class, null);
        // The refusal happens inside the call, so the toast and the absence of a started activity
        // are checked without waiting.
        scan.onScanQRCodeSuccess("https://elsewhere.example/item-5042.html");
        assertEquals("找不到该商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
