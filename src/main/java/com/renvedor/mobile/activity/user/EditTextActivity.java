/*
 * Edits one profile attribute, chosen by the integer "key" extra: 0 nickname, 1 name, 2 title via
 * a two-button radio group, 3 decoration styles (up to two), 4 decoration phase, 5 avatar, and 6
 * house layout. initData shows the matching panel; network work is started by sending a numbered
 * message to mHandler, which dispatches to the request methods. Edits end in editUserInfo, which
 * sends a PUT to member/profile and copies the returned profile into SpUtils. With "oneLogin" set
 * to 1 the screens chain: the layout step creates a house and reopens this activity with key 3,
 * and a successful style save reopens it with key 4. The avatar path runs picker, then crop, then
 * upload, then profile update.
 */
package com.renvedor.mobile.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.IDNameImage;
import com.renvedor.mobile.service.mydata.LayoutIconData;
import com.renvedor.mobile.service.mydata.UploadOss;
import com.renvedor.mobile.service.mydata.member_profile;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.utils.UserInfo;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改用户信息
 */

public class EditTextActivity extends MyActivity {


    /**
     * Request code for the image picker; onActivityResult matches it to pass the picked image on
     * to cropping.
     */
    private static final int IMAGE = 17581;
    private RelativeLayout mEditLayout;
    private EditText mEditText;
    private ImageView mEditDel;
    private RadioGroup mRadioBtn;
    private RelativeLayout mRgbLayout;
    private RecyclerView mRecyclerView;
    private TextView mChooseBtn;
    private TextView mRightText;
    private RelativeLayout mStyleLayout;
    private TextView mStyleTitle;
    private ProgressBar mProgressBar;
    private ImageView mIcon;
    private LoadingStateView mLoadingStateView;
    private MyAdapter mMyAdapter;

    /**
     * The style and phase URLs also serve as SpUtils keys for their cached JSON bodies, which
     * mStyleJson and mPhaseJson hold so a fresh response equal to the cache is not parsed twice.
     */
    private String mLayoutUrl = Url.getServiceUrl() + Url.layout;
    private String mStyleUrl = Url.getServiceUrl() + Url.style;
    private String mStyleJson = "";
    private String mPhaseUrl = Url.getServiceUrl() + "member/phase";
    private String mPhaseJson = "";

    /**
     * Filled by the choose button in state 6 and read by addHouseData as the new house's name and
     * layout fields.
     */
    private String name = "";
    private String layout = "";

    /**
     * Pending edits: editUserInfo sends each only when non-empty, and all but avatar only when
     * state matches the attribute being edited.
     */
    private String nameText = "";
    private String sex = "";
    private String sAp = "";
    private String avatar = "";

