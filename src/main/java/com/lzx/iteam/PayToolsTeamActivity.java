/*
 * Shows a paid tool's name and price, fetches the user's teams from the server and lets the user
 * mark one team in the list. initData reads the PayToolsData extra, shows a wait dialog and sends
 * the group-list request. The reply comes back as a GET_PAY_TOOLS_GROUP message to mHandler. That
 * handler closes the dialog and, on success, binds the team list and the tool's type to the
 * adapter. A row click only records the position and asks the adapter to redraw the selection.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.PayToolsGroupAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.PayToolsData;
import com.lzx.iteam.bean.PayToolsGroupData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.PayToolsGroupMsg;
import com.lzx.iteam.util.AllDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 付费升级团队信息
 * 
 */
public class PayToolsTeamActivity extends MyBaseActivity implements
		View.OnClickListener {

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	/** 团队列表ListView */
	@FindViewById(id = R.id.pay_tools_lv)
	private ListView mLvPay;
	/** 付费升级 */
	@FindViewById(id = R.id.pay_tools_tv)
	private TextView mTvPay;

	private PayToolsData mPayToolsData;

	/** 需要付费升级的工具团队集合 */
	private ArrayList<PayToolsGroupData> mDatas;
	private PayToolsGroupAdapter mAdapter;
	public final static int GET_PAY_TOOLS_GROUP = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is handed to the base class rather than set here with setContentView.
		super.onCreate(savedInstanceState, R.layout.pay_tools_team_layout);

	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The "payToolsData" extra must be present, because a null value fails at getName on the
		// next line.
		mPayToolsData = (PayToolsData) getIntent().getSerializableExtra(
				"payToolsData");
		mTvTitle.setText(mPayToolsData.getName());
		mTvPay.setText(mPayToolsData.getPrice() + " 付费升级");
		// The dialog opened here is closed in the handler for both a successful and a failed
		// reply.
		httpReqDlgShow();
		getGroupData();
		// The adapter is created after the request is sent. This is fine because the reply is
		// queued on the main thread's message queue and handled only after initData returns.
		mAdapter = new PayToolsGroupAdapter(mActivity);
		mLvPay.setAdapter(mAdapter);
		mLvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is kept in mPosition, and the adapter redraws rows to show the new
				// selection.
				mPosition = position;
				mAdapter.updateView(mPosition);
			}
		});
	}

	private Dialog mWaitDialog;
	private int mPosition;

	/**
	 * 获取团队列表
	 */
	private void getGroupData() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

		PayToolsGroupMsg msg = new PayToolsGroupMsg(
				mHandler.obtainMessage(GET_PAY_TOOLS_GROUP));
		msg.mApi = "/api/permission/group_list";
		msg.mParams = nvps;
		AsynHttpClient.getInstance(mActivity).execUserHttp(msg);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_PAY_TOOLS_GROUP:
				httpReqDlgDismiss();
				// An arg1 of 0 means obj holds the team list. Any other value means obj holds an
				// error text to show.
				if (msg.arg1 == 0) {
					mDatas = (ArrayList<PayToolsGroupData>) msg.obj;
					mAdapter.bindData(mPayToolsData.getType(), mDatas);
				} else {
					Toast.makeText(PayToolsTeamActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void httpReqDlgShow() {
		// A dialog is created and shown only when none is held, so repeated calls do not stack
		// dialogs.
		if (mWaitDialog == null) {
			mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
			mWaitDialog.show();
		}
	}

	private void httpReqDlgDismiss() {
		if (mWaitDialog != null) {
			// The reference is cleared only when the dialog was showing. Until then,
			// httpReqDlgShow will not create a new dialog.
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
				mWaitDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏返回
		case R.id.title_ll_back:
			finish();
			break;
		}
	}
}
