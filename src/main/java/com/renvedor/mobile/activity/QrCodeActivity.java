/*
 * Scanner screen that ties a ZBarView camera to the activity lifecycle and turns a scanned shop
 * product link into a product details screen. The camera starts in onStart and spotting in
 * onResume, and they stop in reverse order in onPause, onStop and onDestroy. A scan result
 * containing the shop domain and "item-" is cut down to the sku id and sent to Url.goods_id. The
 * goodsId that comes back, together with the sku id, opens GoodsDetailsActivity.
 */
package com.renvedor.mobile.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.goods_id;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QrCodeActivity extends MyActivity implements QRCodeView.Delegate {

    QRCodeView mQRCodeView;

    @Override
    protected void findId() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setActionBarTitle(0, R.mipmap.back_black, "扫一扫", null, 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The view is bound here, and findId is left empty. onStart uses this field, so it must be
        // set in onCreate.
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void action() {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens on start and stops in onStop, so it is held only while the screen is
        // visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mQRCodeView.stopSpot();
    }

    @Override
    protected void onStop() {
        // The camera stops before super.onStop, the reverse of the order used in onStart.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        if (result.contains("www.shop.example")) {
            if (result.contains("item-")) {
                String[] skuId_url = result.split("item-");
                if (skuId_url[1].contains(".html")) {
                    String[] skuId = skuId_url[1].split("\\.html");
                    getGoodsId(skuId[0]);
                }
            } else {
                setToast(QrCodeActivity.this, "找不到该商品");
            }
        } else {
            setToast(QrCodeActivity.this, "找不到该商品");
            // Spotting is restarted only on this branch, where the result lacks the shop domain.
            mQRCodeView.startSpot();
        }
        // Runs for every decoded result, matched or not.
        vibrate();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        setToast(QrCodeActivity.this, "打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms. The Vibrator service needs the VIBRATE permission.
        vibrator.vibrate(200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the screen directly. Every other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 根据skuid 获取商品id
     *
     * @param skuId 商品的sku_id
     */
    void getGoodsId(final String skuId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("skuId", skuId);
        new MyService(this, Request.Method.GET,
                Url.getServiceUrl() + Url.goods_id, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                QrCodeActivity.this.setToast(QrCodeActivity.this, "网络不给力");
            }

            @Override
            public void onSuccess(String content, int code) {
                Gson gson = MyApplication.getMyGson();
                Type type = new TypeToken<HTTPResult<goods_id>>() {
                }.getType();
                // The TypeToken keeps the generic type, so Gson builds HTTPResult<goods_id> rather
                // than a raw map.
                HTTPResult<goods_id> result = gson.fromJson(content, type);
                Bundle bundle = new Bundle();
                // The int goodsId from the response and the scanned skuId are both passed to
                // GoodsDetailsActivity in the bundle.
                bundle.putInt("goodsId", result.getData().getGoodsId());
                bundle.putString("skuId", skuId);
                QrCodeActivity.this.setIntent(QrCodeActivity.this, GoodsDetailsActivity.class, bundle, 0);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

        };
    }
}
