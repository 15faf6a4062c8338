/*
 * Overlay that shows either a loading spinner or an empty or error state built from an icon, a
 * message and an optional action button, all inflated from one layout. Callers choose the state
 * with setLoadState(int), show or hide the whole panel with setLoadState() and setViewState(), and
 * receive button clicks through MyOnRefreshListener.
 */
package com.renvedor.mobile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvedor.mobile.R;
import com.renvedor.mobile.utils.UIUtils;

public class LoadingStateView extends FrameLayout {

	private ProgressBar mProgressBar;
	private ImageView mStateIcon;
	private TextView mNetworkText;
	private TextView mRefreshBtn;
	private View mStateLayout;

	public interface MyOnRefreshListener {
		public void myOnRefresh();
	}

	private MyOnRefreshListener listener;

	public LoadingStateView(Context context) {
		super(context);

	}

	/**
	 * Only this constructor inflates the layout and binds the child views, and every setter below
	 * relies on them.
	 */
	public LoadingStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loadding_fail, this);
		mStateLayout = findViewById(R.id.loadding_linear);
		mRefreshBtn = (TextView) findViewById(R.id.refresh_text);
		mStateIcon = (ImageView) findViewById(R.id.network_image);
		mNetworkText = (TextView) findViewById(R.id.network_text);
		mProgressBar = (ProgressBar) findViewById(R.id.loadding_pb);
		initEvent();
	}

	private void initEvent() {
		mRefreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setMyOnRefreshListener must run
				// before the button can be clicked.
				listener.myOnRefresh();
			}
		});
	}

	public void setMyOnRefreshListener(MyOnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Toggles only the spinner; the state icon, text and panel visibility stay as they are.
	 */
	public void setRefresh(boolean isRefresh) {
		if (isRefresh) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * Maps a state code to an icon, a message and the button. Codes 0 and 5 show the button, each
	 * with its own label; codes 1 to 4 and 6 hide it; any other code changes nothing. For example,
	 * 6 reuses the no-network icon with the no-data text.
	 */
	public void setLoadState(int state) {
		switch (state) {
		case 0:
			mStateIcon.setImageResource(R.mipmap.no_network);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_network));
			mRefreshBtn.setVisibility(View.VISIBLE);
			mRefreshBtn.setText("刷新");
			break;
		case 6:
			mStateIcon.setImageResource(R.mipmap.no_network);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_data));
			mRefreshBtn.setVisibility(View.GONE);
			break;
		case 1:
			mStateIcon.setImageResource(R.mipmap.no_order);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_order));
			mRefreshBtn.setVisibility(View.GONE);
			break;
		case 2:
			mStateIcon.setImageResource(R.mipmap.no_goods);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_goods));
			mRefreshBtn.setVisibility(View.GONE);
			break;
		case 3:
			mStateIcon.setImageResource(R.mipmap.no_address);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_address));
			mRefreshBtn.setVisibility(View.GONE);
			break;
		case 4:
			mStateIcon.setImageResource(R.mipmap.no_concern);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_care));
			mRefreshBtn.setVisibility(View.GONE);
			break;
		case 5:
			mStateIcon.setImageResource(R.mipmap.no_reservation);
			mNetworkText.setText(UIUtils.getContext().getText(R.string.no_reservation));
			mRefreshBtn.setVisibility(View.VISIBLE);
			mRefreshBtn.setText("去预约");
			break;
		}
	}

	/**
	 * Shares its name with the coded overload but only makes the state panel visible; setViewState
	 * hides it again.
	 */
	public void setLoadState() {
		mStateLayout.setVisibility(View.VISIBLE);
	}

	public void setViewState() {
		mStateLayout.setVisibility(View.GONE);
	}

	public void setTransparentBackground() {
		mStateLayout.setBackgroundColor(Color.TRANSPARENT);
	}
}
