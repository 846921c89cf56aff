package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.EventChooseListAdapter;
import com.lzx.iteam.adapter.EventSendGridAdapter;
import com.lzx.iteam.adapter.EventsListAdapter;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.EventListCenter;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyMessage;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.EventsMsgDB;
import com.lzx.iteam.service.aidl.NewMessageInterface;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.NetworkUtil;
import com.lzx.iteam.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener {

    View rootView;
    private TextView mTvChooseBtn;
    private GridView mGvSendGrid;
    private ListView mLvChooseList;
    private EventSendGridAdapter mSendAdapter;
    private EventChooseListAdapter mChooseAdapter;

    // 事件通知相关
    private MainActivity mActivity;
    private ListView mEventsList;

    private LinearLayout mEventNotice;
    private EventsListAdapter mEventAdapter;
    private EventListCenter mCenter;
    private CloudDBOperation mCloudDBOperation;
    private EventsMsgDB mMsgDB;
    private ImageView mCreateEvents;
    private LinearLayout mLayoutHelp;
    private LinearLayout mFooterLayout; // 脚部布局
    private TextView mFooterText; // 脚部文字
    private ProgressBar mFooterProgress;
    private LinearLayout mHeaderLayout; // 头部布局
    private TextView mHeaderText; // 头部文字
    private ProgressBar mHeaderProgress;
    private PreferenceUtil mPreferenceUtil;
    private Dialog mWaitDialog;
    private String mEventId;
    private int mPosition;
    private AllDialogUtil mDialogUtil;

    private List<EventListData> mFixModelData = new ArrayList<EventListData>();
    private ArrayList<String> catalogs = new ArrayList<String>();

    // 存放获取的事件通知
    private ArrayList<EventListData> eventsListDatas = new ArrayList<EventListData>();

    /**
     * Indexed by grid position. Positions 4 to 8 open these screens directly. Positions 0 to 3
     * stay null because the grid click handler sends them to CreateNewEventActivity and never
     * reads this array for them.
     */
    private Class<?> ACTIVITY[] = new Class<?>[]{
            null, null, null, null, ScheduleCalendarActivity.class, ApprovalActivity.class,
            AttendanceMainActivity.class, WeeklyMainActivity.class, SalaryMainActivity.class
    };

    boolean is_scrolling = false;

    /**
     * Pages are 1-based, and the local query reads pageIndex * 10 rows.
     */
    private int pageIndex = 1;
    public static boolean isUpDate;
    private int mType = 0; // 0 的时候请求全部

    private final int MSG_REMOVE_EVENT = 1002;
    private final int MSG_GET_NEW_EVENT = 1792;

    public static EventsFragment instance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment must be hosted by MainActivity, otherwise the cast throws. eventIds and
        // the unread badge live there.
        instance = this;
        mActivity = (MainActivity) getActivity();
        mCenter = EventListCenter.getInstance(mActivity);
        mPreferenceUtil = PreferenceUtil.getInstance(mActivity);
        mCloudDBOperation = new CloudDBOperation(mActivity);
        mMsgDB = new EventsMsgDB(mActivity);
        mDialogUtil = AllDialogUtil.getInstance(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation so list state survives. It must be
        // detached from its previous parent before being returned, because Android throws when a
        // view that still has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.events_frag_layout, container, false);
            initView(rootView);
        }
        // Remove View from its parent
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        Log.d("Event&&&","onCreateView");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the current page and filter, so changes made in other screens show
        // up here.
        initEventsListData(pageIndex);
    }

    private void initLocalEventsListData(int position) {
        eventsListDatas.clear();
        String ids = "" + position;
        // The row limit grows with the page count. For example, pageIndex 3 reads at most 30 local
        // rows, which covers every page loaded so far.
        eventsListDatas = mCloudDBOperation.findEventsByType(ids,pageIndex * 10);
        if (eventsListDatas.size() > 0) {
            mEventNotice.setVisibility(View.GONE);
            mEventsList.setVisibility(View.VISIBLE);
            if (mEventAdapter != null) {
                mEventAdapter.setData(eventsListDatas);
            }
            // eventIds is filled from type "0", meaning all events, whatever filter is active. The
            // unread badge therefore always counts every event.
            mActivity.eventIds.clear();
            for (EventListData eventsListData : mCloudDBOperation.findEventsByType("0")) {
                mActivity.eventIds.add(eventsListData.getEventId());
            }
            // 更新 notice 消息提示
            setMsgNotice();
        } else {
            mEventsList.setVisibility(View.GONE);
            mEventNotice.setVisibility(View.VISIBLE);
        }
    }

    private void initEventsListData(int pageIndex) {
        eventsListDatas.clear();
        eventsListDatas.addAll(mCenter.getEventData(pageIndex, mType));

        if (mEventAdapter == null) {
            mEventAdapter = new EventsListAdapter(mActivity);
            mEventsList.setAdapter(mEventAdapter);
        }
        mEventAdapter.setData(eventsListDatas);

        if (eventsListDatas.size() > 0) {
            mEventNotice.setVisibility(View.GONE);
            mEventsList.setVisibility(View.VISIBLE);
            mActivity.eventIds.clear();
            for (EventListData eventsListData : mCloudDBOperation.findEventsByType("0")) {
                mActivity.eventIds.add(eventsListData.getEventId());
            }
            // 更新 notice 消息提示
            setMsgNotice();
        } else {
            mEventNotice.setVisibility(View.VISIBLE);
            mEventsList.setVisibility(View.GONE);
        }


        // The listener is registered on every load, so the callbacks always refer to this
        // fragment's current list and adapter.
        mCenter.setUpdateEventListener(new EventListCenter.EventDataListener() {
            @Override
            public void onChange(ArrayList<EventListData> eventList) {
                if (eventList.size() > 0) {
                    mEventNotice.setVisibility(View.GONE);
                    mEventsList.setVisibility(View.VISIBLE);
                }else {
                    mEventNotice.setVisibility(View.VISIBLE);
                    mEventsList.setVisibility(View.GONE);
                }

                eventsListDatas.clear();
                eventsListDatas.addAll(eventList);
                mEventAdapter.setData(eventsListDatas);
                Log.d("UpDate_event_list", " 呵呵  更新了");

                // event_count is the stored total. When the adapter already holds that many rows,
                // the footer is hidden because there is nothing more to load. The stored value
                // must parse as an int or parseInt throws.
                if (mEventAdapter.getCount() == Integer.parseInt(mPreferenceUtil.getString("event_count", "0"))) {
                    setFooterText(true);
                }
                mEventsList.setHeaderDividersEnabled(true);
                mHeaderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNoChange(ArrayList<EventListData> eventList) {
                Log.d("UpDate_event_list", " 呵呵  更新了，但是没变化 ");
            }

            @Override
            public void onAddMore(ArrayList<EventListData> eventList) {
                eventsListDatas.clear();
                eventsListDatas.addAll(eventList);
                mEventAdapter.setData(eventsListDatas);
                Log.d("UpDate_event_list", " 呵呵  加载更多");
            }

            @Override
            public void onError(int errNum, String message) {
                Log.d("UpDate_talk_list", " 呵呵  出错了 ");
                // These three error codes send the user to the login dialog. Any other code only
                // shows the server message.
                if (errNum == 1002 || errNum == 1003 || errNum == 1005) {
                    backToLogin(message);
                } else {
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Shows the total unread replies on MainActivity's badge. mActivity.eventIds must be filled
     * first.
     */
    private void setMsgNotice() {
        // 获取所有事件的未读消息条数
        int unread = mMsgDB.getUnReadCountOfAllEvent(mActivity.eventIds);
        if (unread == 0) {
            mActivity.mAllEventReplyUnReadMsg.setVisibility(View.GONE);
        } else {
            mActivity.mAllEventReplyUnReadMsg.setVisibility(View.VISIBLE);
            // The badge grows with the digit count. 1 to 9 uses 20x20 dp, 10 to 99 uses 30x20 dp,
            // and 100 or more uses 40x20 dp with the text "99+". For example, 150 unread shows
            // "99+".
            if (unread < 10) {
                ViewGroup.LayoutParams linearParams = mActivity.mAllEventReplyUnReadMsg.getLayoutParams();
                int sizePx = Constants.dip2px(mActivity, 20);
                linearParams.width = sizePx;
                linearParams.height = sizePx;
                mActivity.mAllEventReplyUnReadMsg.setLayoutParams(linearParams);
                mActivity.mAllEventReplyUnReadMsg.setBackgroundResource(R.drawable.unread_1);
                mActivity.mAllEventReplyUnReadMsg.setGravity(Gravity.CENTER);
                mActivity.mAllEventReplyUnReadMsg.setText("" + unread);
            } else if (unread < 100) {
                ViewGroup.LayoutParams linearParams = mActivity.mAllEventReplyUnReadMsg.getLayoutParams();
                int widthPx = Constants.dip2px(mActivity, 30);
                int heightPx = Constants.dip2px(mActivity, 20);
                linearParams.width = widthPx;
                linearParams.height = heightPx;
                mActivity.mAllEventReplyUnReadMsg.setLayoutParams(linearParams);
                mActivity.mAllEventReplyUnReadMsg.setBackgroundResource(R.drawable.unread_2);
                mActivity.mAllEventReplyUnReadMsg.setText("" + unread);
            } else if (unread >= 100) {
                ViewGroup.LayoutParams linearParams = mActivity.mAllEventReplyUnReadMsg.getLayoutParams();
                int widthPx = Constants.dip2px(mActivity, 40);
                int heightPx = Constants.dip2px(mActivity, 20);
                linearParams.width = widthPx;
                linearParams.height = heightPx;
                mActivity.mAllEventReplyUnReadMsg.setLayoutParams(linearParams);
                mActivity.mAllEventReplyUnReadMsg.setBackgroundResource(R.drawable.unread_3);
                mActivity.mAllEventReplyUnReadMsg.setText("99+");
            }
        }
    }

    private void initView(View view) {
        mEventNotice = (LinearLayout) view.findViewById(R.id.ll_no_data);
        mCreateEvents = (ImageView) view.findViewById(R.id.iv_create_events);
        mLvChooseList = (ListView) view.findViewById(R.id.lv_choose_list);
        mGvSendGrid = (GridView) view.findViewById(R.id.gv_send_grid);
        mTvChooseBtn = (TextView) view.findViewById(R.id.tv_choose_btn);
        mCreateEvents.setOnClickListener(this);
        mTvChooseBtn.setOnClickListener(this);
        mLayoutHelp = (LinearLayout) view.findViewById(R.id.event_ll_help);
        mLayoutHelp.setOnClickListener(this);

        mEventsList = (ListView) view.findViewById(R.id.lv_events_list);

        // 底部刷新的 脚 设置
        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);
        mFooterLayout = (LinearLayout) footerView.findViewById(R.id.xlistview_footer_content);
        mFooterText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterLayout.setVisibility(View.GONE);
        mEventsList.addFooterView(footerView);

        // 顶部刷新
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);
        mHeaderLayout = (LinearLayout) headerView.findViewById(R.id.xlistview_footer_content);
        mHeaderText = (TextView) headerView.findViewById(R.id.xlistview_footer_hint_textview);
        mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_footer_progressbar);
        mHeaderLayout.setVisibility(View.GONE);
        mHeaderText.setText("正在刷新");
        mEventsList.addHeaderView(headerView);

        mEventsList.setOnScrollListener(this);
        // 初始化顶部数据
        initTopData();
        mEventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated taps are ignored so the detail screen opens only once.
                if (Constants.isFastClick()) {
                    return;
                }
                // 跳过头部和脚部
                if (position == mEventAdapter.getCount() + 1 || position == 0) {

                } else {
                    Intent intent = new Intent(mActivity, EventDetailContentActivity.class);
                    EventListData eventListData = (EventListData) mEventAdapter.getItem(position - 1);
                    intent.putExtra("event_msg", eventListData);
                    // The static index is reset before each launch from this list.
                    EventDetailContentActivity.index = -1;
                    startActivity(intent);
                }
            }
        });
        mEventsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same header and footer offset as the click handler. The index and id
                // are stored so the MSG_REMOVE_EVENT reply can update the list after the server
                // answers.
                if (position != mEventAdapter.getCount() + 1 && position != 0) {
                    mPosition = position - 1;
                    showDeleteEventDlg(((EventListData) mEventAdapter.getItem(position - 1)).getEventId());
                    mEventId = ((EventListData) mEventAdapter.getItem(position - 1)).getEventId();
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    private void initTopData() {
        catalogs.add(getString(R.string.event_tab_all));
        catalogs.add(getString(R.string.event_tab_activity));
        catalogs.add(getString(R.string.event_tab_notice));
        catalogs.add(getString(R.string.event_tab_vote));
        catalogs.add(getString(R.string.event_tab_reg));
        catalogs.add(getString(R.string.event_tab_normal_event));

        mChooseAdapter = new EventChooseListAdapter(mActivity, catalogs);
        mLvChooseList.setAdapter(mChooseAdapter);
        mLvChooseList.setOnTouchListener(this);
        mLvChooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the filter row to the event type code sent to the server. Row 0 sends 0,
                // which requests all types. These codes match the entries in type[] used by the
                // create grid below, for example row 2 and grid entry 0 both use "1".
                switch (position) {
                    case 0:
                        update(0);
                        break;
                    case 1:
                        update(7);
                        break;
                    case 2:
                        update(1);
                        break;
                    case 3:
                        update(8);
                        break;
                    case 4:
                        update(9);
                        break;
                    case 5:
                        update(4);
                        break;
                    default:
                        break;
                }
                mChooseAdapter.setSelectedPosition(position);
                mLvChooseList.setVisibility(View.GONE);
            }
        });
        // name, type and head are read by the same index i, and the loop runs to name.length. A
        // shorter type array or head list throws during setup, so all three must stay at 12
        // entries. The last two entries are empty, with -1 as the icon.
        String name[] = {"公告", "活动", "投票", "会议通知", "日程", "审批", "考勤签到", "周报", "工资计算", "事件", "", ""};
        String type[] = {"1", "7", "8", "9", "", "", "", "", "", "4", "", ""};
        ArrayList<Integer> head = new ArrayList<Integer>();
        head.add(R.drawable.send_public_normal);
        head.add(R.drawable.send_active_normal);
        head.add(R.drawable.send_vote_normal);
        head.add(R.drawable.send_reg_normal);
        head.add(R.drawable.send_schedule_normal);
        head.add(R.drawable.send_approval_normal);
        head.add(R.drawable.send_attendance_normal);
        head.add(R.drawable.send_weekly_iv);
        head.add(R.drawable.iv_salary_icon);
        head.add(R.drawable.send_event_normal);
        head.add(-1);
        head.add(-1);
        for (int i = 0; i < name.length; i++) {
            EventListData eventListData = new EventListData();
            eventListData.setEventName(name[i]);
            eventListData.setEventType(type[i]);
            eventListData.setEventTitleHead(head.get(i));
            mFixModelData.add(eventListData);
        }
        mSendAdapter = new EventSendGridAdapter(mActivity, mFixModelData);
        mGvSendGrid.setAdapter(mSendAdapter);
        mGvSendGrid.setOnTouchListener(this);
        mGvSendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid positions listed here must match the order of name[]. Positions 0 to 3
                // and 9 carry their EventListData (name, type, icon) into the create screen.
                // Positions 4 to 8 use ACTIVITY[position].
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                        Intent event = new Intent(mActivity, CreateNewEventActivity.class);
                        Bundle bundle = new Bundle();
                        EventListData eventData = (EventListData) mSendAdapter.getItem(position);
                        bundle.putSerializable("event_bundle", eventData);
                        event.putExtra("event_msg", bundle);
                        startActivity(event);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        Intent activity = new Intent(mActivity, ACTIVITY[position]);
                        startActivity(activity);
                        break;
                    default:
                        break;
                }
                mGvSendGrid.setVisibility(View.GONE);
                mEventsList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        new EventListData();
        switch (v.getId()) {
            case R.id.event_ll_help:
                Intent intent = new Intent(mActivity,WebViewActivity.class);
                intent.putExtra("title","工作平台基本操作");
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.tv_choose_btn:
                // The filter list and the create grid are never open together. Opening one hides
                // the other, and tapping its own button again closes it.
                if (mLvChooseList.getVisibility() == View.VISIBLE) {
                    mLvChooseList.setVisibility(View.GONE);
                } else {
                    if (mGvSendGrid.getVisibility() == View.VISIBLE) {
                        mGvSendGrid.setVisibility(View.GONE);
                    }
                    mLvChooseList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_create_events:
                if (mGvSendGrid.getVisibility() == View.VISIBLE) {
                    mGvSendGrid.setVisibility(View.GONE);
                } else {
                    if (mLvChooseList.getVisibility() == View.VISIBLE) {
                        mLvChooseList.setVisibility(View.GONE);
                    }
                    mGvSendGrid.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void removeEvent(String eventId) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_id", eventId));
        // The reply comes back on mHandler as MSG_REMOVE_EVENT. msg.arg1 carries the result code
        // and msg.obj carries the server message.
        GetMsgHttpReceiver deleteEventMsg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_REMOVE_EVENT));
        deleteEventMsg.mApi = "/api/event/remove";
        deleteEventMsg.mParams = nvps;
        AsynHttpClient.getInstance(mActivity).execEventHttp(deleteEventMsg);
    }

    public void showDeleteEventDlg(final String eventId) {
        String okText = getString(R.string.label_btn_delete);
        String cancelText = getString(R.string.cancel);
        mDialogUtil.titleDeleteMsgStyle(okText, cancelText, "删除并退出此事件");
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                httpReqDlgShow();
                removeEvent(eventId);
                lDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

    /**
     * The wait dialog is created only when none is held. httpReqDlgDismiss clears the reference so
     * the next request shows a fresh dialog.
     */
    private void httpReqDlgShow() {
        if (mWaitDialog == null) {
            mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
            mWaitDialog.show();
        }
    }

    private void httpReqDlgDismiss() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * pageIndex is reset to 0 and then pre-incremented. The load gets page 1 and pageIndex is left
     * at 1, so later load-more scrolls continue from page 2.
     */
    public void update(int position) {
        mType = position;
        pageIndex = 0;
        initEventsListData(++pageIndex);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.gv_send_grid:
                mGvSendGrid.setVisibility(View.GONE);
                break;
            case R.id.lv_choose_list:
                mLvChooseList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Returning false lets the list or grid still handle the touch. The overlay is hidden on
        // any touch event it receives.
        return false;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The wait dialog is dismissed first, before any toast or list change.
                case MSG_REMOVE_EVENT:
                    httpReqDlgDismiss();
                    // On success the event is removed locally and from the in-memory list at the
                    // long-pressed index. The size check keeps remove() from throwing if the list
                    // has shrunk since then. An empty list switches to the no-data view.
                    if (msg.arg1 == 0) {
                        mCloudDBOperation.deleteEventByEventId(mEventId);
                        if (eventsListDatas.size() > mPosition) {
                            eventsListDatas.remove(mPosition);
                        }
                        if (eventsListDatas.size() > 0) {
                            if (mEventAdapter != null) {
                                mEventAdapter.setData(eventsListDatas);
                            }
                        } else {
                            mEventsList.setVisibility(View.GONE);
                            mEventNotice.setVisibility(View.VISIBLE);
                        }
                    } else if (msg.arg1 == 7000) {
                        Toast.makeText(mActivity,(String)msg.obj, Toast.LENGTH_LONG).show();
                        mCloudDBOperation.deleteEventByEventId(mEventId);
                        initLocalEventsListData(mType);
                    } else if (msg.arg1 == 8001) {
                        // 活动失败无网络
                        Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        // 错误返回
                        Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_GET_NEW_EVENT:
                    // 获取新的事件消息
                    if (msg.arg1 == 0) {
                        // 成功之后重新加载本地列表
                        initLocalEventsListData(mType);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 聊天服务的事件回调: 新事件时取回该事件并刷新本地列表, 新回复时刷新未读数
     */
    public class NewMessageResultImpl extends NewMessageInterface.Stub {

        @Override
        public void onNewMessage(ChatMoreMsg message) throws RemoteException {
        }

        @Override
        public void onNewEventReply(EventReplyNewData data) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMsgNotice();
                }
            });
        }

        @Override
        public void onNewEvent(EventReplyNewData event) throws RemoteException {
            getNewEventsList(event.getEventId(), mHandler.obtainMessage(MSG_GET_NEW_EVENT));
        }

        @Override
        public void onNewActivityApply(EventReplyNewData event) throws RemoteException {
        }

        @Override
        public void notifyPage(ChatMoreMsg msg) throws RemoteException {
        }
    }

    // 获取新的事件通知
    public void getNewEventsList(String eventIds, Message callback) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_ids", eventIds));
        MyMessage.GetNewEventListMessage createEventMsg = new MyMessage.GetNewEventListMessage(callback, mActivity, "-1");
        createEventMsg.mApi = "/api/event/get_list_by_events";
        createEventMsg.mParams = nvps;
        AsynHttpClient.getInstance(mActivity).execEventHttp(createEventMsg);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (absListView.getId()) {
            case R.id.lv_events_list:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态
                    if (is_scrolling) {
                        if (mEventAdapter.getCount() == Integer.parseInt(mPreferenceUtil.getString("event_count", "0"))) {
                            setFooterText(true);
                        } else {
                            if (NetworkUtil.checkNetwork(getActivity())) {
                                // pageIndex is advanced before the request, so the next page is
                                // fetched. Results arrive through onAddMore or onChange on the
                                // listener set in initEventsListData.
                                mCenter.getEventsList("" + mType, ++pageIndex, false);
                            } else {
                                // The offline toast is delayed by one second so the footer stays
                                // visible briefly before it is hidden.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                                        setFooterText(true);
                                    }
                                }, 1000);
                            }
                        }
                    } // 顶部刷新
                    else if (mEventsList.getFirstVisiblePosition() == 0) {
                        mEventsList.setHeaderDividersEnabled(false);
                        mHeaderLayout.setVisibility(View.VISIBLE);
                        if (NetworkUtil.checkNetwork(getActivity())) {
                            pageIndex = 1;
                            mCenter.getEventsList("" + mType, pageIndex, false);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                                    mEventsList.setHeaderDividersEnabled(true);
                                    mHeaderLayout.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (absListView.getId()) {
            case R.id.lv_events_list:
                //    first 如果到了最顶部显示的话，为0.   visibleItemCount 每页显示的个数
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (mEventAdapter.getCount() == Integer.parseInt(mPreferenceUtil.getString("event_count", "0"))) {
                        setFooterText(true);
                    } else {
                        mFooterLayout.setVisibility(View.VISIBLE);
                    }
                    // This flag records whether the list was at the bottom when scrolling settled.
                    // onScrollStateChanged reads it on IDLE to decide between loading more and
                    // refreshing from the top.
                    is_scrolling = true;
                } else {
                    is_scrolling = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * true hides the footer because loading is finished. false shows the normal hint text and the
     * spinner.
     */
    public void setFooterText(boolean isFinish) {
        if (isFinish) {
            mFooterLayout.setVisibility(View.GONE);
        } else {
            mFooterText.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
            mFooterProgress.setVisibility(View.VISIBLE);
        }
    }

    private void backToLogin(String messsge) {
        mDialogUtil.titleMsgBtnStyle("提示", messsge, mActivity.getString(R.string.ok));
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                lDialog.dismiss();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // CLEAR_TOP together with finishing MainActivity removes the main screen, so going
                // back does not return to it after logging in again.
                int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                intent.setFlags(flag);
                mActivity.startActivity(intent);
                mActivity.finish();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {

            }
        });
    }
}
