/*
 * Shows the permission limits of one team, identified by the group_id intent extra, and lets the
 * user submit an upgrade code for that team. Both actions post a request through AsynHttpClient
 * with a reply Message obtained from mHandler, so each answer comes back to the UI thread tagged
 * with its own code. In a reply, arg1 of 0 means success and obj holds the payload; 8001 means no
 * network; any other value leaves an error text in obj. The team-info request starts from
 * initData, so the limits are filled in once the reply arrives.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.PayToolsGroupData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetStatusMsg;
import com.lzx.iteam.net.GetTeamPermissionMsg;
import com.lzx.iteam.net.LocalLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TeamPermissionActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id= R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id= R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id= R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id= R.id.tv_team_contact_count)
    private TextView mTvTeamContactCount;
    @FindViewById(id= R.id.tv_attendance_contact_count)
    private TextView mTvAttendanceContactCount;
    @FindViewById(id= R.id.tv_attendance_count)
    private TextView mTvAttendanceCount;
    @FindViewById(id= R.id.tv_legwork_state)
    private TextView mTvLegworkState;
    @FindViewById(id= R.id.tv_weekly_count)
    private TextView mTvWeeklyCount;
    @FindViewById(id= R.id.tv_weekly_template_count)
    private TextView mTvWeeklyTemplateCount;
    @FindViewById(id= R.id.tv_approval_contact_count)
    private TextView mTvApprovalContactCount;

    @FindViewById(id= R.id.tv_team_permission_pay)
    private TextView mTvPayUpgrade;

    private String mGroupId;

    /**
     * The what values that tell the two server replies apart in mHandler.
     */
    private final int MSG_UPGRADE_ACCOUNT = 1001;
    private final int MSG_TEAM_PERMISSION = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class; views are bound through the FindViewById fields.
        super.onCreate(savedInstanceState,R.layout.team_permission_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvPayUpgrade.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("团队权限详情");
        // Must be read before getTeamPermissionMsg, because both requests send it as the group_id
        // parameter.
        mGroupId = getIntent().getStringExtra("group_id");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("升级码");
        getTeamPermissionMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                showUpgradeWindow();
                break;
            case R.id.tv_team_permission_pay:
                // The pay entry only shows a notice.
                Toast.makeText(this, "暂未开通,请耐心等待", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void showUpgradeWindow() {
        // The dialog is shown first, and then its whole content is replaced with the upgrade
        // layout. The EditText passed to setView is therefore not the field the user types into.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        EditText mEditText = new EditText(this);
        dialog.setView(mEditText);
        dialog.show();
        final Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims what is behind the dialog to 30 percent instead of the default.
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setContentView(R.layout.popwindow_accound_upgrade);
        //设置弹出窗体的宽和高
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出动画
        window.setWindowAnimations(R.style.bottomStyle);
        // Looked up on the window because these views come from the layout set by setContentView
        // above.
        final EditText edit = (EditText) window.findViewById(R.id.et_accound_upgrade_edit);
        ImageView upgrade = (ImageView) window.findViewById(R.id.iv_accound_upgrade_btn);
        TextView close = (TextView) window.findViewById(R.id.tv_accound_upgrade_close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        upgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = edit.getText().toString().trim();
                // Needs three lowercase letters, a hyphen, eight lowercase letters or digits, then
                // four digits. For example, abc-a1b2c3d41234 matches. Input is only trimmed, so
                // any uppercase letter fails, and the dialog closes only when the code is valid.
                if (Pattern.matches("[a-z]{3}-[a-z0-9]{8}\\d{4}", code)) {
                    upgradeAccount(code);
                    dialog.cancel();
                } else {
                    Toast.makeText(TeamPermissionActivity.this, "升级码格式错误", Toast.LENGTH_LONG).show();;
                }
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_cancel);
        // Any touch on this area closes the dialog. Returning false lets the touch still reach
        // other handlers.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
    }

    //    將升級碼發送至後台
    private void upgradeAccount(String code) {
        // Sends the session key from LocalLogin, the code, and the team id read in initData.
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("code", code));
        mList.add(new BasicNameValuePair("group_id", mGroupId));
        // The reply Message is taken from mHandler so the result arrives with what set to
        // MSG_UPGRADE_ACCOUNT.
        GetStatusMsg message = new GetStatusMsg(mHandler.obtainMessage(MSG_UPGRADE_ACCOUNT));
        message.mApi = "/api/permission/upgrade_code";
        message.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(message);
    }

    /**
     * 获取团队权限信息
     */
    private void getTeamPermissionMsg() {
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("group_id", mGroupId));
        // Its reply arrives as MSG_TEAM_PERMISSION, with a PayToolsGroupData in obj on success.
        GetTeamPermissionMsg message = new GetTeamPermissionMsg(mHandler.obtainMessage(MSG_TEAM_PERMISSION));
        message.mApi = "/api/permission/group_info";
        message.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(message);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPGRADE_ACCOUNT:
                    // On success obj is a status string, and only "1" counts as a successful
                    // upgrade.
                    if (msg.arg1 == 0) {
                        String status = (String) msg.obj;
                        if ("1".equals(status)) {
                            Toast.makeText(mActivity, "升级成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, "升级失败", Toast.LENGTH_LONG).show();;
                        }
                    } else {
                        // 8001 gets the fixed no-network text; any other error code shows the
                        // server text from obj.
                        if(msg.arg1 == 8001){
                            Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        }else{
                            //错误信息
                            Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case MSG_TEAM_PERMISSION:
                    if (msg.arg1 == 0) {
                        // Each limit is shown as its number plus a unit. For example, a member
                        // limit of 50 shows as "50人".
                        PayToolsGroupData data = (PayToolsGroupData) msg.obj;
                        //1.设置团队通讯录
                        mTvTeamContactCount.setText(data.getMember_limit() + "人");
                        //2.设置考勤人数
                        mTvAttendanceContactCount.setText(data.getAttendance_member_limit() + "人");
                        //3.设置考勤次数
                        mTvAttendanceCount.setText(data.getAttendance_count_limit() + "处");
                        //4.设置外勤状态
                        if (data.getLegwork_status() == 0) {//（0：关闭；1开启）
                            // Legwork state 0 shows as off, and any other value shows as on.
                            mTvLegworkState.setText("关闭");
                        } else {
                            mTvLegworkState.setText("开启");
                        }
                        //5.周报条数
                        mTvWeeklyCount.setText(data.getWeekly_member_limit() + "条");
                        //6.周报模板
                        mTvWeeklyTemplateCount.setText(data.getWeekly_templ_limit() + "个");
                        //7.最多审批管理员
                        mTvApprovalContactCount.setText(data.getApproval_admin_limit() + "人");
                    } else {
                        // Same error handling as the upgrade reply.
                        if(msg.arg1 == 8001){
                            Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        }else{
                            //错误信息
                            Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };
}
