/*
 * Lists the user's usable vouchers in a pull-to-refresh list, with a row-grouped adapter in
 * landscape and a plain one otherwise. onCreate finds the widgets, sets page size 20 and page 1,
 * creates the lists and both request callbacks, and attaches the refresh, load-more and click
 * listeners. show then starts the first refresh. Requests for type "1" and type "2" vouchers go
 * through RequestHelper, each with a newly built callback that fills the shared lists and switches
 * between the list and the empty view through setShowEmptyData. Attaching to and detaching from
 * the window pause and resume the floating window manager.
 */
package com.zalrezo.pay.ui.voucher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.pay.adapter.VoucherAdapter;
import com.zalrezo.pay.adapter.VoucherLandscapeAdapter;
import com.zalrezo.pay.adapter.request.RequestHelper;
import com.zalrezo.pay.base.BaseLoadStateDialog;
import com.zalrezo.pay.callback.request.VoucherCallback;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.FloatWindowManager;
import com.zalrezo.pay.model.BaseResult;
import com.zalrezo.pay.model.CurrentPage;
import com.zalrezo.pay.model.ScreenType;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.widget.pullrefresh.RefreshListView;
import com.zalrezo.pay.widget.pullrefresh.RefreshTextView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可以使用的代金券页面
 */
public final class VoucherListDialog extends BaseLoadStateDialog implements View.OnClickListener {

	/**
	 * 内容视图页
	 */
	private View contentView;

	private TextView returnButton;
	private TextView tvTitle;

	// 使用标签
	private RelativeLayout useLayout;

	/**
	 * The list widget drives loading: its refresh and load listeners issue the requests, and the
	 * callbacks report back to it through onSuccess or onNoContent.
	 */
	RefreshListView voucherListView;
	RefreshTextView emptyTextView;
	VoucherAdapter vouchersAdapter;
	VoucherLandscapeAdapter landscapeAdapter;
	/**
	 * Only one adapter exists per orientation: landscapeAdapter over landscapeVouchers in
	 * landscape, vouchersAdapter over vouchers otherwise; the other one stays null.
	 */
	ArrayList<HashMap<String, VouchersResult>> landscapeVouchers;
	ArrayList<VouchersResult> vouchers;
	// 不可用代金券（不在本页显示）
	ArrayList<VouchersResult> cantUseVouchers;
	private View howToUseView;
	private View historyView;

	/**
	 * 过渡动画
	 */
	private android.view.animation.AnimationSet fadeInAnimation;
	private android.view.animation.AnimationSet fadeOutAnimation;

	public VoucherListDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 初始化显示的视图
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_my_voucher_list");
		setContentView(contentView);

