/*
 * Shows the user's custom event templates in a grid and lets them open one for editing, add a new
 * one, or delete one through the server. onResume reloads the templates from the local database on
 * a background task and attaches a fresh adapter. The adapter reads mResultData directly, so every
 * path that changes that list also rebuilds the adapter. A long press turns on delete icons, and
 * touching the dismiss layout turns them off. A delete icon sends a request whose reply carries
 * the template id back to mHandler, which removes that row from the database and from the list.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyMessage;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManageModelActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Grid positions index straight into this list. onResume and successful GET_MODEL replies
     * replace it as a whole, and delete replies remove single rows from it.
     */
    private List<EventListData> mResultData = new ArrayList<EventListData>();
    private GridView mGridView;
    private MyGridViewAdapter mAdapter;
    private LinearLayout mBack;
    private TextView mTvOk;

    private RelativeLayout mDismissLayout;

    private PreferenceUtil mPreferenceUtil;

    /**
     * Message.what codes that route server replies to mHandler.
     */
    private static final int GET_MODEL = 1890;
    private static final int GET_MODEL_BACK = 1891;
    private static final int DELETE_MODEL = 1892;
    private int mPosition;

    private CloudDBOperation mCloudDBOperation;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity (the main
     * thread), so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_MODEL:
                    // arg1 0 means success. 8001 shows the no-network string, and any other code
                    // shows msg.obj as the error text.
                    if (msg.arg1 == 0) {
                        // A new adapter is built because isCanDelete starts false, so loading
                        // fresh data also leaves delete mode.
                        mResultData = (List<EventListData>) msg.obj;
                        mAdapter = new MyGridViewAdapter();
                        mGridView.setAdapter(mAdapter);
                    } else {
                        if (msg.arg1 == 8001) {
                            Toast.makeText(ManageModelActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManageModelActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case DELETE_MODEL:
                    if (msg.arg1 == 0) {
                        // The event id travels with its own request, so each reply removes the
                        // row it belongs to.
                        String eventId = msg.getData().getString("tmp_event_id");
                        mCloudDBOperation.deleteEventModelByEventId(eventId);
                        // The row is matched by id rather than by the tapped position, so the
                        // right row goes even if the list was reloaded while the request was
                        // pending. A null id removes nothing, and only the first match is removed.
                        for (int i = 0; i < mResultData.size(); i++) {
                            if (eventId != null && eventId.equals(mResultData.get(i).getEventId())) {
                                mResultData.remove(i);
                                break;
                            }
                        }
                        // The fresh adapter turns delete mode off after each successful delete.
                        mAdapter = new MyGridViewAdapter();
                        mGridView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (msg.arg1 == 8001) {
                            Toast.makeText(ManageModelActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManageModelActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        }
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
        setContentView(R.layout.manage_model_layout);

        initView();
        initProperty();
    }

    /**
     * onResume's task uses mCloudDBOperation, so this must run in onCreate, which the lifecycle
     * always runs before onResume.
     */
    public void initProperty() {
        mPreferenceUtil = PreferenceUtil.getInstance(ManageModelActivity.this);
        mCloudDBOperation = new CloudDBOperation(ManageModelActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the activity returns to the front, for example after
        // CustomEventActivity closes, so templates added there show up. The query runs off the
        // main thread, and onPostExecute sets the adapter back on it.
        new AsyncTask<String, Void, List<EventListData>>() {

            @Override
            protected List<EventListData> doInBackground(String... strings) {
                return mCloudDBOperation.findAllEventsModel();
            }

            @Override
            protected void onPostExecute(List<EventListData> eventListDatas) {
                super.onPostExecute(eventListDatas);
                mResultData = eventListDatas;
                mAdapter = new MyGridViewAdapter();
                mGridView.setAdapter(mAdapter);
            }
        }.execute();
    }

    /**
     * The session id goes out as api_key, and the reply arrives at mHandler as GET_MODEL.
     */
    public void getCustomModel() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        MyMessage.GetCustomModelMessage msg = new MyMessage.GetCustomModelMessage(mHandler.obtainMessage(GET_MODEL), ManageModelActivity.this);
        msg.mApi = "/api/event/get_templates";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(ManageModelActivity.this).execEventHttp(msg);
    }

    public void initView() {
        mDismissLayout = (RelativeLayout) findViewById(R.id.model_ll_dismiss);
        mGridView = (GridView) findViewById(R.id.model_gv);
        mBack = (LinearLayout) findViewById(R.id.model_ll_back);
        mTvOk = (TextView) findViewById(R.id.model_tv_ok);

        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        mBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);

        // A touch on the background layout leaves delete mode.
        mDismissLayout.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.model_ll_back:
                finish();
                break;
            case R.id.model_tv_ok:
                if (mResultData != null) {
                    // The cap is four templates. With 3 the editor opens; with 4 or more a toast
                    // says at most four are allowed and to long-press to delete one.
                    if (mResultData.size() > 3) {
                        Toast.makeText(ManageModelActivity.this, "自定义模板最多4个，请长按删除", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ManageModelActivity.this, CustomEventActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The pressed position is ignored: delete icons appear on every cell. Returning true stops
        // the same press from also firing onItemClick.
        mAdapter.setCanDelete(true);
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the editor prefilled with this template, marked with type "5". The fields go in a
        // Bundle under the "event_msg" extra.
        EventListData mEventListData = mResultData.get(position);
        Intent intent = new Intent(ManageModelActivity.this, CustomEventActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "5");
        bundle.putString("event_tmp_id", mEventListData.getEventId());
        bundle.putString("event_type", mEventListData.getEventName());
        // A receiver that StringUtil.isEmpty treats as empty is always sent as "".
        if (StringUtil.isEmpty(mEventListData.getReceiver())) {
            bundle.putString("event_receiver", "");
        } else {
            bundle.putString("event_receiver", mEventListData.getReceiver());
        }
        bundle.putString("event_theme", mEventListData.getEventTitle());
        bundle.putString("event_hint1", mEventListData.getInitTitle1());
        bundle.putString("event_hint2", mEventListData.getInitTitle2());
        bundle.putString("event_hint3", mEventListData.getInitTitle3());
        intent.putExtra("event_msg", bundle);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (mAdapter != null) {
            mAdapter.setCanDelete(false);
            mAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * An inner class, so it reads the activity's current mResultData on every call; replacing that
     * field needs a new adapter or a refresh.
     */
    class MyGridViewAdapter extends BaseAdapter {

        /**
         * Defaults to false, so each newly built adapter starts outside delete mode.
         */
        private boolean isCanDelete;

        @Override
        public int getCount() {
            return mResultData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setCanDelete(boolean isCanDelete) {
            this.isCanDelete = isCanDelete;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflated rows keep their holder in the tag, and recycled rows reuse it.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ManageModelActivity.this).inflate(R.layout.gridview_layout, null);
                holder.mIvDelete = (ImageView) view.findViewById(R.id.custom_iv_delete);
                holder.mEventName = (TextView) view.findViewById(R.id.custom_tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mEventName.setText(mResultData.get(i).getEventName());
            if (isCanDelete) {
                holder.mIvDelete.setVisibility(View.VISIBLE);
            } else {
                holder.mIvDelete.setVisibility(View.GONE);
            }
            // The listener is set on every bind because a recycled view may now show a different
            // position. Each listener captures the position it was bound with.
            holder.mIvDelete.setOnClickListener(new DeleteOnClick(i));
            return view;
        }

        class ViewHolder {
            ImageView mIvDelete;
            TextView mEventName;
        }

        class DeleteOnClick implements View.OnClickListener {

            private int position;

            public DeleteOnClick(int i) {
                this.position = i;
            }

            @Override
            public void onClick(View view) {
                // The list only changes after the server answers.
                mPosition = position;
                // The id is read at tap time from the position captured at bind time.
                deleteModel(mResultData.get(position).getEventId());
            }
        }
    }

    /**
     * The id goes both into the request parameters and into the reply Message's data Bundle under
     * "tmp_event_id". That lets the DELETE_MODEL handler tell which row the answer is for.
     */
    public void deleteModel(String eventId) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("tmp_event_id", eventId));
        Message reply = mHandler.obtainMessage(DELETE_MODEL);
        reply.getData().putString("tmp_event_id", eventId);
        MyMessage.DeleteCustomModelMessage msg = new MyMessage.DeleteCustomModelMessage(reply);
        msg.mApi = "/api/event/del_templates";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(ManageModelActivity.this).execEventHttp(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }

    }
}
