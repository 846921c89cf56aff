/*
 * Lists the user's talk messages from the local database, refreshes them from the server, opens a
 * message's talk on tap, and deletes a message locally after a confirm dialog on long press.
 * onCreate shows the stored rows right away through initData, then calls GetMyMessage. A success
 * reply makes mHandler run initData again to reload from the database. mTalkMessageDatas is the
 * shared list: it is refilled in place and indexed by position in the click handler.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzx.iteam.adapter.MyTalkMessageAdapter;
import com.lzx.iteam.bean.MyTalkMessageData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMyTalkMessageMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyTalkMessageActivity extends Activity implements View.OnClickListener {

    private LinearLayout mLlNoData;
    private LinearLayout mLlBack;
    private ListView mMyMessageList;

    private CloudDBOperation mCloudDBOperation;
    /**
     * Kept as one instance and refilled in place, so positions used by the click listener match
     * the latest load.
     */
    private ArrayList<MyTalkMessageData> mTalkMessageDatas;

    private MyTalkMessageAdapter adapter;

    private final int GET_MY_MESSAGE = 1000;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_MY_MESSAGE:
                    // Any non-zero arg1 is ignored, and the list already shown stays.
                    if (0 == msg.arg1) {
                        initData();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_talk_message_layout);
        mCloudDBOperation = new CloudDBOperation(this);
        mTalkMessageDatas = new ArrayList<MyTalkMessageData>();
        initView();
        initData();
        GetMyMessage();
    }

    private void initData() {
        // The database read runs off the main thread, and onPostExecute updates the views back on
        // it.
        new AsyncTask<String, Void, ArrayList<MyTalkMessageData>>() {

            @Override
            protected ArrayList<MyTalkMessageData> doInBackground(String... params) {
                return mCloudDBOperation.getTalkMyMsgData();
            }

            @Override
            protected void onPostExecute(ArrayList<MyTalkMessageData> myTalkMessageDatas) {
                super.onPostExecute(myTalkMessageDatas);
                // Cleared before addAll so rows from an earlier load are not repeated.
                if (mTalkMessageDatas != null) {
                    mTalkMessageDatas.clear();
                }

                mTalkMessageDatas.addAll(myTalkMessageDatas);

                // An empty result shows the no-data layout and hides the list.
                if (mTalkMessageDatas != null && mTalkMessageDatas.size() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                    mMyMessageList.setVisibility(View.VISIBLE);

                    // The adapter is created and attached only on the first non-empty load; later
                    // loads just rebind the data.
                    if (adapter != null) {
                        adapter.bindData(mTalkMessageDatas);
                    } else {
                        adapter = new MyTalkMessageAdapter(MyTalkMessageActivity.this);
                        adapter.bindData(mTalkMessageDatas);
                        mMyMessageList.setAdapter(adapter);
                    }


                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                    mMyMessageList.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    private void initView() {
        mLlNoData = (LinearLayout) findViewById(R.id.ll_my_talk_message_no_data);
        mLlBack = (LinearLayout) findViewById(R.id.my_talk_message_back);
        mMyMessageList = (ListView) findViewById(R.id.lv_my_talk_message_list);
        mMyMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTalkMessageActivity.this, ContactsTalkDetailActivity.class);
                // The position indexes mTalkMessageDatas, and that row's talkId goes to the detail
                // screen as "talk_id".
                intent.putExtra("talk_id", mTalkMessageDatas.get(position).talkId);
                startActivity(intent);
            }
        });
        mMyMessageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is fetched through the adapter's getItem, not from mTalkMessageDatas.
                final MyTalkMessageData myTalkMessageData = (MyTalkMessageData) adapter.getItem(position);

                showExitGroupDlg(myTalkMessageData);

                // Returns true, so the long press is reported as consumed.
                return true;
            }
        });
        mLlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_talk_message_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shows an OK/Cancel dialog titled "删除此条消息" ("delete this message"). Confirm deletes the row
     * from the local database by its _id, then closes the dialog; Cancel only closes it.
     */
    public void showExitGroupDlg(final MyTalkMessageData myTalkMessageData) {
        AllDialogUtil dialogUtil = AllDialogUtil.getInstance(MyTalkMessageActivity.this);
        String ok = getString(R.string.label_btn_ok);
        String cancel = getString(R.string.cancel);
        dialogUtil.titleDeleteMsgStyle(ok, cancel, "删除此条消息");

        dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog pDialog) {
                mCloudDBOperation.deleteOneTalkMyMsg(myTalkMessageData._id);
                pDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog pDialog) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Sends the session id as api_key to /api/talk/msg through execTalkHttp. The reply comes back
     * to mHandler as GET_MY_MESSAGE.
     */
    private void GetMyMessage() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        GetMyTalkMessageMsg msg = new GetMyTalkMessageMsg(mHandler.obtainMessage(GET_MY_MESSAGE), MyTalkMessageActivity.this);
        msg.mApi = "/api/talk/msg";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(MyTalkMessageActivity.this).execTalkHttp(msg);

    }
}
