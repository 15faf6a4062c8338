/*
 * Map marker view that shows either a full icon inside its own layout or a small lit icon. The
 * full icon can switch between two sizes and loads from a URL or a bundled default.
 */
package com.renvedor.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvedor.mobile.R;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;

public class MapIcon extends RelativeLayout {

	private View mRootView;
	private ImageView mIcon;
	private View mIconLayout;
	private ImageView mLitIcon;

	public MapIcon(Context context) {
		this(context, null);
	}

	public MapIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initEvent();
	}

	private void initView() {
		mRootView = View.inflate(getContext(), R.layout.explor_icon_layout_map, this);
		mIcon = (ImageView) mRootView.findViewById(R.id.explor_icon_icon);
		mLitIcon = (ImageView) mRootView.findViewById(R.id.explor_lit_icon);
		mIconLayout = (View) mRootView.findViewById(R.id.explor_icon_);
	}

	/**
	 * Rewrites the icon's existing layout params in place, using 64 dp when big and 44 dp
	 * otherwise, then reassigns them so the new size is laid out.
	 */
	public void setBigIcon(boolean isBig) {
		ViewGroup.LayoutParams params = mIcon.getLayoutParams();
		if (isBig) {
			params.height = UIUtils.dip2Px(64);
			params.width = UIUtils.dip2Px(64);
			mIcon.setLayoutParams(params);
		} else {
			params.height = UIUtils.dip2Px(44);
			params.width = UIUtils.dip2Px(44);
			mIcon.setLayoutParams(params);
		}
	}

	/**
	 * After each call, exactly one of the full icon layout and the lit icon is visible.
	 */
	public void setVisIcon(boolean isVis) {
		if (isVis) {
			mIconLayout.setVisibility(View.VISIBLE);
			mLitIcon.setVisibility(View.GONE);
		} else {
			mIconLayout.setVisibility(View.GONE);
			mLitIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * iconUrl must not be null. An empty string selects the bundled explor_icon, and any other
	 * value goes to RulerMapping.RenveDorImageUrl.
	 */
	public void setIconRes(String iconUrl) {
		if (iconUrl.equals("")) {
			mIcon.setImageResource(R.mipmap.explor_icon);
		} else {
			RulerMapping.RenveDorImageUrl(iconUrl, mIcon, 0);
		}
	}

	private void initEvent() {
	}
}
