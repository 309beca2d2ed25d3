/*
 * Help center screen that inflates a list layout by resource name and immediately requests help
 * entries through RegisterApi.loadUserHelp. The constructor calls initView before loadData because
 * the request's success path puts an adapter on help_lv, which initView looks up. Results are
 * shown through a UserHelpAdapter created on the first success and updated on later ones, and the
 * base layout's load states are switched around each request.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.adapter.UserHelpAdapter;
import com.zalrezo.pay.http.callback.GetHelpCallBack;
import com.zalrezo.pay.model.response.UserHelpResult;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.Arrays;
import java.util.List;

public class HelpCenterView extends BaseLoadStateLayout {

	private ListView help_lv;
	private UserHelpAdapter mUserHelpAdapter;
	private GetHelpCallBack mGetHelpCallBack;

	Context mContext;

	public HelpCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initView();

		initHttpParams();

		loadData();
	}

	private void initView() {
		// Looks the layout up by name through ReflectResource rather than a generated resource id.
		View view = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_help_content_layout");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Fills the whole parent, anchored to its top edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		addView(view, params);

		help_lv = (ListView) ReflectResource.getInstance(mContext)
				.getWidgetView(view, "beltato_user_help_lv");
	}

	private void initHttpParams() {

	}

	private void loadData() {

		// Puts the layout in its loading state before the request starts, until onLoadSuccess or
		// onLoadFailed replaces it.
		onLoadStart();

		// A new callback is built on each load and replaces the previous field value; a response
		// to an earlier request still goes to the same adapter.
		mGetHelpCallBack = new GetHelpCallBack(mContext) {
			@Override
			public void onGetSuccess(UserHelpResult[] results) {
				// Arrays.asList gives a fixed-size list backed by the results array; a null array
				// would throw here, outside the try block.
				List<UserHelpResult> mData = Arrays.asList(results);

				try {
					if (mUserHelpAdapter == null) {
						mUserHelpAdapter = new UserHelpAdapter(HelpCenterView.this.mContext, mData);
						help_lv.setAdapter(mUserHelpAdapter);
					} else {
						mUserHelpAdapter.updateData(mData);
					}
				} catch (Exception e) {
					LogUtil.e("err:" + e.getLocalizedMessage());
				}

				HelpCenterView.this.onLoadSuccess();
			}

			@Override
			public void onGetFailed() {
				HelpCenterView.this.onLoadFailed();
			}
		};
		RegisterApi.loadUserHelp(mContext, mGetHelpCallBack);
	}

	/**
	 * Runs the whole request again; once an adapter exists, new results go through updateData
	 * instead of a new adapter.
	 */
	public void refreshView() {
		loadData();
	}

	@Override
	public View getContentView() {
		// The list widget, not the inflated root layout, is reported as the content view.
		return help_lv;
	}
}
