/*
 * Shows one of four CRM lists, picked by the "type" intent extra, with a sort menu, a two-level
 * filter panel, paging and pull-to-refresh; only types 0 and 2 send list requests. Sort and filter
 * choices become request fields (sort and the m* filter strings), which getPublicList or
 * getChanceList send with pageIndex, and mHandler merges each returned page into
 * crmLibraryListDatas. The filter tree firstDatas is shared by both filter adapters, the chip bar
 * and those fields, and updateSelectedFilter rebuilds the fields from it before the OK button
 * requests. Confirmed filters are stored through preferences and CloudDBOperation and restored by
 * getData. Type 0 rows can be deleted by long press.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CRMChanceListAdapter;
import com.lzx.iteam.adapter.CRMClientListAdapter;
import com.lzx.iteam.adapter.CRMFilterAdapter;
import com.lzx.iteam.adapter.CRMLibraryListAdapter;
import com.lzx.iteam.adapter.CRMOrderAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.CRMFilterFirstData;
import com.lzx.iteam.bean.CRMFilterSecondData;
import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.bean.CRMOrderByData;
import com.lzx.iteam.data.CRMOrderFilterSource;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CRMChanceListMsg;
import com.lzx.iteam.net.CRMLibraryListMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.widget.RefreshableHelper;
import com.lzx.iteam.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the listener for its own views: tab and button clicks, touches on the sort list, item
 * clicks on all four lists, and scroll and long press on the main list; most callbacks switch on
 * the view id.
 */