    /**
     * Read from the "oneLogin" extra; the value 1 makes a successful style save continue on to the
     * phase screen.
     */
    int mOneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
    }

    @Override
    protected void findId() {
        mEditLayout = (RelativeLayout) findViewById(R.id.edit_text_text);
        mEditText = (EditText) findViewById(R.id.edit_text_edit);
        mEditDel = (ImageView) findViewById(R.id.edit_text_del_image);
        mRadioBtn = (RadioGroup) findViewById(R.id.edit_text_rgb);
        mRgbLayout = (RelativeLayout) findViewById(R.id.edit_text_rgb_layoutt);
        mRecyclerView = (RecyclerView) findViewById(R.id.edit_text_recyc);
        mChooseBtn = ((TextView) findViewById(R.id.edit_text_style_choose));
        mStyleLayout = ((RelativeLayout) findViewById(R.id.edit_text_style));
        mStyleTitle = ((TextView) findViewById(R.id.edit_text_style_title));
        mProgressBar = ((ProgressBar) findViewById(R.id.loadding_pb));
        mIcon = ((ImageView) findViewById(R.id.edit_text_icon));
        mLoadingStateView = ((LoadingStateView) findViewById(R.id.load_view));
    }


    @Override
    protected void action() {
        initData();
        initEvent();
    }

    /**
     * Copied from the "key" extra in initData and checked by every listener to decide what to load
     * and what to submit; a value outside 0 to 6 shows no panel.
     */
    int state = 0;

    /**
     * Relies on the views bound in findId. States 0 and 1 use the cached name as the hint, states
     * 3, 4 and 6 build the grid adapter and queue a load, and state 5 opens the image picker at
     * once.
     */
    private void initData() {
        state = getIn().getInt("key", 0);
        mOneLogin = getIn().getInt("oneLogin", 0);
        if (state == 0) {
            mEditLayout.setVisibility(View.VISIBLE);
            mEditText.setHint(SpUtils.getString(UIUtils.getContext(), "name", ""));
            setActionBarTitle(1, R.mipmap.back_black, "修改昵称", "完成", 0, 0, R.color.white, true);
        } else if (state == 1) {
            mEditLayout.setVisibility(View.VISIBLE);
            mEditText.setHint(SpUtils.getString(UIUtils.getContext(), "username", ""));
            setActionBarTitle(1, R.mipmap.back_black, "修改姓名", "完成", 0, 0, R.color.white, true);
        } else if (state == 2) {
            mRgbLayout.setVisibility(View.VISIBLE);
            setActionBarTitle(1, R.mipmap.back_black, "修改称谓", "完成", 0, 0, R.color.white, true);
        } else if (state == 3) {
            mStyleTitle.setText("请选择一到两种装修风格");
            mStyleLayout.setVisibility(View.VISIBLE);
            setActionBarTitle(1, R.mipmap.back_black, null, null, 0, 0, R.color.white, true);
            mChooseBtn.setText("选好了");
            // type true allows up to two picks, mode 0 shows the IDNameImage list; message 1
            // queues getStyleData.
            mMyAdapter = new MyAdapter(this, true, 0);
            mProgressBar.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else if (state == 4) {
            mStyleTitle.setText("请选择装修阶段");
            mStyleLayout.setVisibility(View.VISIBLE);
            setActionBarTitle(1, R.mipmap.back_black, null, null, 0, 0, R.color.white, true);
            mChooseBtn.setText("确定");
            // Single selection over the IDNameImage list; message 2 queues getPhaseData.
            mMyAdapter = new MyAdapter(this, false, 0);
            mProgressBar.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        } else if (state == 5) {
            setActionBarTitle(1, R.mipmap.back_black, "修改头像", "完成", 0, 0, R.color.white, true);
            mIcon.setVisibility(View.VISIBLE);
            Intent intent = null;
            // Below KitKat a generic image GET_CONTENT intent is used; from KitKat on the media
            // store pick intent is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(intent, IMAGE);
        } else if (state == 6) {
            mStyleTitle.setText("请选择您的房屋户型");
            mStyleLayout.setVisibility(View.VISIBLE);
            setActionBarTitle(1, R.mipmap.back_black, null, null, 0, 0, R.color.white, true);
            mChooseBtn.setText("下一步");
            // Single selection in mode 1, which shows LayoutIconData entries; message 5 queues
            // getLayoutData.
            mMyAdapter = new MyAdapter(this, false, 1);
            mProgressBar.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 5;
            mHandler.sendMessage(msg);
        }

        // For states 0, 1, 2 and 5 mMyAdapter is still null here, so the list is given no adapter;
        // those states do not show the list panel.
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(3, true));
        mRecyclerView.setAdapter(mMyAdapter);
        // The action bar's right text is the submit control; it stays hidden until there is input
        // to send: typed text, a checked radio button or a finished crop.
        mRightText = getActionBarHintTextView(this);
        mRightText.setVisibility(View.GONE);
    }


    private void initEvent() {

        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                mProgressBar.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                // Retry reloads the style, phase or house layout list.
                if (state == 3) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else if (state == 4) {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } else if (state == 6) {
                    Message msg = new Message();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }
            }
        });

        // The avatar state must upload first (message 3), and postIcon's success then sends
        // message 0; every other state goes straight to editUserInfo through message 0.
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 5) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        });

        mRadioBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two buttons map to the sex values "1" and "2"; either choice reveals the
                // submit control.
                switch (checkedId) {
                    case R.id.edit_text_rgb_1:
                        sex = "1";
                        mRightText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.edit_text_rgb_2:
                        sex = "2";
                        mRightText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field leaves nameText at its last value but hides submit, so an
                // empty name cannot be sent.
                if (s.length() > 0) {
                    nameText = mEditText.getText().toString();
                    mEditDel.setVisibility(View.VISIBLE);
                    mRightText.setVisibility(View.VISIBLE);
                } else {
                    mEditDel.setVisibility(View.GONE);
                    mRightText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Emptying the text fires onTextChanged with length 0, which hides this button and the
        // submit control again.
        mEditDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        mChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 6) {
                    //房屋户型选择
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The house name is the cached phone number plus a suffix, or "您" plus the
                    // suffix when none is cached. Only the first layout entry takes the picked
                    // value and the other two are fixed at 1: picking value 3 gives [{"id" : 1,
                    // "value":3}, {"id":2,"value":1}, {"id":3,"value":1}].
                    name = SpUtils.getString(UIUtils.getContext(), "phone", "您") + "的房屋";
                    layout = getLayout(mMyAdapter.getLayout(), 1, 1);
                    Message message = new Message();
                    message.what = 4;
                    mHandler.sendMessage(message);
                } else {
                    //选好了
                    mProgressBar.setVisibility(View.VISIBLE);
                    // For styles or phase the chosen ids become a bracketed list such as "[4,7]",
                    // sent as "style" or "phase" depending on state.
                    sAp = mMyAdapter.getChooseID();
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        });
        // Disabled until an adapter click leaves at least one item selected; the adapter
        // re-enables it and restyles it.
        mChooseBtn.setClickable(false);

    }

    /**
     * Uploads the cropped file whose path onActivityResult stored in imagePath, sent under "file".
     * On success the returned upload id becomes avatar and message 0 runs editUserInfo; on failure
     * the spinner is hidden and a retry toast shown.
     */
    private void postIcon() {
        setToast(EditTextActivity.this, "正在上传...");
        Map<String, String> param = new HashMap<String, String>();
        param.put("file", imagePath);
        new MyService(this, 4, Url.getServiceUrl() + Url.oss_upload, param, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int status) {
                Type type = new TypeToken<HTTPResult<UploadOss>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
                // Concatenating with "" turns the numeric id into a string, so editUserInfo's
                // non-empty check passes and the avatar field is sent.
                avatar = ((UploadOss) result.getData()).getId() + "";
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                setToast(EditTextActivity.this, "上传失败，可能是网络太差，请稍后再尝试。");
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Builds the PUT body from only the fields relevant to the current state; avatar is checked
     * without the state test, but only the avatar flow ever sets it.
     */
    private void editUserInfo() {
        Map<String, String> param = new HashMap<String, String>();
        if (!nameText.equals("") && state == 0)
            param.put("name", nameText);
        if (!nameText.equals("") && state == 1)
            param.put("username", nameText);
        if (!sex.equals("") && state == 2)
            param.put("sex", sex);
        if (!avatar.equals(""))
            param.put("avatar", avatar);
        if (!sAp.equals("") && state == 4)
            param.put("phase", sAp);
        // Style and phase share sAp; state alone decides which key the ids are sent under.
        if (!sAp.equals("") && state == 3)
            param.put("style", sAp);
        new MyService(this, Request.Method.PUT, Url.getServiceUrl() + "member/profile", param, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int status) {
                // The response holds the full profile, so every cached field is rewritten from it,
                // not only the one edited; sex and style pass through UIUtils helpers before
                // storing.
                mProgressBar.setVisibility(View.GONE);
                setToast(EditTextActivity.this, "修改成功！");
                Type type = new TypeToken<HTTPResult<member_profile>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
                new UserInfo(EditTextActivity.this).setUserName(((member_profile) result.getData()).getUsername());
                member_profile info = (member_profile) result.getData();
                SpUtils.putString(UIUtils.getContext(), "name", info.getName());
                SpUtils.putString(UIUtils.getContext(), "username", info.getUsername());
                SpUtils.putString(UIUtils.getContext(), "sex", UIUtils.getSex(info.getSex()));
                SpUtils.putString(UIUtils.getContext(), "style", UIUtils.getStyle(info.getStyle()));
                // Phase may be absent from the profile, so its cached name is written only when
                // present.
                if (info.getPhase() != null)
                    SpUtils.putString(UIUtils.getContext(), "phase", info.getPhase().getName());
                SpUtils.putString(UIUtils.getContext(), "avatar", info.getAvatar());
                // In the first-login flow a saved style leads straight into the phase screen with
                // key 4 and oneLogin 1; in every case this screen then closes.
                if (mOneLogin == 1 && state == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 4);
                    bundle.putInt("oneLogin", 1);
                    setIntent(EditTextActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
                    finish();
                }
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                setToast(EditTextActivity.this, "修改失败！");
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }


    /**
     * Parses the wrapped IDNameImage list and replaces the adapter's data, which also appends one
     * unselected flag per entry.
     */
    private void processStyleData(String data) {
        Type type = new TypeToken<HTTPResult<ArrayList<IDNameImage>>>() {
        }.getType();
        HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
        ArrayList<IDNameImage> datas = (ArrayList<IDNameImage>) result.getData();
        mMyAdapter.setDatas(datas);
    }

    /**
     * Cache first, then network: a cached body is shown at once and the spinner hidden, but the
     * request is sent anyway. A successful body is cached again and parsed only when it differs
     * from the cache, so identical data leaves the current list and its selections untouched.
     */
    private void getStyleData() {
        mStyleJson = SpUtils.getString(UIUtils.getContext(), mStyleUrl, "");
        if (!mStyleJson.equals("")) {
            mProgressBar.setVisibility(View.GONE);
            processStyleData(mStyleJson);
        }
        new MyService(this, Request.Method.GET, mStyleUrl, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int status) {
                SpUtils.putString(UIUtils.getContext(), mStyleUrl, data);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                mProgressBar.setVisibility(View.GONE);
                if (!mStyleJson.equals(data))
                    processStyleData(data);
            }

            // On failure the list is hidden, even if cached items were already shown, and the load
            // view takes over with its retry listener.
            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                mLoadingStateView.setLoadState();
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Unlike styles and phases, house layouts are not cached; each visit and each retry fetch them
     * and fill the adapter's mode 1 list.
     */
    private void getLayoutData() {
        new MyService(this, Request.Method.GET, mLayoutUrl, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int status) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                mProgressBar.setVisibility(View.GONE);
                Type type = new TypeToken<HTTPResult<ArrayList<LayoutIconData>>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
                ArrayList<LayoutIconData> datas = (ArrayList<LayoutIconData>) result.getData();
                mMyAdapter.setLayoutDatas(datas);
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                mLoadingStateView.setLoadState();
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Same parse as processStyleData; phases arrive in the same IDNameImage shape.
     */
    private void processPhaseData(String data) {
        Type type = new TypeToken<HTTPResult<ArrayList<IDNameImage>>>() {
        }.getType();
        HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
        ArrayList<IDNameImage> datas = (ArrayList<IDNameImage>) result.getData();
        mMyAdapter.setDatas(datas);
    }

    /**
     * Same cache-then-network pattern as getStyleData, keyed by mPhaseUrl.
     */
    private void getPhaseData() {
        mPhaseJson = SpUtils.getString(UIUtils.getContext(), mPhaseUrl, "");
        if (!mPhaseJson.equals("")) {
            mProgressBar.setVisibility(View.GONE);
            processPhaseData(mPhaseJson);
        }
        new MyService(this, Request.Method.GET, mPhaseUrl, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int status) {
                SpUtils.putString(UIUtils.getContext(), mPhaseUrl, data);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                mProgressBar.setVisibility(View.GONE);
                if (!mPhaseJson.equals(data))
                    processPhaseData(data);
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                mLoadingStateView.setLoadState();
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Builds the layout JSON array by string concatenation, pairing ids 1, 2 and 3 with the three
     * values in argument order.
     */
    private String getLayout(int bed, int lub, int bas) {
        return "[{\"id\" : 1, \"value\":" + bed
                + "}, {\"id\":2,\"value\":" + lub + "}, {\"id\":3," +
                "\"value\":" + bas + "}]";
    }

    /**
     * Creates a house from name and layout. On success it reopens this activity with key 3 and
     * oneLogin 1 for the style step and closes itself; on failure it stays so the user can retry.
     */
    private void addHouseData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("name", name);
        param.put("layout", layout);
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + Url.house, param, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int status) {
                mProgressBar.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putInt("key", 3);
                bundle.putInt("oneLogin", 1);
                setIntent(EditTextActivity.this, EditTextActivity.class, bundle, Key.CALL_BACK);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                setToast(EditTextActivity.this, "网络加载失败，请再次尝试");
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Output location of the crop; set in cutImage and read back in onActivityResult, so crop
     * results arrive only after cutImage has run.
     */
    private Uri uritempFile;
    private static final int IMAGE_CUT = 17582;

    // 剪裁图片
    private void cutImage(Uri uri) {
        // Asks a crop activity for a square 1:1 crop scaled to 300 by 300, written as JPEG to
        // small.jpg at the root of external storage, with face detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, IMAGE_CUT);
    }

    private String imagePath = "";

    /**
     * Picker success leads to cropping; crop success decodes the cropped file for the preview and
     * records its file path for postIcon. Any other outcome, including a cancelled picker or crop,
     * closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == IMAGE && resultCode == RESULT_OK && data != null) {
            cutImage(data.getData());
        } else if (requestCode == IMAGE_CUT && resultCode == RESULT_OK && data != null) {
            try {
                // If the crop file cannot be opened the exception skips the path, preview and
                // submit steps, so submit stays hidden, though the crop toast still shows.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                imagePath = UIUtils.getRealFilePath(this, uritempFile);
                mIcon.setImageBitmap(bitmap);
                mRightText.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            setToast(EditTextActivity.this, "剪裁完成");
        } else {
            finish();
        }
    }


    /**
     * 房屋风格的适配器
     * 处理点击事件
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        /**
         * datas backs mode 0 and mLayoutDatas mode 1; tag holds one selection flag per position,
         * choose counts selected items, type true means multi-select capped at two, and lastIndex
         * remembers the last single-select position.
         */
        List<IDNameImage> datas;
        List<Boolean> tag;
        List<LayoutIconData> mLayoutDatas;
        MyActivity activity;
        int choose = 0;
        boolean type = false;
        int lastIndex = 0;
        int mode;

        MyAdapter(MyActivity activity, boolean type, int mode) {
            this.activity = activity;
            datas = new ArrayList<>();
            tag = new ArrayList<>();
            mLayoutDatas = new ArrayList<>();
            this.type = type;
            this.mode = mode;
        }

        /**
         * Appends one false flag per new item, keeping tag aligned with positions for getChooseID
         * and onBindViewHolder.
         */
        public void setDatas(List<IDNameImage> datas) {
            this.datas = datas;
            for (int i = 0; i < datas.size(); i++) {
                tag.add(false);
            }
            notifyDataSetChanged();
        }

        public void setLayoutDatas(List<LayoutIconData> datas) {
            this.mLayoutDatas = datas;
            for (int i = 0; i < datas.size(); i++) {
                tag.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Scans every flag and returns the value of the last selected layout; with nothing
         * selected the result is 0.
         */
        public int getLayout() {
            int value = 0;
            for (int i = 0; i < tag.size(); i++) {
                if (tag.get(i)) {
                    value = mLayoutDatas.get(i).getValue();
                }
            }
            return value;
        }

        /**
         * One id gives "[5]" and two give "[5,9]"; with none it returns a fixed placeholder
         * string. The click logic keeps at most two selected, so only the first two ids are read.
         */
        public String getChooseID() {
            List<Integer> chooseTag = new ArrayList<>();
            for (int i = 0; i < tag.size(); i++) {
                if (tag.get(i)) {
                    chooseTag.add(datas.get(i).getId());
                }
            }
            if (chooseTag.size() == 1)
                return "[" + chooseTag.get(0) + "]";
            else if (chooseTag.size() == 0)
                return "[" + "无数据]";
            else
                return "[" + chooseTag.get(0) + "," + chooseTag.get(1) + "]";
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.edit_check_item, null);
            return new MyHolder(v);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // The icon view's tag stores the URL last loaded into it, so rebinding after
            // notifyDataSetChanged skips reloading an image already shown.
            holder.itemCheck.setSelected(tag.get(position));
            if (mode == 0) {
                if (datas.get(position).getImg() != null) {
                    String url = (String) holder.itemIcon.getTag();
                    if (!datas.get(position).getImg().equals(url)) {
                        holder.itemIcon.setTag(datas.get(position).getImg());
                        RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder.itemIcon, 0);
                    }
                }
                holder.itemText.setText(datas.get(position).getName());
            } else {
                if (mLayoutDatas.get(position).getIcon() != null) {
                    String url = (String) holder.itemIcon.getTag();
                    if (!mLayoutDatas.get(position).getIcon().equals(url)) {
                        holder.itemIcon.setTag(mLayoutDatas.get(position).getIcon());
                        RulerMapping.RenveDorImageUrl(mLayoutDatas.get(position).getIcon(), holder.itemIcon, 0);
                    }
                }
                holder.itemText.setText(mLayoutDatas.get(position).getName());
            }
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multi-select toggles the clicked item, but selecting is ignored once two are
                    // chosen: with items 1 and 4 picked, clicking item 6 changes nothing until one
                    // is cleared.
                    if (type) {
                        if (tag.get(position)) {
                            choose--;
                            tag.set(position, false);
                        } else {
                            if (choose < 2) {
                                choose++;
                                tag.set(position, true);
                            }
                        }
                    } else {
                        // Single-select: clicking the same item toggles it, while a new item takes
                        // over the selection. Since lastIndex starts at 0, a first click on
                        // position 3 sets flag 3, clears flag 0 and sets choose to 1.
                        if (lastIndex == position) {
                            if (tag.get(position)) {
                                tag.set(position, false);
                                choose--;
                            } else {
                                tag.set(position, true);
                                choose++;
                            }
                        } else {
                            tag.set(position, true);
                            tag.set(lastIndex, false);
                            lastIndex = position;
                            choose = 1;
                        }
                    }
                    notifyDataSetChanged();
                    // The choose button is enabled and highlighted only while something is
                    // selected; otherwise it is disabled and greyed.
                    if (choose > 0) {
                        mChooseBtn.setClickable(true);
                        mChooseBtn.setBackgroundResource(R.color.main_yellow);
                        mChooseBtn.setTextColor(ContextCompat.getColor(activity, R.color.text_bla));
                    } else {
                        mChooseBtn.setClickable(false);
                        mChooseBtn.setBackgroundResource(R.color.tag_gre);
                        mChooseBtn.setTextColor(ContextCompat.getColor(activity, R.color.text_gray));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Mode decides which list sets the count; the other list stays empty.
            if (mode == 0)
                return datas.size();
            return mLayoutDatas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            ImageView itemCheck;
            TextView itemText;

            public MyHolder(View itemView) {
                super(itemView);
                itemIcon = (ImageView) itemView.findViewById(R.id.edit_check_icon);
                itemCheck = (ImageView) itemView.findViewById(R.id.edit_check_check);
                itemText = (TextView) itemView.findViewById(R.id.edit_check_text);
            }
        }
    }

    /**
     * Created on the activity's constructing thread, it maps message codes to work: 0
     * editUserInfo, 1 getStyleData, 2 getPhaseData, 3 postIcon, 4 addHouseData, 5 getLayoutData.
     * Each runs as a zero-delay post, so it executes on a later pass of the message loop rather
     * than inside handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editUserInfo();
                        }
                    }, 0);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStyleData();
                        }
                    }, 0);
                    break;
                case 2:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPhaseData();
                        }
                    }, 0);
                    break;
                case 3:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postIcon();
                        }
                    }, 0);
                    break;
                case 4:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addHouseData();
                        }
                    }, 0);
                    break;
                case 5:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLayoutData();
                        }
                    }, 0);
                    break;
            }
        }
    };
}
