/*
 * Lists the weekly report templates of one group and lets the user create, edit, delete and choose
 * the default one. Templates load from the server in initData and again whenever the edit screen
 * returns RESULT_OK. Each of the three server calls goes through AsynHttpClient and comes back on
 * mHandler, where the what code picks the branch and arg1 gives success (0), no network (8001) or
 * an error text in obj. Templates whose group id is "0" are treated as built-in and refused for
 * editing and deleting. Delete and set-default share one wait dialog that the handler dismisses,
 * and a delete keeps its row in mDeletePosition until the reply arrives.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyTemplate;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetWeeklyTemplateMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeeklyTemplateActivity extends MyBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_ll_layout)
	private LinearLayout mLayoutHelp;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	@FindViewById(id = R.id.weekly_date_lv)
	private ListView mListView;
	@FindViewById(id = R.id.title_iv_help)
	private ImageView mIvHelp;

	private WeeklyMouldAdapter mAdapter;

	private String mGroupId;
	/**
	 * Row most recently chosen as the default in the adapter's click listener.
	 */
	private int mPosition;
	private AllDialogUtil mDialogUtil;
	private Dialog mWaitDialog;
	private static final int WEEKLY_TEMPLATE_LIST = 10001;
	private static final int WEEKLY_DEFAULT_TEMPLATE = 10002;
	private static final int WEEKLY_DELETE_TEMPLATE = 10003;
	private static final int EDIT_RESULT = 101;
	/**
	 * Stays -1 until a long-press on an editable template sets it; read only when the delete reply
	 * reports success.
	 */
	private int mDeletePosition = -1;
	/**
	 * Replaced by the server's list on each successful load; the adapter always reads this field.
	 */
	private List<WeeklyTemplate> mDatas = new ArrayList<WeeklyTemplate>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_date_layout);
	}

	@Override
	public void initListener() {
		mTvRight.setOnClickListener(this);
		mLayoutBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mLayoutHelp.setOnClickListener(this);
		// The help icon is hidden by default in the shared title bar and made visible here.
		mIvHelp.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		mTvTitle.setText("周报模板");
		mTvRight.setText("新建");

		// This screen receives the group under "group_id", not "groupId".
		this.mGroupId = (String) getIntent().getStringExtra("group_id");

		mAdapter = new WeeklyMouldAdapter();
		mListView.setAdapter(mAdapter);
		// The list request carries no wait dialog, and its reply does not dismiss one.
		getTemplateList();
		mDialogUtil = AllDialogUtil.getInstance(mActivity);
	}

	class ViewHolder {
		TextView mould;
		LinearLayout layout;
		ImageView image;
	}

	class WeeklyMouldAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.weekly_mould_select_item_layout, null);
				holder = new ViewHolder();
				holder.mould = (TextView) convertView
						.findViewById(R.id.weekly_mould_tv);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.weekly_mould_click);
				holder.image = (ImageView) convertView
						.findViewById(R.id.weekly_mould_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WeeklyTemplate weeklyTemplate = mDatas.get(position);
			holder.mould.setText(weeklyTemplate.getTemplate_name());
			// is_default 1 draws the checked icon; any other value draws it unchecked.
			if (weeklyTemplate.getIs_default() == 1) {
				holder.image.setImageResource(R.drawable.checked);
			} else {
				holder.image.setImageResource(R.drawable.un_check);
			}

			// The listener is set on every bind so it captures this call's final position, even
			// when the row view is recycled.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a single template nothing happens, so it keeps its flag. With three,
					// tapping row 2 clears every flag, sets row 2 to 1, redraws, then sends row
					// 2's id to the server.
					if (mDatas.size() > 1) {
						for (int i = 0; i < mDatas.size(); i++) {
							mDatas.get(i).setIs_default(0);
						}
						mPosition = position;
						mDatas.get(mPosition).setIs_default(1);
						WeeklyMouldAdapter.this.notifyDataSetChanged();
						seteDfaultTemplate(mDatas.get(mPosition).get_id());
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			this.finish();
			break;
		// The create_template action and the group id tell the edit screen to start a new
		// template; EDIT_RESULT lets onActivityResult reload on return.
		case R.id.title_tv_right:// 新建
			Intent create = new Intent(mActivity,
					WeeklyTemplateEditActivity.class);
			create.putExtra("group_id", mGroupId);
			create.setAction("create_template");
			startActivityForResult(create, EDIT_RESULT);
			break;
		case R.id.title_ll_layout:
			Intent help = new Intent(this, WebViewActivity.class);
			help.putExtra("title", "如何自定义周报模板?");
			help.putExtra("type", 20);
			startActivity(help);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A group id of "0" marks a built-in template, which is only reported with a toast.
		if ("0".equals(mDatas.get(position).getGroup_id())) {
			showShortToast("默认模板不可编辑");
		} else {
			Intent edit = new Intent(mActivity,
					WeeklyTemplateEditActivity.class);
			// The whole template object goes to the edit screen with the edit_template action,
			// rather than only its id.
			edit.putExtra("template", mDatas.get(position));
			edit.setAction("edit_template");
			startActivityForResult(edit, EDIT_RESULT);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final WeeklyTemplate template = mDatas.get(position);
		if ("0".equals(template.getGroup_id())) {
			showShortToast("默认模板不可删除");
		} else {
			mDeletePosition = position;
			showDeleteDialog(template.get_id());
		}
		// Returning true consumes the long-press, so onItemClick does not also fire.
		return true;
	}

	public void showDeleteDialog(final String templateId) {
		String okText = getString(R.string.label_btn_delete);
		String cancelText = getString(R.string.cancel);
		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, "是否要删除此模板");
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(final Dialog lDialog) {
				// The dialog is shown before the request so the handler's dismiss finds it open.
				httpReqDlgShow();

				deleteTemplateList(templateId);
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled edit returns another code and skips the reload.
		if (resultCode == -1) {
			getTemplateList();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEEKLY_TEMPLATE_LIST:
				if (msg.arg1 == 0) {
					// The reply list replaces the field, so the adapter picks it up on the next
					// draw.
					mDatas = (List<WeeklyTemplate>) msg.obj;
					mAdapter.notifyDataSetChanged();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			case WEEKLY_DEFAULT_TEMPLATE:
				httpReqDlgDismiss();
				// Success needs no UI work, because the flags and the redraw were applied before
				// the request was sent.
				if (msg.arg1 == 0) {

				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			case WEEKLY_DELETE_TEMPLATE:
				httpReqDlgDismiss();
				if (msg.arg1 == 0) {
					// Removes the row remembered at long-press instead of reloading the whole
					// list.
					mDatas.remove(mDeletePosition);
					mAdapter.notifyDataSetChanged();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/*
	 * 获取周报模板接口
	 */
	private void getTemplateList() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));

		GetWeeklyTemplateMsg message = new GetWeeklyTemplateMsg(
				mHandler.obtainMessage(WEEKLY_TEMPLATE_LIST));
		message.mApi = "/api/event/weekly/template_list";
		message.mParams = nvps;
		AsynHttpClient.getInstance(WeeklyTemplateActivity.this).execEventHttp(
				message);
	}

	/*
	 * 删除周报模板接口
	 */
	private void deleteTemplateList(String templateId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("template_id", templateId));

		GetMsgHttpReceiver message = new GetMsgHttpReceiver(
				mHandler.obtainMessage(WEEKLY_DELETE_TEMPLATE));
		message.mApi = "/api/event/weekly/template_del";
		message.mParams = nvps;
		AsynHttpClient.getInstance(WeeklyTemplateActivity.this).execEventHttp(
				message);
	}

	/*
	 * 设置默认模板接口
	 */
	public void seteDfaultTemplate(String template_id) {
		httpReqDlgShow();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("template_id", template_id));
		// is_default "1" asks the server to make this template the group's default.
		nvps.add(new BasicNameValuePair("is_default", "1"));
		GetMsgHttpReceiver message = new GetMsgHttpReceiver(
				mHandler.obtainMessage(WEEKLY_DEFAULT_TEMPLATE));
		message.mApi = "/api/event/weekly/template_set_default";
		message.mParams = nvps;
		AsynHttpClient.getInstance(WeeklyTemplateActivity.this).execEventHttp(
				message);
	}

	private void httpReqDlgShow() {
		// Creates a dialog only when none is held, so a second request while one is pending reuses
		// the same dialog instead of stacking another.
		if (mWaitDialog == null) {
			mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
			mWaitDialog.show();
		}
	}

	private void httpReqDlgDismiss() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			// Clearing the reference lets the next request build a fresh dialog.
			mWaitDialog = null;
		}
	}

}
