/*
 * Shows the member's profile header and two menus of shortcuts. Each time lazyLoad runs, it binds
 * the views, starts two GET requests and fills both lists. The header is first painted from values
 * saved through SpUtils, then repainted and re-saved when the member/profile response arrives. A
 * separate request stores a customer-service URL that one menu row needs before it can open. The
 * request flag, set by the profile callbacks, decides whether tapping the edit area opens the
 * editor or retries the fetch; the editor's result either opens the login screen or just refreshes
 * the header.
 */
package com.renvedor.mobile.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookListActivity;
import com.renvedor.mobile.activity.care.CareListActivity;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.activity.order.OrderListActivity;
import com.renvedor.mobile.activity.user.AboutActivity;
import com.renvedor.mobile.activity.user.EditInfoActivity;
import com.renvedor.mobile.activity.user.HouseListActivity;
import com.renvedor.mobile.activity.user.SuggestActivity;
import com.renvedor.mobile.fragment.home.HomeFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.member_profile;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.utils.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses activity and view from MyFragment; findId must run before action and setInfo, because both
 * use the view fields it fills.
 */
public class UserFragment extends MyFragment {
	ImageView head_image;
	FrameLayout edit_frame;
	TextView name_text, state_text, style_text;
	RecyclerView business_recycler, consult_recycler;
	boolean start = true;

	/**
	 * These labels are shown on screen and are also the case labels of the click switches, which
	 * Java allows only because they are final fields with constant initializers; a computed value
	 * here would stop the switches compiling.
	 */
	private final String
			appointment = "预约",
			order = "订单",
			concern = "关注",
			house = "房屋",
			consult = "在线咨询";

	/**
	 * Parallel to business_text: index i gives row i its icon and label, so both arrays need the
	 * same length. That length, 4, also becomes the grid's span count, which puts all four items
	 * in one row.
	 */
	int[] business_image = {R.mipmap.e_book, R.mipmap.e_order, R.mipmap.e_likes, R.mipmap.e_home};
	String[] business_text = {appointment, order, concern, house};

	private final String
			service = "电话客服",
			proposal = "投诉建议",
			version = "关于我们",
			clean = "清理缓存";

	/**
	 * Parallel to consults_text, five entries each; the order here is the order the rows appear in
	 * the list.
	 */
	int[] consults_image = {R.mipmap.e_call, R.mipmap.e_phone_call, R.mipmap.e_suggest, R.mipmap.e_check, R.mipmap.e_clean};
	String[] consults_text = {consult, service, proposal, version, clean};

