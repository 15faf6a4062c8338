/*
 * Shows the details of one booking, fetched by the bookingId int in the starting extras. findId
 * hides the detail layout, action() sets the title and back button and starts loadData, and the
 * GET callback parses an HTTPResult of BookInfoData and hands it to changeDetails. changeDetails
 * fills the text fields, QR image and status line and wires the store-map link. A failed request
 * leaves the layout hidden with no message.
 */
package com.renvedor.mobile.activity.book;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.store.ExpMapActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.BookInfoData;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 预约信息
 */

public class BookInfoActivity extends MyActivity {

    private TextView mState;
    private TextView mStateText;
    private TextView mNum;
    private TextView mTime;
    private TextView mExpName;
    private TextView mExpAddress;
    private TextView mCheckInfo;
    private TextView mName;
    private TextView mPhone;
    private ImageView mScanIcon;
    private ImageView mBack;
    private TextView mTitle;
    private View mBookLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);
        transparencyBar();
        setStatusBar(Color.WHITE, true);
    }

    @Override
    protected void findId() {
        mState = (TextView) findViewById(R.id.book_info_state);
        mStateText = (TextView) findViewById(R.id.book_info_text);
        mNum = (TextView) findViewById(R.id.book_info_num);
        mTime = (TextView) findViewById(R.id.book_info_time);
        mExpName = (TextView) findViewById(R.id.book_info_exp);
        mExpAddress = (TextView) findViewById(R.id.book_info_exp_address);
        mCheckInfo = (TextView) findViewById(R.id.book_info_check);
        mName = (TextView) findViewById(R.id.book_info_name);
        mPhone = (TextView) findViewById(R.id.book_info_phone);
        mScanIcon = (ImageView) findViewById(R.id.book_info_scan);
        mBack = (ImageView) findViewById(R.id.title_icon);
        mTitle = (TextView) findViewById(R.id.title_text);
        mBookLayout = findViewById(R.id.book_info_layout);
        // Hidden here and made visible only in onSuccess after changeDetails, so empty fields are
        // never shown.
        mBookLayout.setVisibility(View.GONE);
    }

    @Override
    protected void action() {
        mTitle.setText("预约信息");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Needs the views bound in findId, since the response handlers write into them.
        loadData();
    }

    private void loadData() {
        // The id comes from the bookingId extra that BookListActivity puts when a row is tapped;
        // Url.getBookDetails builds the path appended to the service URL.
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getBookDetails(getIn().getInt("bookingId")), null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }
            @Override
            public void onSuccess(String result, int code) {
                // A response without data (an error status, a missing booking) is treated as a
                // failed load, so the details stay hidden.
                HTTPResult<BookInfoData> infoData = MyApplication.getMyGson().fromJson(result, new TypeToken<HTTPResult<BookInfoData>>() {
                }.getType());
                if (infoData.getData() == null) {
                    return;
                }
                changeDetails(infoData.getData());
                // This is shown only after changeDetails has filled every field.
                mBookLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(Throwable t, String cacheData) {

            }
            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    private void changeDetails(final BookInfoData data) {
        // Appending an empty string passes text to setText whatever type the token has, so a
        // numeric token is not taken as a resource id.
        mNum.setText(data.getToken() + "");
        mTime.setText("有效期至：" + UIUtils.changeTime(data.getExpire()));
        // Without a store, the name and address keep their layout text; the click handler below
        // checks the store again.
        if (data.getStore() != null) {
            mExpName.setText(data.getStore().getName());
            mExpAddress.setText(data.getStore().getAddr());
        }
        mName.setText(data.getName());
        mPhone.setText(data.getPhone());
        // The qrcode string is turned into a bitmap by RulerMapping and shown as the scan image.
        Bitmap bitmap = RulerMapping.stringToBitmap(data.getQrcode());
        mScanIcon.setImageBitmap(bitmap);
        // Status is checked before expiry, so a used booking reads as used even when its expiry
        // has passed; only status 0 goes on to the date test, which chooses expired or pending.
        if (data.getStatus() != 0) {
            mState.setText("已使用");
            mStateText.setText("您已使用预约口令，安乐窝为你服务。");
        } else {
            if (UIUtils.isDated(UIUtils.changeTime(data.getExpire()))) {
                mState.setText("已失效");
                mStateText.setText("您的预约口令已失效，请重新预约。");
            } else {
                mState.setText("待使用");
                mStateText.setText("安乐窝期待您到店体验。");
            }
        }

        // The listener captures this data object, so a click acts on the booking passed to this
        // call.
        mCheckInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getStore() != null) {
                    Bundle bundle = new Bundle();
                    // The store id arrives as a string and must parse as an int, since
                    // Integer.parseInt throws on anything else; it is sent to ExpMapActivity under
                    // gc_id.
                    bundle.putInt("gc_id", Integer.parseInt(data.getStore().getStoreId()));
                    setIntent(BookInfoActivity.this, ExpMapActivity.class, bundle, 0);
                } else {
                    setToast(BookInfoActivity.this, "没有体验馆数据");
                }
            }
        });
    }


}
