/*
 * Shows one list of approval records for a group, picked by the list_type argument, and lets the
 * user filter, open and delete them. A refresh first reads the local database through
 * findApprovalData, using the current filter clause and its arguments. For list types other than 3
 * it then asks the server, and the reply reaches mHandler, which rebinds the adapter. The filter
 * popup is built once in onViewCreated and reused. Tag clicks stage choices, and confirm copies
 * them into the applied indexes and rebuilds the SQL fragment. A long press records the row
 * position, which the delete reply later uses to drop that row locally.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ApprovalDataAdapter;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetApprovalMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.flowlayout.FlowLayout;
import com.lzx.iteam.widget.flowlayout.TagAdapter;
import com.lzx.iteam.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApprovalFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Values for the what field of messages handed to the request objects. handleMessage switches
     * on them.
     */
    public static final int APPROVAL_DATA = 10001;
    public static final int APPROVAL_DELETE = 10002;

    private Activity mActivity;
    private ListView mListView;
    private LinearLayout mLayoutNull;
    /**
     * Rows the adapter shows. Each load replaces the list with a new one; only a successful delete
     * edits it in place.
     */
    private ArrayList<ApprovalData> mListData = new ArrayList<ApprovalData>();
    private ApprovalDataAdapter mAdapter;
    private String mGroupId;
    /**
     * List kind read from the arguments. Type 2 reports its row count to ApprovalActivity, type 1
     * picks one of the two delete prompt texts, and type 3 shows the title bar and asks the server
     * only when the view is created.
     */
    private int mListType;
    private CloudDBOperation mCloudDBOperation;
    private String mUid;
    private Dialog mWaitDialog;
    /**
     * Row index of the last long press. It stays -1 until one happens and is read by the
     * APPROVAL_DELETE branch to find the row to drop.
     */
    private int mPosition = -1;

    private RelativeLayout mLayoutTitle;
    private LinearLayout mLayoutBack;
    private LinearLayout mLayoutScreen;

    private PopupWindow mScreenPop;
    /**
     * Tag adapters for the type, year and month groups of the filter popup. They are created in
     * onViewCreated, so showScreenPop depends on that having run.
     */
    private TagAdapter<String> adapter1, adapter2, adapter3;
    private View mainView;
    /**
     * Index 0 of each filter array means no restriction on that field. For types, the index itself
     * becomes approval_type, so index 2 filters approval_type = 2.
     */
    private String[] mTypes = {"全部", "  出差申请  ", "  请假申请  ", "  外出申请  ", "  签到申请  "};
    /**
     * Filled in onCreate with the no-filter entry, last year and the current year.
     */
    private String[] mYears = new String[3];
    /**
     * A month's index doubles as its number, so index 3 filters approval_month = 3.
     */
    private String[] mMonths = {"全部", "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    /**
     * Pending choices while the popup is open. They reach the applied indexes only on confirm, so
     * closing the popup any other way discards them.
     */
    private int type, year, month;
    /**
     * Applied filter indexes, read by upDateScreenResult and used to preselect tags when the popup
     * reopens.
     */
    private int mTypeIndex;
    private int mYearIndex;
    private int mMonthIndex;

    /**
     * Extra WHERE fragment and its bind values for findApprovalData. Both are empty until a filter
     * is confirmed, and they persist, so onResume reloads with the same filter.
     */
    private StringBuffer sb = new StringBuffer();
    private ArrayList<String> args = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and the
     * view updates below run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APPROVAL_DATA:
                    // arg1 of 0 means success, with obj holding the rows. Any other value carries
                    // an error text in obj.
                    if (msg.arg1 == 0) {
                        mListData = (ArrayList<ApprovalData>) msg.obj;
                        if (mListData.size() == 0){
                            mLayoutNull.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mLayoutNull.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // Only list type 2 reports its count. The cast requires the host to be
                        // ApprovalActivity.
                        if (mListType == 2){
                            ((ApprovalActivity)mActivity).setNewMsg(mListData.size());
                        }
                        mAdapter.bindData(mListData);
                    } else {
                        Toast.makeText(mActivity, (String)msg.obj,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case APPROVAL_DELETE:
                    // The wait dialog closes whatever the outcome.
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                        // The local record is deleted by the id at mPosition before the in-memory
                        // removal, because after remove that index points at the next row.
                        mCloudDBOperation.deleteOneApproval(mUid, mListType, mGroupId, mListData.get(mPosition).getApproval_id());
                        mListData.remove(mPosition);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores group id and list type as arguments. onCreate reads them without a check, so the
     * fragment should be created through this factory.
     */
    public static ApprovalFragment newInstance(String group_id, int list_type){
        ApprovalFragment fragment = new ApprovalFragment();

        Bundle data = new Bundle();
        data.putString("group_id", group_id);
        data.putInt("list_type", list_type);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        mGroupId = getArguments().getString("group_id");
        mListType = getArguments().getInt("list_type");
        // User id from preferences, with a fallback when none is stored. Every local query and
        // delete is keyed by it.
        mUid = PreferenceUtil.getInstance(mActivity).getString("useid", "－1");
        mCloudDBOperation = new CloudDBOperation(mActivity);

        Log.d("approval_fragment", "   onCreate  ");
        // Year options are computed once per fragment creation from the current time.
        int year = DateUtil.getYear(System.currentTimeMillis());
        mYears[0] = "全部";
        mYears[1] = "" + (year - 1);
        mYears[2] = "" + year;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example when returning from ApprovalDetailActivity, and
        // keeps the applied filter.
        getApprovalData();
    }

    /**
     * Shows cached rows at once and toggles the empty view. For list types other than 3 it then
     * requests fresh data, and the reply replaces the rows through APPROVAL_DATA.
     */
    private void getApprovalData(){
        mListData = mCloudDBOperation.findApprovalData(mUid, mListType, mGroupId, sb.toString(), args);
        if (mListData.size() == 0){
            mLayoutNull.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mLayoutNull.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        if (mListType == 2){
            ((ApprovalActivity)mActivity).setNewMsg(mListData.size());
        }
        mAdapter.bindData(mListData);
        Log.d("approval_fragment", "onResume   size == " + mListData.size());

        if (mListType != 3)
            getCloudApprovalData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fg_layout, container, false);

        mLayoutTitle = (RelativeLayout)view.findViewById(R.id.rl_title_bar);
        mListView = (ListView)view.findViewById(R.id.ap_fg_item_iv);
        // For type 3 the title bar is shown and the list gets a bottom margin of 1. The cast
        // assumes the list's parent is a LinearLayout.
        if (mListType == 3){
            mLayoutTitle.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mListView.getLayoutParams();
            linearParams.bottomMargin = 1;
            mListView.setLayoutParams(linearParams);
        }

        mLayoutBack = (LinearLayout)view.findViewById(R.id.approval_complete_ll_back);
        mLayoutBack.setOnClickListener(this);

        mLayoutNull = (LinearLayout) view.findViewById(R.id.ap_complete_null);

        mLayoutScreen = (LinearLayout)view.findViewById(R.id.approval_ll_screen);
        mLayoutScreen.setOnClickListener(this);

        // The adapter is created here, before onResume in the lifecycle, so getApprovalData always
        // has one to bind to.
        mAdapter = new ApprovalDataAdapter(getActivity(), mListType);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        Log.d("approval_fragment", "   onCreateView  ");

        // List type 3 asks the server here, once per view creation, instead of in getApprovalData.
        if (mListType == 3)
            getCloudApprovalData();

        // The root consumes every touch (see onTouch), so touches do not fall through to views
        // underneath this fragment.
        view.setOnTouchListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the popup content once; showScreenPop wraps this same mainView in a new window
        // each time.
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        mainView = mInflater.inflate(R.layout.ap_screen_pop_layout,null);
        TagFlowLayout mFlType = (TagFlowLayout) mainView.findViewById(R.id.ap_screen_fl_type);
        TagFlowLayout mFlYear = (TagFlowLayout) mainView.findViewById(R.id.ap_screen_fl_year);
        TagFlowLayout mFlMonth = (TagFlowLayout) mainView.findViewById(R.id.ap_screen_fl_month);
        TextView mTvConfirm = (TextView) mainView.findViewById(R.id.ap_screen_confirm);
        TextView mTvBack = (TextView) mainView.findViewById(R.id.ap_screen_back);

        mFlType.setAdapter(adapter1 = new TagAdapter<String>(mTypes)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.screen_tv_layout,
                        mFlType, false);
                tv.setText(s);
                return tv;
            }
        });
        // Each group starts with its no-filter entry selected.
        adapter1.setSelected(0);
        mFlType.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag clicks only record the position; nothing is queried until confirm.
                type = position;
                return false;
            }
        });

        mFlYear.setAdapter(adapter2 = new TagAdapter<String>(mYears)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.screen_tv_layout,
                        mFlYear, false);
                tv.setText(s);
                return tv;
            }
        });
        adapter2.setSelected(0);
        mFlYear.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                year = position;
                return false;
            }
        });

        mFlMonth.setAdapter(adapter3 = new TagAdapter<String>(mMonths)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.screen_tv_month_layout,
                        mFlMonth, false);
                tv.setText(s);
                return tv;
            }
        });
        adapter3.setSelected(0);
        mFlMonth.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                month = position;
                return false;
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm commits the staged choices, requeries and closes the popup.
                mTypeIndex = type;
                mYearIndex = year;
                mMonthIndex = month;
                upDateScreenResult();
                mScreenPop.dismiss();
            }
        });

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset returns every group to index 0 but neither requeries nor closes. It takes
                // effect only through a later confirm.
                adapter1.setSelected(0);
                adapter2.setSelected(0);
                adapter3.setSelected(0);
                type = 0;
                year = 0;
                month = 0;
            }
        });
    }

    /**
     * Rebuilds the filter from the applied indexes. Each piece begins with "and " and one
     * placeholder, matched in order by args. For example, type 2, year index 2 and month 0 give
     * "and approval_type = ? and approval_year = ? " with args ["2", current year].
     */
    private void upDateScreenResult(){
        sb.setLength(0);
        args.clear();

        if (mTypeIndex != 0) {
            sb.append("and approval_type = ? ");
            args.add(mTypeIndex + "");
        }

        if (mYearIndex != 0){
            sb.append("and approval_year = ? ");
            args.add(mYears[mYearIndex]);
        }

        if (mMonthIndex != 0){
            sb.append("and approval_month = ? ");
            args.add(mMonthIndex + "");
        }

        mListData.clear();
        // Unlike getApprovalData, a filter change reads only the local database and does not ask
        // the server.
        mListData = mCloudDBOperation.findApprovalData(mUid, mListType, mGroupId, sb.toString(), args);
        if (mListData.size() == 0){
            mLayoutNull.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mLayoutNull.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.bindData(mListData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ApprovalDetailActivity.class);
        // The row object itself goes into the extra, which Intent allows only for Serializable or
        // Parcelable values.
        intent.putExtra("approvalData", mListData.get(position));
        intent.putExtra("list_type", mListType);
        intent.setAction("approval");
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is saved before the dialog opens, for the delete reply to use.
        mPosition = position;
        ApprovalData approvalData = mListData.get(position);
        // Type 2 rows with status 0 offer no action. Type 1 rows with status 0 get one prompt text
        // and all others the other. Returning true consumes the long press, so no item click
        // follows.
        if (mListType == 2 && approvalData.getApproval_status() == 0){
            //暂无操作
        } else {
            if (mListType == 1 && approvalData.getApproval_status() == 0)
                showDeleteTalkDlg(approvalData.getApproval_id(), getString(R.string.ap_list_type_2));
            else
                showDeleteTalkDlg(approvalData.getApproval_id(), getString(R.string.ap_list_type_1));
        }
        return true;
    }

    /**
     * Shows a confirm dialog through the shared AllDialogUtil instance. Confirm shows the wait
     * dialog and sends the delete request, whose reply arrives as APPROVAL_DELETE.
     */
    public void showDeleteTalkDlg(final String appId, String message) {
        String okText = "确定";
        String cancelText = getString(R.string.cancel);
        AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(mActivity);

        mDialogUtil.titleDeleteMsgStyle("提示", okText, cancelText, message);
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

            @Override
            public void onConfirmClick(Dialog lDialog) {
                httpReqDlgShow();
                deleteApprovalData(appId);
                lDialog.dismiss();
            }


            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

    private void httpReqDlgShow() {
        // The null check allows only one wait dialog at a time, so a second confirm does not stack
        // another.
        if (mWaitDialog == null) {
            mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
            mWaitDialog.show();
        }
    }

    private void httpReqDlgDismiss() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            // Cleared so the next show creates a fresh dialog.
            mWaitDialog = null;
        }
    }

    /**
     * 获取审批列表
     *
     */
    private void getCloudApprovalData() {
        // Without a group id nothing is requested and the empty view is shown.
        if (!StringUtil.isEmpty(mGroupId)) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair(
                    "api_key", LocalLogin.getInstance().mSid));
            nvps.add(new BasicNameValuePair(
                    "group_id", mGroupId));
            nvps.add(new BasicNameValuePair(
                    "list_type", "" + mListType));

            // The request object receives a message tagged APPROVAL_DATA along with the group,
            // list type and user id.
            GetApprovalMsg msg = new GetApprovalMsg(mHandler.obtainMessage(
                    APPROVAL_DATA), mGroupId, mListType, mUid, mActivity);

            msg.mApi = "/api/event/approval/list";
            msg.mParams = nvps;
            AsynHttpClient.getInstance(mActivity).execEventHttp(msg);
        } else {
            mLayoutNull.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 删除审批信息
     *
     */
    private void deleteApprovalData(String appId) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair(
                "api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair(
                "approval_id", appId));

        // The reply comes back as APPROVAL_DELETE, and the handler then removes the row at
        // mPosition.
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(
                mHandler.obtainMessage(APPROVAL_DELETE));

        msg.mApi = "/api/event/approval/del";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(mActivity).execEventHttp(msg);
    }

    /**
     * 更新参数
     *
     * @param groupId
     */
    public void update(String groupId) {
        // Switches group and reloads at once with the current filter. getApprovalData touches
        // views, so the view must already exist.
        mGroupId = groupId;
        getApprovalData();
    }

    private void showScreenPop(){
        // Preselects and restages the applied choices, so closing without confirm leaves the
        // applied filter unchanged.
        adapter1.setSelected(mTypeIndex);
        adapter2.setSelected(mYearIndex);
        adapter3.setSelected(mMonthIndex);
        type = mTypeIndex;
        year = mYearIndex;
        month = mMonthIndex;
        // A background drawable together with outside touch lets taps outside the window dismiss
        // the popup.
        mScreenPop = new PopupWindow(mActivity);
        mScreenPop.setBackgroundDrawable(new BitmapDrawable());
        mScreenPop.setFocusable(true);
        mScreenPop.setTouchable(true);
        mScreenPop.setOutsideTouchable(true);
        mScreenPop.setContentView(mainView);
        mScreenPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mScreenPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mScreenPop.showAtLocation(mainView, Gravity.CENTER, 0, 0);
        mScreenPop.update();
        mainView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in));
        // Any touch reaching mainView itself closes the popup. Returning false leaves the event
        // unconsumed.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mScreenPop.dismiss();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back asks ApprovalActivity to remove this fragment; the filter area opens the popup.
        switch (v.getId()){
            case R.id.approval_complete_ll_back:
                ((ApprovalActivity)mActivity).removeFragment();
                break;
            case R.id.approval_ll_screen:
                showScreenPop();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root view set up in onCreateView.
        return true;
    }
}