	/**
	 * Wraps the caller's arguments under the BUNDLE key, so getArguments is non-null for a
	 * fragment made here, and onCreate then captures the host activity.
	 */
	public static UserFragment newInstance(Bundle args) {
		UserFragment fragment = new UserFragment();
		Bundle bundle = new Bundle();
		bundle.putBundle("BUNDLE", args);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The cast throws ClassCastException if the fragment is attached to an activity that
			// is not a MyActivity.
			activity = (MyActivity) getActivity();
		}
	}

	@Override
	protected int setContentView(Bundle savedInstanceState) {
		return R.layout.fragment_user;
	}

	@Override
	protected void lazyLoad() {
		// Runs each time the fragment is lazily shown: network check, view binding, then lists and
		// requests. The status bar is changed only when the home fragment exists and its open flag
		// is false.
		activity.NetworkJudgment();
		findId();
		action();
		if (HomeFragment.getHomeFragment()!=null&&!HomeFragment.getHomeFragment().open){
			activity.setStatusBar(-1,true);
		}
	}

	@Override
	protected void findId() {
		name_text = (TextView) view.findViewById(R.id.name_text);
		state_text = (TextView) view.findViewById(R.id.state_text);
		style_text = (TextView) view.findViewById(R.id.style_text);
		head_image = (ImageView) view.findViewById(R.id.head_image);
		edit_frame = (FrameLayout) view.findViewById(R.id.edit_frame);
		business_recycler = (RecyclerView) view.findViewById(R.id.business_reycler);
		consult_recycler = (RecyclerView) view.findViewById(R.id.consult_reycler);
	}

	/**
	 * Written by the success callback in CustomerService and read at tap time by the consult row
	 * in MyAdapter.
	 */
	private String customerServiceUrl = null;
	@Override
	protected void action() {
		// Both requests are asynchronous, so their callbacks can arrive after the lists below are
		// built; that is why the consult row checks customerServiceUrl when tapped rather than
		// here.
		CustomerService();
		getUserInfo();
		List<Bundle> business_list = new ArrayList<>();
		for (int i = 0; i < business_image.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("image", business_image[i]);
			bundle.putString("text", business_text[i]);
			business_list.add(bundle);
		}
		business_recycler.setLayoutManager(new GridLayoutManager(activity, business_image.length, GridLayoutManager.VERTICAL, false));
		business_recycler.setAdapter(new BusinessAdapter(business_list));

		List<Bundle> consult_list = new ArrayList<>();
		for (int i = 0; i < consults_image.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("image", consults_image[i]);
			bundle.putString("text", consults_text[i]);
			consult_list.add(bundle);
		}
		// Each row is a Bundle with an image resource under "image" and a label under "text"; the
		// adapters read those same keys.
		if (consult_recycler.getItemDecorationCount() == 0) // lazyLoad runs again on each show
		consult_recycler.addItemDecoration(new ItemDivider().setDividerWidth(2).setDividerColor(ContextCompat.getColor(activity, R.color.background)).setMode(0));
		consult_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
		consult_recycler.setAdapter(new MyAdapter(consult_list));

		edit_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// request is true only after a profile load succeeded, so the editor opens only
				// with a loaded profile; otherwise the tap retries the fetch. The editor's result
				// comes back to onActivityResult under Key.CALL_BACK.
				if (request){
					startActivityForResult(new Intent(activity, EditInfoActivity.class), Key.CALL_BACK);
				}else {
					getUserInfo();
				}

			}
		});
	}

	/**
	 * Set by the profile callbacks in getUserInfo: true after a success, false after a failure.
	 */
	boolean request=false;
	void getUserInfo() {

		// Paints the saved values first so the header is filled before the network answers;
		// onSuccess then overwrites them.
		setInfo();

		new MyService(activity, Request.Method.GET, Url.getServiceUrl() + "member/profile",
				null, null, false, null) {
			@Override
			public void onSuccess(String response, int resultCode) {
				final HTTPResult<member_profile> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<member_profile>>() {
				}.getType());

				// The whole raw response is stored under the request URL as its key, alongside the
				// individual fields saved below.
				SpUtils.putString(UIUtils.getContext(), Url.getServiceUrl() + "member/profile", response);

				final member_profile mMember_profile = result.getData();
				UserInfo userInfo = new UserInfo(activity);
				userInfo.setUserName(result.getData().getUsername());
				SpUtils.putString(UIUtils.getContext(), "name", mMember_profile.getName());//用户名称
				SpUtils.putString(UIUtils.getContext(), "username", mMember_profile.getUsername());//用户名
				SpUtils.putString(UIUtils.getContext(), "sex", UIUtils.getSex(mMember_profile.getSex()));//性别
				// Style and phase are saved only when present, so a missing value leaves the
				// earlier saved one in place, and setInfo will keep showing it.
				if (mMember_profile.getStyle() != null)//偏好风格
					SpUtils.putString(UIUtils.getContext(), "style", UIUtils.getStyle(mMember_profile.getStyle()));
				if (mMember_profile.getPhase() != null)//所处阶段
					SpUtils.putString(UIUtils.getContext(), "phase", mMember_profile.getPhase().getName());
				SpUtils.putString(UIUtils.getContext(), "avatar", mMember_profile.getAvatar());//头像
				SpUtils.putString(UIUtils.getContext(), "phone", mMember_profile.getPhone());//手机号码

				// Set only after every field is saved, so the edit tap opens the editor only once
				// a profile has loaded.
				request=true;

				String name = "";
				if (!result.getData().getName().equals("")) {
					name = result.getData().getName();
				} else {
					name = "快！点头像设置吧";
				}
				name_text.setText(name);

				String state = "";

				if (mMember_profile.getPhase() == null || mMember_profile.getPhase().equals("")) {
					state = "暂无状态";
				} else {
					state = mMember_profile.getPhase().getName();
				}
				state_text.setText(state);

				// A value that isUrl accepts is loaded as is; anything else is loaded with http:
				// prepended. A null avatar leaves the image that setInfo already put in place.
				if (result.getData().getAvatar() != null) {
					if (AccountValidatorUtil.isUrl(result.getData().getAvatar()))
						ImageLoader.getInstance().displayImage(result.getData().getAvatar(), head_image,
								MyApplication.setCircularImage(R.color.white, 0, R.drawable.head_sculpture), MyApplication.getAnimateFirstListener());
					else
						ImageLoader.getInstance().displayImage("http:" + result.getData().getAvatar(), head_image,
								MyApplication.setCircularImage(R.color.white, 0, R.drawable.head_sculpture), MyApplication.getAnimateFirstListener());
				}

				// The text uses the style string saved just above rather than the list itself; a
				// null or empty list leaves the existing text unchanged.
				if (mMember_profile.getStyle() != null && mMember_profile.getStyle().size() > 0)
					style_text.setText("#  " + SpUtils.getString(activity, "style", ""));
			}

			@Override
			public void onFailure(Throwable throwable, String cacheData) {
				// With the flag false, the next edit tap calls getUserInfo again instead of
				// opening the editor.
				request=false;
			}

			@Override
			public void onStart(String cacheData) {

			}

			@Override
			public void onHeaders(NetworkResponse response) {
			}
		};
	}

	/**
	 * Reads four saved strings, each defaulting to empty when nothing has been stored yet.
	 */
	void setInfo() {
		String image = SpUtils.getString(UIUtils.getContext(), "avatar", "");
		String name = SpUtils.getString(UIUtils.getContext(), "name", "");
		String state = SpUtils.getString(UIUtils.getContext(), "phase", "");
		String style = SpUtils.getString(UIUtils.getContext(), "style", "");
		// An empty avatar fails isUrl and is passed to the loader as "http:" alone; the check
		// below then sets the default drawable directly.
		if (AccountValidatorUtil.isUrl(image))
			ImageLoader.getInstance().displayImage(image, head_image,
					MyApplication.setCircularImage(R.color.white, 0, R.drawable.head_sculpture), MyApplication.getAnimateFirstListener());
		else
			ImageLoader.getInstance().displayImage("http:" + image, head_image,
					MyApplication.setCircularImage(R.color.white, 0, R.drawable.head_sculpture), MyApplication.getAnimateFirstListener());
		if (image.equals(""))
			head_image.setImageResource(R.drawable.head_sculpture);
		if (name != name_text.getText() && !name.equals(""))
			name_text.setText(name);
		// An empty saved name shows the prompt text in place of a name.
		if (name.equals(""))
			name_text.setText("快！点头像设置吧");
		// The phase is shown exactly as saved, so with nothing saved the state line stays blank
		// until the profile arrives.
		state_text.setText(state);
		if (!style.equals(""))
			style_text.setText("#  " + style);
		else {
			style_text.setText("");//为空时清空现有文本
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the editor returns RESULT_OK, the home pager is switched to tab 0 and the login
		// screen is opened before the header is refreshed; any other result for the same request
		// code only refreshes the header from saved values.
		if (requestCode == Key.CALL_BACK && resultCode == activity.RESULT_OK) {
			HomeActivity.setHomeViewpagerCurrentItem(0);
			activity.setIntent(activity, LoginActivity2.class, null, 0);
			setInfo();
		} else if (requestCode == Key.CALL_BACK) {
			setInfo();
		}
	}


	/**
	 * Binds the Bundles built in action to business_item rows; a tap dispatches on the row's label
	 * to open the matching list activity.
	 */
	class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.MyHolder> {

		class MyHolder extends RecyclerView.ViewHolder {

			ImageView business_image;
			TextView business_text;
			LinearLayout click_linear;

			public MyHolder(View itemView) {
				super(itemView);
				business_image = (ImageView) itemView.findViewById(R.id.business_image);
				business_text = (TextView) itemView.findViewById(R.id.business_text);
				click_linear = (LinearLayout) itemView.findViewById(R.id.click_linear);
			}
		}

		List<Bundle> datas;

		public BusinessAdapter(List<Bundle> datas) {
			this.datas = datas;
		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.business_item, null));
		}

		@Override
		public void onBindViewHolder(MyHolder holder, int position) {
			final Bundle bundle = datas.get(position);
			holder.business_image.setImageResource(bundle.getInt("image"));
			holder.business_text.setText(bundle.getString("text"));
			holder.click_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A label with no matching case does nothing; every label in business_text has
					// a case.
					switch (bundle.getString("text")) {
						case appointment:
							activity.setIntent(activity, BookListActivity.class, null, 0);
							break;
						case order:
							activity.setIntent(activity, OrderListActivity.class, null, 0);
							break;
						case concern:
							activity.setIntent(activity, CareListActivity.class, null, 0);
							break;
						case house:
							activity.setIntent(activity, HouseListActivity.class, null, 0);
							break;
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}
	}

	/**
	 * Binds the consult rows the same way as BusinessAdapter, but its taps show a dialog, open
	 * screens, clear caches or open the web page.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

		class MyHolder extends RecyclerView.ViewHolder {

			ImageView consult_image;
			TextView consult_text;
			LinearLayout click_linear;

			public MyHolder(View itemView) {
				super(itemView);
				consult_image = (ImageView) itemView.findViewById(R.id.consult_image);
				click_linear = (LinearLayout) itemView.findViewById(R.id.click_linear);
				consult_text = (TextView) itemView.findViewById(R.id.consult_text);
			}
		}

		List<Bundle> datas;

		public MyAdapter(List<Bundle> datas) {
			this.datas = datas;
		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.consult_item, null));
		}

		@Override
		public void onBindViewHolder(MyHolder holder, int position) {
			final Bundle bundle = datas.get(position);
			holder.consult_image.setImageResource(bundle.getInt("image"));
			holder.consult_text.setText(bundle.getString("text"));
			holder.click_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (bundle.getString("text")) {
						case service:
							UIUtils.createServiceDialog(activity, "示例家装客服热线", "400-000-0000");
							break;
						case proposal:
							activity.setIntent(activity, SuggestActivity.class, null, 0);
							break;
						case version:
							activity.setIntent(activity, AboutActivity.class, null, 0);
							break;
						// Clears Volley's request cache on a new queue, then the image loader's
						// memory and disk caches, between the two toasts.
						case clean:
							activity.setToast(activity, "清理中...");
							Volley.newRequestQueue(activity).getCache().clear();
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							activity.setToast(activity, "清理完成");
							break;
						case consult:
							// customerServiceUrl stays null until the customer-service request succeeds with code
							// 12000. Until then, a tap shows a toast instead of opening the page.
							if (customerServiceUrl!=null){
								Bundle mBundle = new Bundle();
								mBundle.putString("URL",customerServiceUrl);
								mBundle.putString("TITLE","在线咨询");
								activity.setIntent(activity, Web.class, mBundle, 0);
							}else {
								setToast(activity,"网络异常，链接客服失败");
							}

							break;
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}
	}

	/**
	 * Fires a GET for the customer-service URL; the result reaches customerServiceUrl only through
	 * onSuccess below, and the empty onFailure leaves the field as it was, so another attempt
	 * happens only when action runs again.
	 */
	void CustomerService() {

		new MyService(activity, Request.Method.GET, Url.getServiceUrl() + "home/customer-service-url",
				null, null, true, null) {
			@Override
			public void onSuccess(String response, int resultCode) {
				// The body is parsed as a result wrapping a plain string, which is the URL that
				// the consult row later passes to Web under the URL key.
				final HTTPResult<String> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<String>>() {
				}.getType());

				// Only code 12000 stores the URL. Any other code, or a failure, leaves customerServiceUrl
				// unchanged.
				if (resultCode == Key.NORMAL_DATA) {
					customerServiceUrl = result.getData();
				}

			}

			@Override
			public void onFailure(Throwable throwable, String cacheData) {

			}

			@Override
			public void onStart(String cacheData) {

			}

			@Override
			public void onHeaders(NetworkResponse response) {
			}
		};

	}

}