		// 初始化过渡动画
		fadeOutAnimation = new android.view.animation.AnimationSet(true);
		android.view.animation.Animation animation = new android.view.animation.AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(150);
		fadeOutAnimation.addAnimation(animation);
		fadeOutAnimation.setFillAfter(false);
		fadeInAnimation = new android.view.animation.AnimationSet(true);
		animation = new android.view.animation.AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150);
		animation.setStartOffset(100);// 延迟0.1秒出现
		fadeInAnimation.addAnimation(animation);
		fadeInAnimation.setFillAfter(false);

		// 初始化标题栏
		returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
		tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
		// 使用代金券标签
		useLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_my_voucher_layout_use");

		voucherListView = (RefreshListView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_my_voucher_gridView_use");
		emptyTextView = (RefreshTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_my_voucher_gridView_empty_use");
		howToUseView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_howtouse");
		historyView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_history");

		tvTitle.setText(ReflectResource.getInstance(mContext).getString("beltato_account_vouchers"));
		useLayout.setVisibility(View.VISIBLE);
		// Paging state must be set before the first refresh that show triggers, since every
		// request sends currentPage and pageSize.
		pageSize = 20;
		currentPage = 1;
		landscapeVouchers = new ArrayList<HashMap<String, VouchersResult>>();
		vouchers = new ArrayList<VouchersResult>();
		cantUseVouchers = new ArrayList<VouchersResult>();
		// The screen type is read here and again in each success callback, so both reads must
		// agree for the adapter the callback uses to be non-null.
		if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
			landscapeAdapter = new VoucherLandscapeAdapter(mContext, landscapeVouchers);
			voucherListView.setAdapter(landscapeAdapter);
		} else {
			vouchersAdapter = new VoucherAdapter(mContext, vouchers);
			voucherListView.setAdapter(vouchersAdapter);
		}

		initCanUseCallback();
		initCantUseCallback();

		returnButton.setOnClickListener(this);
		howToUseView.setOnClickListener(this);
		voucherListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh restarts at page 1 and clears both lists before requesting.
				// Load-more only advances currentPage and requests usable vouchers. Example: after
				// two load-mores currentPage is 3, and a refresh sets it back to 1.
				currentPage = 1;
				loadCanUseVouchers(true);// 初始化数据
				loadCantUseVouchers(true);
			}
		});

		voucherListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				currentPage++;
				loadCanUseVouchers(false);// 上拉加载
			}
		});

		emptyTextView.setRefreshListener(new RefreshTextView.RefreshExecuteListener()// 刷新监听
				{

					@Override
					public void execute() {
						// Both the empty view's refresh and its click post listViewPullRefresh to
						// the list view's message queue instead of calling it directly.
						voucherListView.post(new Runnable() {

							@Override
							public void run() {
								voucherListView.listViewPullRefresh();// 刷新数据
							}
						});
					}
				});

		emptyTextView.setClickListener(new RefreshTextView.RefreshClickListener() {

			@Override
			public void refreshClick() {
				voucherListView.post(new Runnable() {

					@Override
					public void run() {
						voucherListView.listViewPullRefresh();// 刷新数据
					}
				});
			}
		});// 点击文字直接触发刷新操作

		historyView.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Loading starts only once the dialog is shown, through the list's firstRefresh.
		voucherListView.firstRefresh();
	}

	/**
	 * 当前可用代金券(数据请求监听)
	 */
	VoucherCallback canUseCallback;
	VoucherCallback cantUseCallback;

	boolean firstLoad = true;
	int currentPage;
	int pageSize;

	/**
	 * 请求不可用代金券（类型"2"）
	 */
	void loadCantUseVouchers(boolean refresh) {
		// On refresh the list is emptied first, so the new page 1 replaces it rather than
		// extending it; the empty view is hidden while the request runs.
		if (refresh) {
			cantUseVouchers.clear();
		}
		setShowEmptyData(false);
		initCantUseCallback();
		// The fixed first argument and the paging values are the same as in loadCanUseVouchers;
		// only the type string and the callback differ.
		RequestHelper.getVouchers(mContext, "99999", currentPage, pageSize, "2", cantUseCallback);
	}

	/**
	 * 请求可用代金券（类型"1"）
	 */
	void loadCanUseVouchers(boolean refresh) {
		if (refresh) {
			vouchers.clear();
		}
		setShowEmptyData(false);
		initCanUseCallback();
		RequestHelper.getVouchers(mContext, "99999", currentPage, pageSize, "1", canUseCallback);
	}

	void initCanUseCallback() {
		canUseCallback = new VoucherCallback(mContext, "canuse") {

			@Override
			public void onSuccess(BaseResult baseResult) {
				// Paged data arrives as a map whose "page" entry holds a CurrentPage. Its items
				// are appended and the list is told whether that was the last page, while a
				// missing entry reports no content. Unpaged data replaces the list outright.
				if (baseResult != null) {
					Object obj = baseResult.getData();
					if (obj != null) {
						if (baseResult.getIsPage()) // 分页数据
						{
							HashMap<String, Object> map = (HashMap<String, Object>) obj;
							CurrentPage<VouchersResult> voucherCurrentPage = (CurrentPage<VouchersResult>) map.get("page");
							if (voucherCurrentPage == null) {
								voucherListView.onNoContent();
							} else {
								vouchers.addAll(voucherCurrentPage.getList());
								voucherListView.onSuccess(voucherCurrentPage.isLastPage());
							}
						} else
						// 非分页数据
						{
							vouchers = (ArrayList<VouchersResult>) obj;
						}
					}
				}
				// An empty result after parsing shows the empty view in place of the list.
				if (vouchers.size() <= 0) {
					vouchers = new ArrayList<VouchersResult>();
					setShowEmptyData(true);
				} else {
					setShowEmptyData(false);
				}
				if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
					landscapeAdapter.appendCurrentPageData(VoucherLandscapeAdapter.toRows(vouchers));
				} else {
					vouchersAdapter.appendCurrentPageData(vouchers);
				}
			}

			@Override
			public void onFail(BaseResult baseResult) {
				// A failed request shows the empty view only when nothing has been loaded yet, so
				// earlier pages stay visible.
				if (vouchers == null || vouchers.size() <= 0) {
					setShowEmptyData(true);
				}
			}

			public void onNoNet() {
				// With no network and no data, the empty view shows its no-network text sized to
				// the content view, and the list is hidden.
				if (vouchers == null || vouchers.size() <= 0) {
					emptyTextView.showNoNetText(View.VISIBLE, contentView.getWidth(), contentView.getHeight());
					voucherListView.setVisibility(View.GONE);
				}
			}

		};
	}

	void initCantUseCallback() {
		cantUseCallback = new VoucherCallback(mContext, "cantuse") {

			@Override
			public void onSuccess(BaseResult baseResult) {
				if (baseResult != null) {
					Object obj = baseResult.getData();
					if (obj != null) {
						if (baseResult.getIsPage()) // 分页数据
						{
							HashMap<String, Object> map = (HashMap<String, Object>) obj;
							CurrentPage<VouchersResult> voucherCurrentPage = (CurrentPage<VouchersResult>) map.get("page");
							if (voucherCurrentPage == null) {
								voucherListView.onNoContent();
							} else {
								cantUseVouchers.addAll(voucherCurrentPage.getList());
								voucherListView.onSuccess(voucherCurrentPage.isLastPage());
							}
						} else
						// 非分页数据
						{
							cantUseVouchers = (ArrayList<VouchersResult>) obj;
						}
					}
				}
				if (vouchers.size() <= 0) {
					vouchers = new ArrayList<VouchersResult>();
					setShowEmptyData(true);
				} else {
					setShowEmptyData(false);
				}
				if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
					landscapeAdapter.appendCurrentPageData(VoucherLandscapeAdapter.toRows(vouchers));
				} else {
					vouchersAdapter.appendCurrentPageData(vouchers);
				}
			}

			@Override
			public void onFail(BaseResult baseResult) {
				if (vouchers == null || vouchers.size() <= 0) {
					setShowEmptyData(true);
				}
			}

			public void onNoNet() {
				if (vouchers == null || vouchers.size() <= 0) {
					emptyTextView.showNoNetText(View.VISIBLE, contentView.getWidth(), contentView.getHeight());
					voucherListView.setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == returnButton.getId()) {
			DialogManager.getInstance().closeMyVouchersDialog();
		} else if (v.getId() == howToUseView.getId()) {
			DialogManager.getInstance().showAdvertWebDialog(mContext, "http://sdk.paysdk.example/adnotice?id=6", "使用贴士");
		} else if (v.getId() == historyView.getId()) {
			DialogManager.getInstance().showHistoryVouchersDialog(mContext, null);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The return button and the back key both close through
		// DialogManager.closeMyVouchersDialog.
		DialogManager.getInstance().closeMyVouchersDialog();
	}

	@Override
	public View getLoadFailedView() {
		return contentView;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public View getEmptyView() {
		// No empty view is supplied here; this dialog toggles emptyTextView itself through
		// setShowEmptyData.
		return null;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Dialog已经显示,挂起活动控制器
		FloatWindowManager.getInstance().pause();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// 唤醒活动控制器，更新浮窗可见状态
		if (!DialogManager.getInstance().isAccountCenterDialogShow()) {
			FloatWindowManager.getInstance().resume(mContext);
		}

	}

	/**
	 * The empty view and the list are never both visible: true shows the empty text and hides the
	 * list, false does the reverse.
	 */
	void setShowEmptyData(boolean show) {
		if (show) {
			emptyTextView.setVisibility(View.VISIBLE);
			voucherListView.setVisibility(View.GONE);
		} else {
			emptyTextView.setVisibility(View.GONE);
			voucherListView.setVisibility(View.VISIBLE);
		}
	}

}
