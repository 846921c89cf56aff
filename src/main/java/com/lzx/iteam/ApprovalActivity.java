/*
 * Shows the user's approvals in a two-page ViewPager tied to one approval group, and lets the user
 * switch group or start a new approval. Each onResume calls getApprovalGroups, and the server
 * reply comes back through mHandler. The handler picks the group saved under approval_group_id, or
 * else the first group, and initFragment rebuilds both pages for that group id. The team dialog
 * saves a new choice to preferences and pushes it to the pager adapter, and the create popup
 * launches ApprovalCreateActivity. A third ApprovalFragment can be stacked over layout_content,
 * and onBackPressed removes it.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ApprovalFgAdapter;
import com.lzx.iteam.adapter.ApprovalGridAdapter;
import com.lzx.iteam.adapter.AttendanceTeamAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.bean.ApprovalGroupData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetApprovalList;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApprovalActivity extends MyBaseActivity implements OnClickListener,
		OnItemClickListener {

	@FindViewById(id = R.id.approval_ll_back)
	private LinearLayout mLayoutBack;

	@FindViewById(id = R.id.approval_ll_team)
	private LinearLayout mLayoutTeam;
	@FindViewById(id = R.id.approval_ll_create)
	private LinearLayout mLayoutCreate;
	@FindViewById(id = R.id.approval_ll_help)
	private LinearLayout mLayoutHelp;
	@FindViewById(id = R.id.approval_ll_more)
	private LinearLayout mLayoutComplete;

	@FindViewById(id = R.id.approval_tv_no_team)
	private TextView mTvNoApproval;

	@FindViewById(id = R.id.approval_vp)
	private ViewPager mVp;

	@FindViewById(id = R.id.rl_title_bar)
	private RelativeLayout mLayoutBar;

	@FindViewById(id = R.id.tv_approval_red_dot)
	private TextView mTvApprovalCount;

	@FindViewById(id = R.id.approval_tv_my)
	private TextView mTvApply;
	@FindViewById(id = R.id.approval_tv_ap)
	private TextView mTvApproval;
	@FindViewById(id = R.id.approval_line_my)
	private View mViewApply;
	@FindViewById(id = R.id.approval_line_ap)
	private View mViewAp;

	@FindViewById(id = R.id.approval_tv_team)
	private TextView mTvTeam;
	@FindViewById(id = R.id.approval_iv_arrow)
	private ImageView mIvArrow;

	/**
	 * Index of the page last selected, 0 or 1, starting at 0; it survives initFragment rebuilds,
	 * so the refresh on each resume reopens the same tab.
	 */
	private int mPage;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private ApprovalFgAdapter mFgAdapter;

	/**
	 * Group list from the latest reply, with each element cast to ApprovalGroupData; the team
	 * dialog and its item clicks index it by list position, so it must be loaded before the dialog
	 * opens.
	 */
	private ArrayList<Object> mGroupDatas;
	/**
	 * Id of the selected group; it is passed to every ApprovalFragment and into each new approval,
	 * and onItemClick refuses to create an approval while it is empty.
	 */
	private String mGroupId;
	private ApprovalGroupData mGroup;

	// 审批数据
	private List<String> mApprovalType;

	private ApprovalGridAdapter mCreateAdapter;

	private PopupWindow mCreatePop;
	private GridView mGridView;

	private Dialog mTeamDialog;

	/**
	 * Overlay page opened by the approval_ll_more button and kept so removeFragment and
	 * onBackPressed can reach it; null until the button is first tapped.
	 */
	private ApprovalFragment fragment3;

	private final int GET_APPROVOL_LIST = 10001;
	/**
	 * Handles the GetApprovalList reply on the thread that created the activity: arg1 0 means
	 * success with the group list in obj, and any other value carries error text in obj, which is
	 * shown as a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_APPROVOL_LIST:
				if (msg.arg1 == 0) {
					mGroupDatas = (ArrayList<Object>) msg.obj;
					if (mGroupDatas.size() > 0) {
						mLayoutTeam.setVisibility(View.VISIBLE);
						mTvNoApproval.setVisibility(View.GONE);

						// Restores the last chosen group, and the loop matches it by id against
						// the fresh list. Example: saved id "7" with groups "3" and "7" selects
						// the second group; saved "9" matches nothing and falls through to the
						// first.
						mGroupId = mPreferenceUtil.getString(
								"approval_group_id", "");
						mGroup = null;

						if (!StringUtil.isEmpty(mGroupId)) {
							for (int j = 0; j < mGroupDatas.size(); j++) {
								ApprovalGroupData attendance = (ApprovalGroupData) mGroupDatas
										.get(j);
								if (mGroupId.equals(attendance.getGroup_id())) {
									mGroup = attendance;
									break;
								}

							}
						}
						// Fallback when nothing is saved or the saved group is no longer in the
						// list; index 0 exists because size > 0 was checked above.
						if (StringUtil.isEmpty(mGroupId) || mGroup == null) {
							mGroup = (ApprovalGroupData) mGroupDatas.get(0);
							mGroupId = mGroup.getGroup_id();
						}

						mTvTeam.setText(mGroup.getGroup_name());
					} else {
						mLayoutTeam.setVisibility(View.GONE);
						mTvNoApproval.setVisibility(View.VISIBLE);
					}

					// Pages are rebuilt even when the list is empty, and in that case mGroupId
					// keeps whatever value it held before.
					initFragment();

				} else {
					Toast.makeText(mActivity, (String) msg.obj,
							Toast.LENGTH_LONG).show();

				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is handed to the base class instead of calling setContentView here.
		super.onCreate(savedInstanceState, R.layout.approval_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);

		mLayoutHelp.setOnClickListener(this);
		mLayoutCreate.setOnClickListener(this);
		mTvApply.setOnClickListener(this);
		mTvApproval.setOnClickListener(this);
		mLayoutComplete.setOnClickListener(this);

		mLayoutTeam.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Order matters: onItemClick turns a grid position into approval type position + 1, so
		// travel is 1, leave is 2 and out is 3.
		mApprovalType = new ArrayList<String>();
		mApprovalType.add(getString(R.string.approval_travel));
		mApprovalType.add(getString(R.string.approval_leave));
		mApprovalType.add(getString(R.string.approval_out));
		mCreateAdapter = new ApprovalGridAdapter(mApprovalType, mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the groups and pages when returning from
		// ApprovalCreateActivity or other screens.
		getApprovalGroups();
	}

	/**
	 * Replaces the pager content with two new ApprovalFragments for the current mGroupId and
	 * restores mPage; clearing the list first keeps repeated calls, one per reply, from piling up
	 * pages.
	 */
	private void initFragment() {
		mFragmentList.clear();

		ApprovalFragment fragment1 = ApprovalFragment.newInstance(mGroupId, 1);
		ApprovalFragment fragment2 = ApprovalFragment.newInstance(mGroupId, 2);

		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);

		mFgAdapter = new ApprovalFgAdapter(getSupportFragmentManager(), mActivity,
				mFragmentList);
		mVp.setAdapter(mFgAdapter);
		mVp.setCurrentItem(mPage);
		// Keeps the tab colours, the underlines and the approval_ll_more button in step with
		// swipes; the button shows only on the second page.
		mVp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mTvApply.setTextColor(getResources().getColor(
							R.color.ap_title_blue));
					mTvApproval.setTextColor(getResources().getColor(
							R.color.schedule_content));
					mViewApply.setVisibility(View.VISIBLE);
					mViewAp.setVisibility(View.GONE);
					mLayoutComplete.setVisibility(View.GONE);
					mPage = 0;
				} else {
					mTvApproval.setTextColor(getResources().getColor(
							R.color.ap_title_blue));
					mTvApply.setTextColor(getResources().getColor(
							R.color.schedule_content));
					mViewAp.setVisibility(View.VISIBLE);
					mViewApply.setVisibility(View.GONE);
					mLayoutComplete.setVisibility(View.VISIBLE);
					mPage = 1;

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.approval_ll_back:
			finish();
			break;
		case R.id.approval_ll_help:
			intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("title", "如何发出审批申请?");
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.approval_ll_team:

			// The arrow image doubles as the dialog's open state. If arrow_up is shown, a tap only
			// flips it back; otherwise the tap opens the dialog. Comparing constant states tells
			// which drawable resource is loaded.
			if (mIvArrow.getDrawable().getCurrent().getConstantState()
					.equals(getResources().getDrawable(R.drawable.arrow_up).getConstantState())) {
				mIvArrow.setImageResource(R.drawable.arrow_down);
			} else {
				mIvArrow.setImageResource(R.drawable.arrow_up);
				showTeamDialog();
			}

			break;
		case R.id.approval_ll_more:
			// A new fragment is created on each tap and added over layout_content with a
			// back-stack entry rather than replacing it; commitAllowingStateLoss lets the commit
			// go through even after the activity state has been saved.
			fragment3 = ApprovalFragment.newInstance(mGroupId, 3);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_right_in,
							R.anim.slide_left_out)
					.add(R.id.layout_content, fragment3).addToBackStack(null)
					.commitAllowingStateLoss();

			break;

		case R.id.approval_tv_my:
			// Tab taps set the same values as onPageSelected, which also fires when the page
			// changes.
			mPage = 0;
			mVp.setCurrentItem(0);
			mLayoutComplete.setVisibility(View.GONE);
			break;
		case R.id.approval_tv_ap:
			mPage = 1;
			mVp.setCurrentItem(1);
			mLayoutComplete.setVisibility(View.VISIBLE);
			break;
		case R.id.approval_ll_create:
			showCreatePop();
			break;
		default:
			break;
		}

	}

	private void showTeamDialog() {
		// The window is customised after show(), so the team list layout replaces the dialog's
		// default content; dimAmount 0.3 dims the screen behind it only lightly.
		mTeamDialog = new AlertDialog.Builder(mActivity).create();
		mTeamDialog.show();
		Window window = mTeamDialog.getWindow();
		WindowManager.LayoutParams lp = mTeamDialog.getWindow().getAttributes();

		lp.dimAmount = 0.3f;
		window.setAttributes(lp);

		window.setContentView(R.layout.attendance_team_pop_layout);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.Ap_Pop_Style);

		ListView listView = (ListView) window
				.findViewById(R.id.lv_attendance_team_list);
		AttendanceTeamAdapter adapter = new AttendanceTeamAdapter(this);
		adapter.bindData(mGroupDatas, 1);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long itemId) {
				// Saves the choice under the key mHandler reads, so it survives the next reload.
				// The adapter then updates both existing pages with the new id instead of
				// rebuilding them.
				mGroup = (ApprovalGroupData) mGroupDatas.get(position);
				mGroupId = mGroup.getGroup_id();
				mPreferenceUtil.save("approval_group_id", mGroupId);
				mTvTeam.setText(mGroup.getGroup_name());

				mTeamDialog.dismiss();
				mFgAdapter.update(0, mGroupId);
				mFgAdapter.update(1, mGroupId);
			}
		});

		LinearLayout cancelLayout = (LinearLayout) window
				.findViewById(R.id.dialog_cancel);
		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTeamDialog.dismiss();
			}
		});

		// Every dismissal, whether by picking an item or by cancelling, resets the arrow, so the
		// next tap on approval_ll_team opens the dialog again.
		mTeamDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mIvArrow.setImageResource(R.drawable.arrow_down);
			}
		});
	}

	/**
	 * Builds a new full-screen popup holding the approval-type grid on each call. A touch on its
	 * background dismisses it, and a grid pick goes to onItemClick, which also dismisses it.
	 */
	private void showCreatePop() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.approval_create_pop, null);

		mGridView = (GridView) view.findViewById(R.id.create_approval_gv);
		mGridView.setAdapter(mCreateAdapter);
		mGridView.setOnItemClickListener(this);
		// Consuming long clicks stops them from having any effect on the grid.
		mGridView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		RelativeLayout cancel = (RelativeLayout) view
				.findViewById(R.id.create_rl_cancel);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCreatePop.dismiss();
			}
		});

		mCreatePop = new PopupWindow();

		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		mCreatePop.setBackgroundDrawable(new BitmapDrawable());
		mCreatePop.setFocusable(true);
		mCreatePop.setTouchable(true);
		mCreatePop.setOutsideTouchable(true);
		mCreatePop.setContentView(view);
		mCreatePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mCreatePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mCreatePop.showAtLocation(view, Gravity.CENTER, 0, 0);
		mCreatePop.update();

		view.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.alpha_in));

		// Returning false lets the touch carry on after the popup has been asked to dismiss.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCreatePop.dismiss();
				return false;
			}
		});
	}

	/**
	 * Removes the overlay fragment using the reverse slide animations; onBackPressed calls it only
	 * while fragment3 is visible.
	 */
	public void removeFragment() {
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
				.remove(fragment3).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a group id no approval can be filed, and the toast tells the user they are not
		// in an attendance group. The popup closes in both branches.
		if (StringUtil.isEmpty(mGroupId)) {
			showShortToast("您不在考勤组里面，不能发起审批");
		} else {
			Intent intent = new Intent(mActivity, ApprovalCreateActivity.class);
			ApprovalData approvalData = new ApprovalData();
			approvalData.setApproval_type(position + 1);
			approvalData.setApproval_group_id(mGroupId);

			intent.putExtra("approvalData", approvalData);
			intent.setAction("create_approval");

			startActivity(intent);

		}

		mCreatePop.dismiss();
	}

	private void getApprovalGroups() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The session id from LocalLogin is sent as api_key, and the reply reaches mHandler as a
		// GET_APPROVOL_LIST message.
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

		GetApprovalList msg = new GetApprovalList(
				mHandler.obtainMessage(GET_APPROVOL_LIST));
		msg.mApi = "/api/event/approval/my_groups";
		msg.mParams = nvps;

		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	/**
	 * Sizes the unread badge by digit count: 1 to 9 uses a 16dp square, 10 to 99 a 24 by 16dp
	 * shape, and 100 or more shows "99+" at 34 by 16dp; 0 hides the badge.
	 */
	public void setNewMsg(int unReadCount) {
		if (unReadCount == 0) {
			mTvApprovalCount.setVisibility(View.GONE);
		} else {
			mTvApprovalCount.setVisibility(View.VISIBLE);

			if (unReadCount > 0 && unReadCount < 10) {
				ViewGroup.LayoutParams linearParams = mTvApprovalCount.getLayoutParams();
				int pd = Constants.dip2px(mActivity, 16f);
				linearParams.width = pd;
				linearParams.height = pd;
				mTvApprovalCount.setLayoutParams(linearParams);

				mTvApprovalCount.setBackgroundResource(R.drawable.unread_1);
				mTvApprovalCount.setGravity(Gravity.CENTER);
				mTvApprovalCount.setText(unReadCount + "");
			} else if (unReadCount >= 10 && unReadCount < 100) {
				ViewGroup.LayoutParams linearParams = mTvApprovalCount.getLayoutParams();
				int widthPx = Constants.dip2px(mActivity, 24f);
				int heightPx = Constants.dip2px(mActivity, 16f);
				linearParams.width = widthPx;
				linearParams.height = heightPx;
				mTvApprovalCount.setLayoutParams(linearParams);
				mTvApprovalCount.setBackgroundResource(R.drawable.unread_2);
				mTvApprovalCount.setText(unReadCount + "");
			} else if (unReadCount >= 100) {
				ViewGroup.LayoutParams linearParams = mTvApprovalCount.getLayoutParams();
				int widthPx = Constants.dip2px(mActivity, 34f);
				int heightPx = Constants.dip2px(mActivity, 16f);
				linearParams.width = widthPx;
				linearParams.height = heightPx;
				mTvApprovalCount.setLayoutParams(linearParams);
				mTvApprovalCount.setBackgroundResource(R.drawable.unread_3);
				mTvApprovalCount.setText("99+");
			}

		}

	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the overlay fragment if it is on screen; otherwise the activity
		// finishes directly.
		if (fragment3!= null && fragment3.isVisible()) {
			removeFragment();
		} else {
			finish();
		}
	}
}
