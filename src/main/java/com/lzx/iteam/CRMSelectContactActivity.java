/*
 * Has two modes chosen by the "flag" extra. Flag 1 lists the CRMLibraryListData passed in "clues",
 * and tapping a row opens CRMContactActivity for that clue. Flag 2 shows no list. If the stored
 * "useid" preference equals one of two fixed ids, it sends a chance transfer to the other id as
 * soon as initData runs. The server reply comes back through mHandler. Success reopens
 * CRMLibraryActivity and finishes; failure shows the server text. Any other flag only shows the
 * back button.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SelectContactAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CRMChanceListMsg;
import com.lzx.iteam.net.LocalLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CRMSelectContactActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced by the "clues" extra in flag 1; in other modes it stays empty and no adapter is
     * attached.
     */
    private ArrayList<CRMLibraryListData> mListData = new ArrayList<CRMLibraryListData>(); // 选择联系人数据
    private int mFlag;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.crm_edit_list)
    private ListView mListView;
    private SelectContactAdapter mAdaper;

    private String mChanceId;
    private String mGroupId;
    /**
     * Read from the "type" extra only so it can be passed back to CRMLibraryActivity after a
     * successful transfer.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.crm_edit_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CRMSelectContactActivity.this.finish();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        Intent mIntent = getIntent();
        mFlag = mIntent.getIntExtra("flag", 0);
        mType = mIntent.getIntExtra("type", 0);
        mChanceId = mIntent.getStringExtra("chance_id");
        mGroupId = mIntent.getStringExtra("group_id");
        if (mFlag == 1) {
            mTvTitle.setText("联系人");
            mListData = (ArrayList<CRMLibraryListData>) mIntent.getSerializableExtra("clues");
            mAdaper = new SelectContactAdapter(mActivity);
            mListView.setAdapter(mAdaper);
            mAdaper.bindData(1, mListData);
        } else if (mFlag == 2) {
            mTvTitle.setText("选择同事");
            
            /* 在两个固定的用户之间转交机会 */
            if("381712".equals(mPreferenceUtil.getString("useid", "－1"))){
            	transferChanceMsg("426402");
            }else if("426402".equals(mPreferenceUtil.getString("useid", "－1"))){
            	transferChanceMsg("381712");
            }
            
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only flag 1 attaches an adapter, so item clicks can only arrive in that mode; the mode
        // check here guards against the others anyway.
        if (mFlag == 1) {
            Intent mIntent = new Intent(mActivity, CRMContactActivity.class);
            mIntent.putExtra("type", 0);
            // Uses the list position directly as an index into mListData, which relies on the
            // adapter showing the bound items in the same order.
            mIntent.putExtra("clue_id", mListData.get(position).get_id());
            mIntent.putExtra("group_id", mGroupId);
            startActivity(mIntent);
        }
    }

    /* 以下为发请求代码 */
    private final int MSG_TRANSFER_CHANCE = 1000;

    /**
     * 分配机会给他人
     */
    private void transferChanceMsg(String userID) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("chance_id", mChanceId));
        nvps.add(new BasicNameValuePair("dest_user_id", userID));

        // The callback message is obtained from mHandler with what = MSG_TRANSFER_CHANCE, so the
        // reply lands in handleMessage below; arg1 and obj are read from that same message.
        CRMChanceListMsg msg = new CRMChanceListMsg(mHandler.obtainMessage(MSG_TRANSFER_CHANCE));
        msg.mApi = "/api/crm/chance/transfer"; // 网络请求的地址
        msg.mParams = nvps;
        // Sends api_key, group_id, chance_id and dest_user_id to "/api/crm/chance/transfer".
        AsynHttpClient.getInstance(this).execCRMHttp(msg);
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and the Toasts and startActivity calls run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRANSFER_CHANCE:
                    // An arg1 of 0 means success; any other value is treated as failure, and the
                    // toast then expects msg.obj to be a String.
                    if (msg.arg1 == 0) {
                        Toast.makeText(mActivity, "此机会已成功转给他人", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent(mActivity, CRMLibraryActivity.class);
                        mIntent.putExtra("type", mType);
                        // CLEAR_TOP removes the activities stacked above an existing
                        // CRMLibraryActivity, so this page and the chance screens do not remain on
                        // the back stack.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        CRMSelectContactActivity.this.finish();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