public class CRMLibraryActivity extends MyBaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLlBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_iv_right)
    private ImageView mIvRight;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;  //title右按钮
    @FindViewById(id = R.id.title_iv_right_left)
    private ImageView mIvRightLeft;
    @FindViewById(id = R.id.rl_library_order_by)
    RelativeLayout mRlOrderBy;
    @FindViewById(id = R.id.rl_library_filter_by)
    RelativeLayout mRlFilterBy;
    @FindViewById(id = R.id.iv_library_order_by)
    ImageView mIvOrderBy;
    @FindViewById(id = R.id.iv_library_filter_by)
    ImageView mIvFilterBy;
    @FindViewById(id = R.id.tv_library_order_by)
    TextView mTvOrderBy;
    @FindViewById(id = R.id.tv_library_filter_by)
    TextView mTvFilterBy;
    @FindViewById(id = R.id.lv_library_order_by_list)
    ListView mLvOrderBy;    //排序列表
    @FindViewById(id = R.id.ll_library_filter)
    LinearLayout mLlFilter;     //筛选
    @FindViewById(id = R.id.lv_library_filter_first)
    ListView mLvFirstFilter;    //一级筛选列表
    @FindViewById(id = R.id.lv_library_filter_second)
    ListView mLvSecondFilter;   //二级筛选列表
    @FindViewById(id = R.id.tv_library_filter_by_clear)
    TextView mTvFilterClear;    //清空按钮
    @FindViewById(id = R.id.tv_library_filter_by_ok)
    TextView mTvFilterOk;   //完成按钮
    @FindViewById(id = R.id.view_filter_lv_bottom)
    View mFilterBottom;     //列表底部view（用来获取点击事件，收起筛选）
    @FindViewById(id = R.id.lv_library_list)
    ListView mLvList;
    @FindViewById(id = R.id.ll_library_no_data)
    LinearLayout mLlNoData;
    @FindViewById(id = R.id.hsv_library_filter)
    HorizontalScrollView mHsvFilter;
    @FindViewById(id = R.id.v_hsv_library_filter_line)
    View vHsvLine;
    @FindViewById(id = R.id.ll_library_filter_msg)
    LinearLayout mLlFilterMsg;
    @FindViewById(id = R.id.refreshable_view)
    RefreshableView mRefreshableView;   //下拉刷新控件

    private CRMOrderFilterSource mCRMOrderFilterSource;
    private CRMLibraryListAdapter mAdapter;
    private CRMChanceListAdapter mChanceAdapter;
    private CRMFilterAdapter mFilterFirstAdapter;
    private CRMFilterAdapter mFilterSecondAdapter;
    private CRMClientListAdapter mClientAdapter;
    private CRMOrderAdapter mOrderAdapter;
    private CloudDBOperation mCloudDBOperation;
    private AllDialogUtil mDialogUtil;

    private Dialog mWaitDialog;

    /**
     * Set by onScroll when the last row is visible and the list is not at its top;
     * onScrollStateChanged reads it on idle to choose between loading the next page and reloading
     * from the top.
     */
    boolean is_scrolling = false;
    /**
     * 1-based page sent as pageindex; every reload resets it to 1, each next-page load raises it
     * by one, and mHandler lowers it again when a later page fails, so page 1 replaces the list
     * while higher pages append.
     */
    private int pageIndex = 1;//默认请求页面值
    /**
     * Compared with currentCount to decide whether more pages exist; the requests send the literal
     * "10" rather than this field, so the two have to change together.
     */
    private int pageSize = 10;//默认每页显示数量
    /**
     * Sent with every request and passed to the create, search and detail screens; initData sets
     * it once.
     */
    private String mGroupId;
    /**
     * A page shorter than pageSize, for example 7 of 10, marks the last page, so a bottom scroll
     * then hides the footer instead of asking for more. The filter OK button sets it back to 0.
     */
    private int currentCount; //最近一次请求返回的条目数量
    /**
     * Filter tree: each group holds options, and the click handlers keep entry 0 chosen while
     * nothing else in the group is, and the group state at 1 while some other option is chosen.
     * getData may replace the whole list object with one read from the database.
     */
    private ArrayList<CRMFilterFirstData> firstDatas = new ArrayList<CRMFilterFirstData>();
    /**
     * Also decides which group's options the second list shows and which group second-list clicks
     * and updateFilterData change.
     */
    private int mFirstSelectedPosition = 0; //筛选时一级筛选选择项
    /**
     * The filter fields hold comma-separated option codes built in updateSelectedFilter. "-1"
     * means no filter for that field and is what a field falls back to when its group is not
     * active.
     */
    private String mOrigin = "-1";      //线索的来源
    private String mStatus = "-1";      //线索的状态
    private String mActiveTime = "-1";       //线索的活跃时间
    private String mUpdateTime = "-1";   // 线索的更新时间
    private String mCreateTime = "-1";     //线索的创建时间
    private String mMarketStage = "-1";     //机会的销售阶段
    private String mMarketAmount = "-1";    //机会的销售金额
    private String mStatementDate = "-1";   //机会的预计成交日期

    //列表类型：0 公海库，1 销售线索，2 销售机会，3 销售客户
    private int type;

    /**
     * Row index saved by onItemLongClick before the delete request, so the MSG_GET_PUBLIC_DEL
     * reply knows which row to drop.
     */
    private int mPosition;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; each request carries a message from this handler, and the reply is read as
     * arg1 0 for success with obj holding the rows, or otherwise an error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Public list page: rows are merged into crmLibraryListDatas, the adapter is
                // rebound with the whole list, and the header, footer and pull-to-refresh view are
                // closed.
                case MSG_GET_PUBLIC_LIST:
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        ArrayList<CRMLibraryListData> datas = (ArrayList<CRMLibraryListData>) msg.obj;
                        // Page 1 comes from a first load, a refresh, a new sort or a new filter,
                        // so its rows replace the old ones; later pages append. Example: pageIndex
                        // 2 with 10 new rows grows a 10-row list to 20.
                        if (pageIndex == 1) {
                            crmLibraryListDatas.clear();
                        }
                        // An empty page leaves the adapter as it is; the check below then decides
                        // between the list and the empty view.
                        if (datas.size() > 0) {
                            mLvList.setVisibility(View.VISIBLE);
                            mLlNoData.setVisibility(View.GONE);
                            crmLibraryListDatas.addAll(datas);
                            mAdapter.bindData(crmLibraryListDatas);
                        }

                        // Only an empty merged list shows the no-data view, so a later page that
                        // returns zero rows keeps the rows already shown.
                        if (crmLibraryListDatas.size() == 0) {
                            mLvList.setVisibility(View.GONE);
                            mLlNoData.setVisibility(View.VISIBLE);
                        }

                        // Kept for the next bottom scroll: 10 rows allows another page, 0 to 9
                        // rows stops paging.
                        currentCount = datas.size();
                        mHeaderLayout.setVisibility(View.GONE);
                        // Hides the loading footer; onScroll shows it again when the bottom is
                        // reached after a full page.
                        setFooterText(false);
                        mRefreshableView.onCompleteRefresh();
                    } else {
                        // On failure msg.obj carries the error text instead of a list. The list
                        // keeps its rows, the failed page is asked for again on the next scroll,
                        // and the footer, header and refresh view are closed.
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        setFooterText(false);
                        mHeaderLayout.setVisibility(View.GONE);
                        mRefreshableView.onCompleteRefresh();
                    }
                    break;
                // Delete reply: on success the row saved in mPosition is removed and the adapter
                // rebound; on failure only the server text is shown and the list stays as it was.
                case MSG_GET_PUBLIC_DEL:
                    if (msg.arg1 == 0) {
                        // A reload can replace or shorten the list while the delete is in flight;
                        // the size check keeps remove from being called with an index past the
                        // end.
                        if (crmLibraryListDatas.size() > mPosition) {
                            crmLibraryListDatas.remove(mPosition);
                        }

                        if (mAdapter != null) {
                            mAdapter.bindData(crmLibraryListDatas);
                        }

                        Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Chance list page, merged the same way as the public list but rebound into
                // mChanceAdapter, which is the adapter set on the list for type 2.
                case MSG_GET_CHANCE_LIST:
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        ArrayList<CRMLibraryListData> datas = (ArrayList<CRMLibraryListData>) msg.obj;

                        if (pageIndex == 1) {
                            crmLibraryListDatas.clear();
                        }

                        if (datas.size() > 0) {
                            mLvList.setVisibility(View.VISIBLE);
                            mLlNoData.setVisibility(View.GONE);
                            crmLibraryListDatas.addAll(datas);
                            mChanceAdapter.bindData(crmLibraryListDatas);
                        }

                        if (crmLibraryListDatas.size() == 0) {
                            mLvList.setVisibility(View.GONE);
                            mLlNoData.setVisibility(View.VISIBLE);
                        }

                        currentCount = datas.size();
                        setFooterText(false);
                        mHeaderLayout.setVisibility(View.GONE);
                        mRefreshableView.onCompleteRefresh();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        setFooterText(false);
                        mHeaderLayout.setVisibility(View.GONE);
                        mRefreshableView.onCompleteRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * What codes for mHandler; each request method builds its message with one of these so the
     * reply reaches the matching case.
     */
    private static final int MSG_GET_PUBLIC_LIST = 1000; //获取公海库列表
    private static final int MSG_GET_PUBLIC_DEL = 1001;
    private static final int MSG_GET_CHANCE_LIST = 1002;
    /**
     * Footer views added to mLvList in initData; setFooterText toggles them while pages load.
     */
    private LinearLayout mFooterLayout;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;
    /**
     * Header views added above the rows in initData; shown while a top reload runs and hidden when
     * its reply arrives.
     */
    private LinearLayout mHeaderLayout;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;

    /**
     * Rows backing the list; mHandler clears and appends it, and item clicks and deletes index it
     * with list position minus one because of the header view.
     */
    private ArrayList<CRMLibraryListData> crmLibraryListDatas = new ArrayList<>();


    /**
     * Passes the layout to the base class, then loads filters and the first page; getData needs
     * type, the adapters, mCloudDBOperation and mDialogUtil, which initData sets, to be ready by
     * then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.crm_library_layout);

        getData();
    }


    /**
     * Clicks on the two tabs and the filter panel buttons all end by redrawing the chip bar
     * through updateSelectedFilter; the title icons only navigate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Order tab: toggles the sort list and swaps the tab's text colour, left icon and
            // arrow between the open and closed looks.
            case R.id.rl_library_order_by:
                if (mLvOrderBy.getVisibility() == View.VISIBLE) {
                    mLvOrderBy.setVisibility(View.GONE);
                    mTvOrderBy.setTextColor(getResources().getColor(R.color.schedule_content));
                    Drawable drawableWork = getResources().getDrawable(R.drawable.crm_order_icon);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so each
                    // icon gets its minimum size first.
                    drawableWork.setBounds(0, 0, drawableWork.getMinimumWidth(), drawableWork.getMinimumHeight());
                    mTvOrderBy.setCompoundDrawables(drawableWork, null, null, null);
                    mIvOrderBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                } else {
                    // Opening the sort list also hides the filter panel and resets the filter tab
                    // look, so at most one dropdown is open.
                    mLvOrderBy.setVisibility(View.VISIBLE);
                    mTvOrderBy.setTextColor(getResources().getColor(R.color.crm_select_tab_blue_text));
                    Drawable drawableWork = getResources().getDrawable(R.drawable.crm_order_selected_icon);
                    drawableWork.setBounds(0, 0, drawableWork.getMinimumWidth(), drawableWork.getMinimumHeight());
                    mTvOrderBy.setCompoundDrawables(drawableWork, null, null, null);
                    mIvOrderBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_up));
                    mLlFilter.setVisibility(View.GONE);

                    mTvFilterBy.setTextColor(getResources().getColor(R.color.schedule_content));
                    Drawable drawableWork1 = getResources().getDrawable(R.drawable.crm_filter_icon);
                    drawableWork1.setBounds(0, 0, drawableWork1.getMinimumWidth(), drawableWork1.getMinimumHeight());
                    mTvFilterBy.setCompoundDrawables(drawableWork1, null, null, null);
                    mIvFilterBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                }
                // The filter panel is hidden after either branch, so the chips are drawn grey and
                // without click handlers.
                updateSelectedFilter(true);
                break;
            // Filter tab: opening shows the panel and closes the sort list; closing hides it
            // without a request, so panel changes reach the server only through the OK button.
            case R.id.rl_library_filter_by:
                if (mLlFilter.getVisibility() == View.VISIBLE) {
                    mLlFilter.setVisibility(View.GONE);
                    mTvFilterBy.setTextColor(getResources().getColor(R.color.schedule_content));
                    Drawable drawableWork = getResources().getDrawable(R.drawable.crm_filter_icon);
                    drawableWork.setBounds(0, 0, drawableWork.getMinimumWidth(), drawableWork.getMinimumHeight());
                    mTvFilterBy.setCompoundDrawables(drawableWork, null, null, null);
                    mIvFilterBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                    updateSelectedFilter(true);
                } else {
                    mLlFilter.setVisibility(View.VISIBLE);
                    mTvFilterBy.setTextColor(getResources().getColor(R.color.crm_select_tab_blue_text));
                    Drawable drawableWork = getResources().getDrawable(R.drawable.crm_filter_selected_icon);
                    drawableWork.setBounds(0, 0, drawableWork.getMinimumWidth(), drawableWork.getMinimumHeight());
                    mTvFilterBy.setCompoundDrawables(drawableWork, null, null, null);
                    mIvFilterBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_up));
                    mLvOrderBy.setVisibility(View.GONE);
                    mTvOrderBy.setTextColor(getResources().getColor(R.color.schedule_content));
                    Drawable drawableWork1 = getResources().getDrawable(R.drawable.crm_order_icon);
                    drawableWork1.setBounds(0, 0, drawableWork1.getMinimumWidth(), drawableWork1.getMinimumHeight());
                    mTvOrderBy.setCompoundDrawables(drawableWork1, null, null, null);
                    mIvOrderBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                    // With the panel open the chips are drawn clickable, and tapping one removes
                    // its option from the filter tree.
                    updateSelectedFilter(false);
                }
                break;
            // Clear: turns every group off and leaves only entry 0 chosen in each, then redraws
            // the panel; nothing is requested until OK is pressed.
            case R.id.tv_library_filter_by_clear:
                for (CRMFilterFirstData firstData : firstDatas) {
                    firstData.setState(0);
                    for (int i = 0; i < firstData.getSecondDatas().size(); i++) {
                        if (i == 0) {
                            firstData.getSecondDatas().get(i).setState(1);
                        } else {
                            firstData.getSecondDatas().get(i).setState(0);
                        }
                    }
                }
                // Setting the per-type flag back to true makes the next getData load the default
                // tree from CRMOrderFilterSource instead of the stored rows.
                if (type == 0) {
                    mPreferenceUtil.save("crm_public_filter_data", true);
                } else if (type == 1) {
                    mPreferenceUtil.save("crm_private_filter_data", true);
                } else if (type == 2) {
                    mPreferenceUtil.save("crm_chance_filter_data", true);
                } else if (type == 3) {
                    mPreferenceUtil.save("crm_client_filter_data", true);
                }
                updateFilterData();
                break;
            // OK: closes the panel, rebuilds the request fields, reloads from page 1 and stores
            // the tree; types 1 and 3 send no request but still store their filters.
            case R.id.tv_library_filter_by_ok:
                Drawable drawableWork = getResources().getDrawable(R.drawable.crm_order_icon);
                drawableWork.setBounds(0, 0, drawableWork.getMinimumWidth(), drawableWork.getMinimumHeight());
                mLlFilter.setVisibility(View.GONE);
                mTvFilterBy.setTextColor(getResources().getColor(R.color.schedule_content));
                mTvFilterBy.setCompoundDrawables(drawableWork, null, null, null);
                mIvFilterBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                // Has to run before the request so the m* filter fields match the panel choices.
                updateSelectedFilter(true);
                // Zeroing currentCount keeps onScroll from showing the load-more footer until the
                // page-1 reply arrives.
                currentCount = 0;
                pageIndex = 1;
                if (type == 0) {
                    getPublicList();
                } else if (type == 1) {

                } else if (type == 2) {
                    getChanceList();
                } else if (type == 3) {

                }

                // False tells the next getData to read the filter tree from the database rows
                // written below.
                if (type == 0) {
                    mPreferenceUtil.save("crm_public_filter_data", false);
                } else if (type == 1) {
                    mPreferenceUtil.save("crm_private_filter_data", false);
                } else if (type == 2) {
                    mPreferenceUtil.save("crm_chance_filter_data", false);
                } else if (type == 3) {
                    mPreferenceUtil.save("crm_client_filter_data", false);
                }

                // Replaces all stored rows for this type with one row per option, carrying the
                // group index as text, the group name and the group state; getData asks
                // findCRMClueFilter for this type when the flag is false.
                mCloudDBOperation.deleteAllCRMClueFilter(type);
                for (int i = 0; i < firstDatas.size(); i++) {
                    ArrayList<CRMFilterSecondData> secondData = firstDatas.get(i).getSecondDatas();
                    for (int j = 0; j < secondData.size(); j++) {
                        mCloudDBOperation.insertCRMClueFilter(type, "" + i, firstDatas.get(i).getName(), firstDatas.get(i).getState(), secondData.get(j));
                    }
                }

                break;
            // Tapping the area below the filter lists closes the panel without a request and turns
            // the chips back to the grey, inert look.
            case R.id.view_filter_lv_bottom:
                Drawable drawableOrder = getResources().getDrawable(R.drawable.crm_order_icon);
                drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(), drawableOrder.getMinimumHeight());
                mLlFilter.setVisibility(View.GONE);
                mTvFilterBy.setTextColor(getResources().getColor(R.color.schedule_content));
                mTvFilterBy.setCompoundDrawables(drawableOrder, null, null, null);
                mIvFilterBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                updateSelectedFilter(true);
                break;
            case R.id.title_ll_back:
                finish();
                break;
            // Opens the create screen for the current type with the group id.
            case R.id.title_iv_right:
                Intent intentCreate = new Intent(this, CRMCreateEditActivity.class);
                intentCreate.putExtra("group_id", mGroupId);
                intentCreate.putExtra("type", type);
                // action_type is 1 for types 0 and 1, 4 for type 2 and 6 for type 3; any other
                // type sends none.
                if (type == 0 || type == 1) {
                    intentCreate.putExtra("action_type", 1);
                } else if (type == 2) {
                    intentCreate.putExtra("action_type", 4);
                } else if (type == 3) {
                    intentCreate.putExtra("action_type", 6);
                }
                startActivity(intentCreate);
                break;
            // initData makes this icon visible for type 3.
            case R.id.title_iv_right_left:
                Intent intentSearch = new Intent(this, CRMListSearchActivity.class);
                intentSearch.putExtra("group_id", mGroupId);
                intentSearch.putExtra("type", type);
                startActivity(intentSearch);

                break;
        }
    }

    /**
     * The sort list gets both a touch listener, which hides it on any touch, and an item listener,
     * which applies the chosen sort.
     */
    @Override
    public void initListener() {
        mLlBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvRightLeft.setOnClickListener(this);
        mRlOrderBy.setOnClickListener(this);
        mRlFilterBy.setOnClickListener(this);
        mTvFilterClear.setOnClickListener(this);
        mTvFilterOk.setOnClickListener(this);
        mFilterBottom.setOnClickListener(this);
        mLvOrderBy.setOnTouchListener(this);
        mLvFirstFilter.setOnItemClickListener(this);
        mLvSecondFilter.setOnItemClickListener(this);
        mLvOrderBy.setOnItemClickListener(this);
        mLvList.setOnItemClickListener(this);
        mLvList.setOnItemLongClickListener(this);
        mLvList.setOnScrollListener(this);

        // The pull-to-refresh header reuses the list footer layout; only its hint text changes
        // with the refresh state.
        mRefreshableView.setRefreshableHelper(new RefreshableHelper() {
            @Override
            public View onInitRefreshHeaderView() {
                return LayoutInflater.from(CRMLibraryActivity.this).inflate(R.layout.xlistview_footer, null);
            }

            @Override
            public boolean onInitRefreshHeight(int originRefreshHeight) {
                mRefreshableView.setRefreshNormalHeight(0);
                mRefreshableView.setRefreshingHeight(mRefreshableView.getOriginRefreshHeight());
                mRefreshableView.setRefreshArrivedStateHeight(mRefreshableView.getOriginRefreshHeight());
                return false;
            }

            @Override
            public void onRefreshStateChanged(View refreshView, int refreshState) {
                TextView tv = (TextView) refreshView.findViewById(R.id.xlistview_footer_hint_textview);
                // States 34 to 36 show the refreshing text and 33 clears it; only 36 starts a
                // reload.
                switch (refreshState) {
                    case 33:
                        tv.setText("");
                        break;
                    case 34:
                        tv.setText("正在刷新");
                        break;
                    case 35:
                        tv.setText("正在刷新");
                        break;
                    case 36:
                        tv.setText("正在刷新");

                        // Resetting pageIndex makes the reply replace the list instead of
                        // appending to it.
                        pageIndex = 1;
                        // Types 1 and 3 send no request, so nothing else would end the refresh.
                        if (type == 0) {
                            getPublicList();
                        } else if (type == 1) {
                            mRefreshableView.onCompleteRefresh();
                        } else if (type == 2) {
                            getChanceList();
                        } else if (type == 3) {
                            mRefreshableView.onCompleteRefresh();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reads the list type, sets the title and default sort label, adds the header and footer views
     * and creates the adapters; getData depends on all of this.
     */
    @Override
    public void initData() {
        mGroupId = "1470";
        // A missing extra falls back to type 0.
        type = this.getIntent().getIntExtra("type", 0);
        if (type == 0) {
            mTvTitle.setText("公海库");
            mTvOrderBy.setText("创建时间");
        } else if (type == 1) {
            mTvTitle.setText("销售线索");
            mTvOrderBy.setText("创建时间");
        } else if (type == 2) {
            mTvTitle.setText("销售机会");
            mTvOrderBy.setText("销售阶段");
        } else if (type == 3) {
            mTvTitle.setText("销售客户");
            mTvOrderBy.setText("最新创建");
            mIvRightLeft.setVisibility(View.VISIBLE);
        }

        mTvRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageDrawable(getResources().getDrawable(R.drawable.schedule_add_iv));

        // Footer and header both inflate the same footer layout; their content rows start hidden
        // and are shown by setFooterText, the scroll code and mHandler.
        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);
        mFooterLayout = (LinearLayout) footerView.findViewById(R.id.xlistview_footer_content);
        mFooterText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterLayout.setVisibility(View.GONE);
        mLvList.addFooterView(footerView);

        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);
        mHeaderLayout = (LinearLayout) headerView.findViewById(R.id.xlistview_footer_content);
        mHeaderText = (TextView) headerView.findViewById(R.id.xlistview_footer_hint_textview);
        mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_footer_progressbar);
        mHeaderLayout.setVisibility(View.GONE);
        mHeaderText.setText("正在刷新");
        // With this header, adapter row i sits at list position i + 1, position 0 is the header
        // and count + 1 is the footer; the click and long-click handlers rely on this.
        mLvList.addHeaderView(headerView);

        mFilterFirstAdapter = new CRMFilterAdapter(this);
        mFilterSecondAdapter = new CRMFilterAdapter(this);
        mOrderAdapter = new CRMOrderAdapter(this);
        mAdapter = new CRMLibraryListAdapter(this);
        mChanceAdapter = new CRMChanceListAdapter(this);
        mClientAdapter = new CRMClientListAdapter(this);
        mLvFirstFilter.setAdapter(mFilterFirstAdapter);
        mLvSecondFilter.setAdapter(mFilterSecondAdapter);
        mLvOrderBy.setAdapter(mOrderAdapter);
        // Types 0 and 1 share mAdapter; type 2 uses the chance adapter and type 3 the client
        // adapter.
        if (type == 0 || type == 1) {
            mLvList.setAdapter(mAdapter);
        } else if (type == 2) {
            mLvList.setAdapter(mChanceAdapter);
        } else if (type == 3) {
            mLvList.setAdapter(mClientAdapter);
        }


        mCloudDBOperation = new CloudDBOperation(this);
        mDialogUtil = AllDialogUtil.getInstance(mActivity);
        mCRMOrderFilterSource = new CRMOrderFilterSource();
    }

    /**
     * Builds the filter and sort lists for the current type and starts the first request. Types 1
     * and 3 set up the filters but send no list request, so they show no wait dialog.
     */
    private void getData() {
        // Only types 0 and 2 request a list here, so only they open the wait dialog that mHandler
        // closes on reply.
        if (type == 0 || type == 2) {
            httpReqDlgShow();
        }
        if (type == 0) {
            // The flag defaults to true, so on first use the default tree is loaded; after OK it
            // is false and the stored rows are used.
            boolean isFirst = mPreferenceUtil.getBoolean("crm_public_filter_data", true);
            if (isFirst) {
                firstDatas.addAll(mCRMOrderFilterSource.getPublicClueFilterData(0));
            } else {
                // Replaces the list object itself; the stored states are then turned into request
                // fields and chips before the first request.
                firstDatas = mCloudDBOperation.findCRMClueFilter(type);
                updateSelectedFilter(true);
            }
            ArrayList<Object> filterDatas = new ArrayList<>();
            filterDatas.addAll(firstDatas);
            mFilterFirstAdapter.bindData(0, filterDatas);
            ArrayList<Object> secondDatas = new ArrayList<>();
            // Shows the first group's options in the second list, matching mFirstSelectedPosition
            // 0; firstDatas needs at least one group here.
            secondDatas.addAll(firstDatas.get(0).getSecondDatas());
            mFilterSecondAdapter.bindData(1, secondDatas);
            // Types 0 and 1 use the same public sort options; types 2 and 3 each have their own.
            ArrayList<CRMOrderByData> orderByDatas = mCRMOrderFilterSource.getPublicClueOrderData();
            mOrderAdapter.bindData(orderByDatas);
            // Sends page 1 with sort 0 and the filter fields just built.
            getPublicList();
        } else if (type == 1) {
            boolean isFirst = mPreferenceUtil.getBoolean("crm_private_filter_data", true);
            if (isFirst) {
                firstDatas.addAll(mCRMOrderFilterSource.getPublicClueFilterData(1));
            } else {
                firstDatas = mCloudDBOperation.findCRMClueFilter(type);
                updateSelectedFilter(true);
            }
            ArrayList<Object> filterDatas = new ArrayList<>();
            filterDatas.addAll(firstDatas);
            mFilterFirstAdapter.bindData(0, filterDatas);
            ArrayList<Object> secondDatas = new ArrayList<>();
            secondDatas.addAll(firstDatas.get(0).getSecondDatas());
            mFilterSecondAdapter.bindData(1, secondDatas);
            ArrayList<CRMOrderByData> orderByDatas = mCRMOrderFilterSource.getPublicClueOrderData();
            mOrderAdapter.bindData(orderByDatas);
        } else if (type == 2) {
            boolean isFirst = mPreferenceUtil.getBoolean("crm_chance_filter_data", true);
            if (isFirst) {
                firstDatas.addAll(mCRMOrderFilterSource.getChanceFilterData());
            } else {
                firstDatas = mCloudDBOperation.findCRMClueFilter(type);
                updateSelectedFilter(true);
            }
            ArrayList<Object> filterDatas = new ArrayList<>();
            filterDatas.addAll(firstDatas);
            mFilterFirstAdapter.bindData(0, filterDatas);
            ArrayList<Object> secondDatas = new ArrayList<>();
            secondDatas.addAll(firstDatas.get(0).getSecondDatas());
            mFilterSecondAdapter.bindData(1, secondDatas);
            ArrayList<CRMOrderByData> orderByDatas = mCRMOrderFilterSource.getChanceOrderData();
            mOrderAdapter.bindData(orderByDatas);
            getChanceList();
        } else if (type == 3) {
            boolean isFirst = mPreferenceUtil.getBoolean("crm_client_filter_data", true);
            if (isFirst) {
                firstDatas.addAll(mCRMOrderFilterSource.getClientFilterData());
            } else {
                firstDatas = mCloudDBOperation.findCRMClueFilter(type);
                updateSelectedFilter(true);
            }
            ArrayList<Object> filterDatas = new ArrayList<>();
            filterDatas.addAll(firstDatas);
            mFilterFirstAdapter.bindData(0, filterDatas);
            ArrayList<Object> secondDatas = new ArrayList<>();
            secondDatas.addAll(firstDatas.get(0).getSecondDatas());
            mFilterSecondAdapter.bindData(1, secondDatas);
            ArrayList<CRMOrderByData> orderByDatas = mCRMOrderFilterSource.getClientOrderData();
            mOrderAdapter.bindData(orderByDatas);
        }
    }

    /**
     * Any touch on the sort list, including the one that picks an item, closes it and resets the
     * order tab look.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawableWork = getResources().getDrawable(R.drawable.crm_order_icon);
        drawableWork.setBounds(0, 0, drawableWork.getMinimumWidth(), drawableWork.getMinimumHeight());
        switch (v.getId()) {
            case R.id.lv_library_order_by_list:
                mLvOrderBy.setVisibility(View.GONE);
                mTvOrderBy.setTextColor(getResources().getColor(R.color.schedule_content));
                mTvOrderBy.setCompoundDrawables(drawableWork, null, null, null);
                mIvOrderBy.setImageDrawable(getResources().getDrawable(R.drawable.crm_triangle_down));
                break;
        }

        // Returning false leaves the event to the list, so the item click still fires after the
        // list is hidden.
        return false;
    }

    /**
     * One handler for the main list, the sort list and both filter lists, told apart by the
     * parent's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_library_list:
                if (type == 0 || type == 1) {
                    // Skips the header at position 0 and the footer at count + 1. Example: with 5
                    // rows, positions 1 to 5 open rows 0 to 4 and position 6 is ignored.
                    if (position == mAdapter.getCount() + 1 || position == 0) {
                        return;
                    }

                    Intent intent = new Intent(CRMLibraryActivity.this, CRMContactActivity.class);
                    // The row id is passed as clue_id for every type, together with the type
                    // itself.
                    intent.putExtra("clue_id", crmLibraryListDatas.get(position - 1).get_id());
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else if (type == 2) {
                    if (position == mChanceAdapter.getCount() + 1 || position == 0) {
                        return;
                    }
                    Intent intent = new Intent(CRMLibraryActivity.this, CRMContactActivity.class);
                    intent.putExtra("clue_id", crmLibraryListDatas.get(position - 1).get_id());
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else if (type == 3) {
                    if (position == mClientAdapter.getCount() + 1 || position == 0) {
                        return;
                    }
                    Intent intent = new Intent(CRMLibraryActivity.this, CRMContactActivity.class);
                    intent.putExtra("clue_id", crmLibraryListDatas.get(position - 1).get_id());
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
            case R.id.lv_library_order_by_list:
                // The sort value sent to the server is the chosen option's position in the sort
                // list.
                sort = position;
                String name = mOrderAdapter.getItem(position).getName();
                mTvOrderBy.setText(name);
                mOrderAdapter.setSelectedPosition(position);
                // A new order starts again from page 1, so its response replaces the list.
                pageIndex = 1;
                if (type == 0) {
                    getPublicList();
                } else if (type == 1) {

                } else if (type == 2) {
                    getChanceList();
                } else if (type == 3) {

                }
                break;
            // Picking a group only changes which options the second list shows; no filter state
            // changes.
            case R.id.lv_library_filter_first:
                mFilterFirstAdapter.setSelectedPosition(position);
                mFilterFirstAdapter.notifyDataSetChanged();
                mFirstSelectedPosition = position;
                ArrayList<Object> datas = new ArrayList<>();
                datas.addAll(firstDatas.get(position).getSecondDatas());
                mFilterSecondAdapter.bindData(1, datas);
                break;
            // Second-list clicks change the selected group while keeping its rule: state 1 while
            // an option past entry 0 is chosen, entry 0 chosen otherwise. updateSelectedFilter
            // cuts one trailing comma from each active group's codes and relies on that rule.
            case R.id.lv_library_filter_second:
                // Entry 0 resets the whole group: group off, entry 0 on and every other option
                // off.
                if (position == 0) {
                    firstDatas.get(mFirstSelectedPosition).setState(0);
                    firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(0).setState(1);
                    for (int i = 1; i < firstDatas.get(mFirstSelectedPosition).getSecondDatas().size(); i++) {
                        firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(i).setState(0);
                    }
                    updateFilterData();
                } else {
                    // Options of type 1 are multi-select, so each click toggles only that option.
                    if (((CRMFilterSecondData) mFilterSecondAdapter.getItem(position)).getType() == 1) {
                        if (((CRMFilterSecondData) mFilterSecondAdapter.getItem(position)).getState() == 0) {
                            firstDatas.get(mFirstSelectedPosition).setState(1);
                            firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(position).setState(1);
                            firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(0).setState(0);

                        } else {
                            // Turning an option off checks the rest; when none stays on, the group
                            // falls back to entry 0 and off. Example: with options 2 and 3 on,
                            // turning 3 off keeps the group on, then turning 2 off resets it.
                            firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(position).setState(0);
                            boolean flag = false;
                            for (int i = 1; i < firstDatas.get(mFirstSelectedPosition).getSecondDatas().size(); i++) {
                                if (firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(i).getState() == 1) {
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                firstDatas.get(mFirstSelectedPosition).setState(0);
                                firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(0).setState(1);
                            }
                        }
                        updateFilterData();
                    } else {
                        // Other options are single-select: choosing one clears the rest of the
                        // group. Clicking the option that is already on does nothing, since only
                        // state 0 is handled.
                        if (((CRMFilterSecondData) mFilterSecondAdapter.getItem(position)).getState() == 0) {
                            firstDatas.get(mFirstSelectedPosition).setState(1);
                            for (int i = 1; i < firstDatas.get(mFirstSelectedPosition).getSecondDatas().size(); i++) {
                                firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(i).setState(0);
                            }
                            firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(position).setState(1);
                            firstDatas.get(mFirstSelectedPosition).getSecondDatas().get(0).setState(0);
                            updateFilterData();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Rebinds both filter lists from firstDatas, rebuilds the request fields and redraws the chips
     * as clickable, the look used while the panel is open.
     */
    private void updateFilterData() {
        ArrayList<Object> list = new ArrayList<>();
        list.addAll(firstDatas);
        mFilterFirstAdapter.bindData(0, list);
        ArrayList<Object> datas = new ArrayList<>();
        datas.addAll(firstDatas.get(mFirstSelectedPosition).getSecondDatas());
        mFilterSecondAdapter.bindData(1, datas);
        updateSelectedFilter(false);
    }

    /**
     * Turns firstDatas into the request fields and the chip bar in one pass: each active group's
     * chosen options become a comma-joined code string stored in the field for that group index
     * and type. filterGone picks grey, inert chips for a closed panel or clickable ones for an
     * open panel.
     */
    private void updateSelectedFilter(boolean filterGone) {
        boolean flag = false;
        // Every field starts from "-1" and only the active groups below set theirs, so a group
        // that was turned off sends no filter.
        mOrigin = "-1";
        mStatus = "-1";
        mActiveTime = "-1";
        mUpdateTime = "-1";
        mCreateTime = "-1";
        mMarketAmount = "-1";
        mMarketStage = "-1";
        mStatementDate = "-1";
        // Chips are rebuilt from scratch on each call, so the bar shows only current choices.
        mLlFilterMsg.removeAllViews();
        for (int i = 0; i < firstDatas.size(); i++) {
            CRMFilterFirstData firstData = firstDatas.get(i);
            StringBuilder sb = new StringBuilder();
            if (firstData.getState() == 1) {
                flag = true;
                // Starts at 1 because entry 0 only marks that nothing in the group is chosen.
                for (int j = 1; j < firstDatas.get(i).getSecondDatas().size(); j++) {
                    CRMFilterSecondData secondData = firstDatas.get(i).getSecondDatas().get(j);
                    if (secondData.getState() == 1) {
                        // Codes per option: type 2 group 1 sends the option index j; types 0 and 1
                        // group 0 send j, except an option named 其他, which sends 0; every other
                        // group sends j - 1.
                        if (type == 2 && i == 1) {
                            sb.append(j).append(",");
                        } else if ((type == 0 || type == 1) && i == 0) {
                            if ("其他".equals(secondData.getName())) {
                                sb.append(0).append(",");
                            } else {
                                sb.append(j).append(",");
                            }
                        } else {
                            // Example: type 0, group 1 with options 2 and 4 chosen builds "1,3,"
                            // and mStatus becomes "1,3".
                            sb.append(j - 1).append(",");
                        }
                        View view = LayoutInflater.from(this).inflate(R.layout.crm_tab_hl_item, mLlFilterMsg, false);
                        TextView mTvFirst = (TextView) view.findViewById(R.id.tv_crm_tab_hl_item_first);
                        TextView mTvSecond = (TextView) view.findViewById(R.id.tv_crm_tab_hl_item_second);
                        mTvFirst.setText(firstData.getName());
                        mTvSecond.setText(secondData.getName());
                        // A closed panel gets grey chips with no listener; an open one gets chips
                        // that remove their option when tapped.
                        if (filterGone) {
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_gray_corner_bg));
                            mTvFirst.setTextColor(getResources().getColor(R.color.crm_tab_gray_text));
                            mTvSecond.setTextColor(getResources().getColor(R.color.crm_tab_gray_text1));
                        } else {
                            // Copies for the click listener, which reads firstDatas through these
                            // indexes at click time.
                            final int finalI = i;
                            final int finalJ = j;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removing a chip updates the tree and both filter lists but
                                    // not the request fields; those change on the next
                                    // updateSelectedFilter call, such as when the panel closes or
                                    // OK is pressed.
                                    mLlFilterMsg.removeView(view);
                                    // Multi-select option: only it is turned off, and the group
                                    // resets to entry 0 when no option stays on, as in the
                                    // second-list click handler.
                                    if (secondData.getType() == 1) {
                                        firstDatas.get(finalI).getSecondDatas().get(finalJ).setState(0);
                                        boolean flag = false;
                                        for (int k = 1; k < firstDatas.get(finalI).getSecondDatas().size(); k++) {
                                            if (firstDatas.get(finalI).getSecondDatas().get(k).getState() == 1) {
                                                flag = true;
                                            }
                                        }
                                        if (!flag) {
                                            firstDatas.get(finalI).setState(0);
                                            firstDatas.get(finalI).getSecondDatas().get(0).setState(1);
                                        }

                                    } else {
                                        // Single-select option: it was the group's only choice, so
                                        // the group goes back to entry 0 and off.
                                        firstDatas.get(finalI).setState(0);
                                        firstDatas.get(finalI).getSecondDatas().get(finalJ).setState(0);
                                        firstDatas.get(finalI).getSecondDatas().get(0).setState(1);
                                    }
                                    ArrayList<Object> list = new ArrayList<>();
                                    list.addAll(firstDatas);
                                    mFilterFirstAdapter.bindData(0, list);
                                    ArrayList<Object> datas = new ArrayList<>();
                                    datas.addAll(firstDatas.get(mFirstSelectedPosition).getSecondDatas());
                                    mFilterSecondAdapter.bindData(1, datas);
                                    // The bar and its divider hide once the last chip is gone.
                                    if (mLlFilterMsg.getChildCount() == 0) {
                                        mHsvFilter.setVisibility(View.GONE);
                                        vHsvLine.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        mLlFilterMsg.addView(view);
                    }
                }

                // Only active groups reach here, and the trailing comma is cut off. Type 3 groups
                // get chips but set no request field.
                if (type == 0 || type == 1) {
                    switch (i) {
                        case 0:
                            mOrigin = sb.substring(0, sb.length() - 1);
                            break;
                        case 1:
                            mStatus = sb.substring(0, sb.length() - 1);
                            break;
                        case 2:
                            mActiveTime = sb.substring(0, sb.length() - 1);
                            break;
                        case 3:
                            mUpdateTime = sb.substring(0, sb.length() - 1);
                            break;
                        case 4:
                            mCreateTime = sb.substring(0, sb.length() - 1);
                            break;
                    }
                } else if (type == 2) {
                    switch (i) {
                        case 0:
                            // A single code is turned into a fixed value: 0 to 1000, 1 to 10000
                            // and so on up to 4 to 10000000. Example: option j = 3 gives code 2
                            // and sends 100000. A joined string of several codes matches none of
                            // these and is sent as built.
                            mMarketAmount = sb.substring(0, sb.length() - 1);
                            if ("-1".equals(mMarketAmount)) {
                                mMarketAmount = "-1";
                            } else if ("0".equals(mMarketAmount)) {
                                mMarketAmount = "1000";
                            } else if ("1".equals(mMarketAmount)) {
                                mMarketAmount = "10000";
                            } else if ("2".equals(mMarketAmount)) {
                                mMarketAmount = "100000";
                            } else if ("3".equals(mMarketAmount)) {
                                mMarketAmount = "1000000";
                            } else if ("4".equals(mMarketAmount)) {
                                mMarketAmount = "10000000";
                            }
                            break;
                        case 1:
                            mMarketStage = sb.substring(0, sb.length() - 1);
                            break;
                        case 2:
                            mStatementDate = sb.substring(0, sb.length() - 1);
                            break;
                    }
                } else if (type == 3) {

                }
            }
        }

        // Shows the chip bar when any group is active; otherwise every field goes back to -1 and
        // the bar is hidden.
        if (flag) {
            mHsvFilter.setVisibility(View.VISIBLE);
            vHsvLine.setVisibility(View.VISIBLE);
        } else {
            mOrigin = "-1";
            mStatus = "-1";
            mActiveTime = "-1";
            mUpdateTime = "-1";
            mCreateTime = "-1";
            mMarketAmount = "-1";
            mMarketStage = "-1";
            mStatementDate = "-1";
            mHsvFilter.setVisibility(View.GONE);
            vHsvLine.setVisibility(View.GONE);
        }
    }


    /**
     * Sends one public-list page with the current filter fields, sort and pageIndex; the reply
     * comes to mHandler as MSG_GET_PUBLIC_LIST. Callers set pageIndex first: 1 to replace the
     * list, higher to append.
     */
    private void getPublicList() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("origin", mOrigin));
        nvps.add(new BasicNameValuePair("status", mStatus));
        nvps.add(new BasicNameValuePair("active_time", mActiveTime));
        nvps.add(new BasicNameValuePair("update_time", mUpdateTime));
        nvps.add(new BasicNameValuePair("create_time", mCreateTime));
        nvps.add(new BasicNameValuePair("sort", "" + sort));
        nvps.add(new BasicNameValuePair("pagesize", "10"));
        nvps.add(new BasicNameValuePair("pageindex", "" + pageIndex));

        CRMLibraryListMsg msg = new CRMLibraryListMsg(mHandler.obtainMessage(MSG_GET_PUBLIC_LIST));
        msg.mApi = "/api/crm/public/list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execCRMHttp(msg);
    }

    /**
     * Same paging and reply flow as getPublicList, but sends the chance filters and replies as
     * MSG_GET_CHANCE_LIST.
     */
    private void getChanceList() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("market_stage", mMarketStage));
        nvps.add(new BasicNameValuePair("market_amount", mMarketAmount));
        nvps.add(new BasicNameValuePair("statement_date", mStatementDate));
        nvps.add(new BasicNameValuePair("sort", "" + sort));
        nvps.add(new BasicNameValuePair("pagesize", "10"));
        nvps.add(new BasicNameValuePair("pageindex", "" + pageIndex));

        CRMChanceListMsg msg = new CRMChanceListMsg(mHandler.obtainMessage(MSG_GET_CHANCE_LIST));
        msg.mApi = "/api/crm/chance/list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execCRMHttp(msg);
    }

    /**
     * Asks the server to delete one public clue by id; the reply removes the row at mPosition, so
     * mPosition has to be set before this is sent.
     */
    private void delPublicMsg(String id) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("clue_id", id));

        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_GET_PUBLIC_DEL));
        msg.mApi = "/api/crm/public/del";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execCRMHttp(msg);
    }

    //删除公海线索（长按）
    public void showDelPublicDlg(final String id) {
        final String okText = this.getString(R.string.label_btn_ok);
        final String cancelText = this.getString(R.string.cancel);
        // Confirming sends the delete and closes the dialog; cancelling only closes it. The id is
        // fixed when the dialog opens, while the row to drop is read from mPosition when the reply
        // comes.
        mDialogUtil.titleDeleteMsgStyle("删除公海线索", okText, cancelText, "删除此条公海线索");
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

            @Override
            public void onConfirmClick(Dialog lDialog) {
                delPublicMsg(id);
                lDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }


    //用于排序参数设置
    private int sort = 0;


    /**
     * When the main list stops: at the bottom after a full page it loads the next one, at the
     * bottom after a short page it hides the footer, and at the top it reloads page 1.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (view.getId()) {
            case R.id.lv_library_list:
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (is_scrolling) {
                        //页面滑动完成
                        if (currentCount < pageSize) {
                            setFooterText(false);
                        } else {
                            // Example: page 1 returned 10 rows, so currentCount 10 is not below
                            // pageSize, and page 2 is requested and appended on reply.
                            pageIndex++;
                            if (type == 0) {
                                getPublicList();
                            } else if (type == 1) {
                            } else if (type == 2) {
                                getChanceList();
                            } else if (type == 3) {
                            }
                        }
                    } else {
                        // Reached when the list stops anywhere but the bottom; only a stop with
                        // list position 0, the header, in view starts a reload.
                        if (mLvList.getFirstVisiblePosition() == 0) {
                            mHeaderLayout.setVisibility(View.VISIBLE);
                            pageIndex = 1;
                            // Types 1 and 3 send no request, so their header is hidden again here.
                            if (type == 0) {
                                getPublicList();
                            } else if (type == 1) {
                                mHeaderLayout.setVisibility(View.GONE);
                            } else if (type == 2) {
                                getChanceList();
                            } else if (type == 3) {
                                mHeaderLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs on every scroll step; it only records whether the bottom is reached and sets the
     * footer, leaving requests to onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        switch (view.getId()) {
            case R.id.lv_library_list:
                // Counts as the bottom only when the first visible position is not 0, so a list
                // that fits on one screen is treated as at the top and reloads rather than paging.
                // Example: 25 items, 8 visible from position 17 gives 25, the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && firstVisibleItem != 0) {
                    if (currentCount < pageSize) {
                        setFooterText(false);
                    } else {
                        setFooterText(true);
                    }

                    is_scrolling = true;
                } else {
                    is_scrolling = false;
                }
                break;
        }
    }

    /**
     * true shows the footer with the normal hint and progress bar; false hides the whole footer
     * row.
     */
    public void setFooterText(boolean isShow) {
        if (isShow) {
            mFooterLayout.setVisibility(View.VISIBLE);
            mFooterText.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
            mFooterProgress.setVisibility(View.VISIBLE);
        } else {
            mFooterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only type 0 rows can be deleted. Returning true consumes the press, so the item click does
     * not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳过列表的头部和底部
        if (type == 0 && position != 0 && position != mAdapter.getCount() + 1) {
            // Saves the row index for the delete reply; the id is read from mAdapter at that same
            // index.
            mPosition = position - 1;
            showDelPublicDlg(((CRMLibraryListData) mAdapter.getItem(position - 1)).get_id());
        }
        return true;
    }


    /**
     * Creates and shows a wait dialog only when none is held; httpReqDlgDismiss drops the
     * reference, so the next call builds a new one.
     */
    private void httpReqDlgShow() {
        if (mWaitDialog == null) {
            mWaitDialog = mDialogUtil.waitDialog();
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        }
    }

    /**
     * Called for every list reply; it does nothing when no dialog is held, as after paging or
     * refresh requests, which never open one.
     */
    private void httpReqDlgDismiss() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }
}
