/*
 * Shows a group's organization tree as a pull-to-refresh list headed by a synthetic "all members"
 * root node, and tells CloudDialerActivity.instance which node's members to list. onCreate must
 * run first, because getData reads the arguments and builds root, and onCreateView needs both.
 * onCreateView then fills the tree from cached JSON in the "structure" preferences, or else
 * requests it from the server; the reply comes back to mHandler as a map with "top" and "all"
 * lists. Clicks, long clicks and updateCurrentItem share currentPosition to track the selected
 * node. Each selection builds a "structure_tag_click" intent and passes it to ListRefresh, with
 * mode -1 normally or -2 in batch mode. setContactNum and setParentNum push changed member counts
 * from the selected node up through its parents.
 */
package com.lzx.iteam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lzx.iteam.adapter.TreeViewAdapter;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.ElementData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetStructureMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TreeFrag extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private String mGid;
	private Handler mHandler;
	private LayoutInflater inflater;
	private TreeViewAdapter treeViewAdapter;
	/**
	 * Rows currently fed to the adapter; it starts as a copy of the top-level nodes and is rebuilt
	 * from topElements when the root is expanded again.
	 */
	private ArrayList<ElementData> elements;
	/**
	 * Every node of the structure (the "all" list); it is passed to the adapter together with the
	 * visible rows.
	 */
	private ArrayList<ElementData> elementsData;
	/**
	 * Top-level nodes kept so that expanding the root can restore them collapsed.
	 */
	public ArrayList<ElementData> topElements;
	private String mGroupName;
	private PullListView treeview;
	/**
	 * Member count taken from the arguments; addContactNum adds to it and it is passed to the
	 * adapter and in node intents.
	 */
	public int mCount;
	private RelativeLayout mRlNotice;
	private final int MSG_GROUP_STRUCTURE = 1000;
	/**
	 * Adapter index of the selected node (list position minus one); -1 means the root, so actions
	 * fall back to all members.
	 */
	public int currentPosition = -1;
	private String mContactId;
	private int mGroupType;
	/**
	 * Creator type from "user_type", default "1"; "2" or "3" shows the notice bar and enables long
	 * clicks, and it is sent as the request's type.
	 */
	public String mCreateType;

	public TreeFrag() {
		// Bound to the looper of the thread that creates the fragment, so network replies update
		// the views on that thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GROUP_STRUCTURE:
					String errMsg;
					// arg1 is the result code: 0 for success with the structure map in obj, 8001
					// for no network, anything else for a server error whose text is in obj.
					switch(msg.arg1){
					case 0:
						elements = new ArrayList<ElementData>();
						elementsData = new ArrayList<ElementData>();	
						Map<String,ArrayList<ElementData>> map = (Map<String, ArrayList<ElementData>>) msg.obj;
						topElements = map.get("top");
						elements = new ArrayList<ElementData>();
						for (ElementData it : topElements) {
							elements.add(it);
						}
						elementsData = map.get("all");
						// The adapter is replaced only when the node list has entries; otherwise
						// the tree already shown stays as it is.
						if (elementsData.size() > 0) {
							treeViewAdapter = new TreeViewAdapter(inflater, TreeFrag.this,
									Integer.parseInt(mGid), mGroupName,isBatch,mCount,mContactId);
							treeViewAdapter.root = root;
							treeViewAdapter.selectId = -1;
							treeViewAdapter.initData(elements, elementsData);
							treeview.setAdapter(treeViewAdapter);
							// Scrolls back to the node chosen before the refresh, then resets the
							// selection so that getAllContact shows all members again.
							treeview.setSelection(currentPosition);
							currentPosition = -1;
							getAllContact();
							treeview.onRefreshComplete("最近更新："
									+ DateUtil.getUpDateTime(System
											.currentTimeMillis()));
						}
						
						break;
					case 8001:
						treeview.onRefreshComplete("最近更新："
								+ DateUtil.getUpDateTime(System
										.currentTimeMillis()));
						// The reply can arrive after the fragment has left its activity; without
						// one, the toast is skipped.
						if (getActivity() == null)
							break;
						errMsg = getActivity().getString(R.string.active_failure_no_network);
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
						break;
					default:
						treeview.onRefreshComplete("最近更新："
								+ DateUtil.getUpDateTime(System
										.currentTimeMillis()));
						if (getActivity() == null)
							break;
						errMsg = (String) msg.obj;
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
						
						break;
					}
					
				default:
					break;
				}
			}
		};
	}

	/**
	 * Any args passed here must carry "group_id" as a numeric string, because it is later parsed
	 * with Integer.parseInt for the adapter.
	 */
	public static TreeFrag newInstance(Bundle args) {
		TreeFrag f = new TreeFrag();
		f.setArguments(args);
		return f;

	}

	/**
	 * Synthetic root drawn above the server nodes; its count comes from the activity's cached
	 * member list, or from mCount if there is none.
	 */
	ElementData root;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();

	}

	private void getData() {
		Bundle bundle = getArguments();
		mGid = bundle.getString("group_id");
		mCount = bundle.getInt("contact_count", 0);
		mGroupName = bundle.getString("group_name");
		mGroupType = bundle.getInt("group_type", 0);
		mCreateType = bundle.getString("user_type", "1");
		mContactId = bundle.getString("contact_id");

		root = new ElementData();
		root.setContentText("全部成员");
		// 有已缓存的成员列表时取其数量，否则用传入的成员数
		if(CloudDialerActivity.instance.rootcontactList!=null){
			root.setContactCount(CloudDialerActivity.instance.rootcontactList.size());
		}else
			root.setContactCount(mCount);
		
		// id -1 marks the root apart from server nodes and matches the adapter's "nothing
		// selected" selectId of -1.
		root.id = -1;
		root.isExpanded = true;

	}

	/**
	 * Recomputed from CloudDialerActivity.mBatchOperationType on each getAllContact call; when
	 * true, the notice bar is hidden and ListRefresh gets mode -2.
	 */
	public boolean isBatch = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tree, container, false);
		mRlNotice = (RelativeLayout) v.findViewById(R.id.bottom_text);

		treeview = (PullListView) v.findViewById(R.id.lv_group_treeview);
		// The adapter rows are built with the activity's inflater, not with the inflater passed to
		// this method.
		this.inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (isBatch == false) {
			if (mCreateType.equals("2") || mCreateType.equals("3")) {
				mRlNotice.setVisibility(View.VISIBLE);
				treeview.setOnItemLongClickListener(this);
			} else {
				mRlNotice.setVisibility(View.GONE);
			}
		} else
			mRlNotice.setVisibility(View.GONE);
		treeview.setOnItemClickListener(this);

		treeview.setType(1);
		// A pull re-requests the whole structure, and its reply rebuilds the adapter in the
		// handler.
		treeview.setonRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh(boolean isTop) {
				getGroupStructure(mHandler.obtainMessage(MSG_GROUP_STRUCTURE));
			}
		});
		// The cache holds the structure JSON under the group id and a flag under the group id plus
		// "tag". With the flag set but no JSON, only the root is shown; with the flag unset, the
		// structure is fetched from the network.
		SharedPreferences sp = getActivity().getSharedPreferences("structure", Context.MODE_PRIVATE);
		String structureJson = sp.getString(mGid, "");
    	Boolean flag = sp.getBoolean(mGid+"tag", false);
		if(flag){
			elementsData = new ArrayList<ElementData>();
			elements = new ArrayList<ElementData>();
			if(! structureJson.isEmpty()){
				Map<String,ArrayList<ElementData>> map = GetStructureMsg.getElementMsg(structureJson);
				topElements = map.get("top");
				elementsData = map.get("all");
				elements.addAll(topElements);
				
			}else{
				topElements = new ArrayList<ElementData>();
			}
			treeViewAdapter = new TreeViewAdapter(inflater, this,
					Integer.parseInt(mGid), mGroupName,isBatch,mCount,mContactId);
			treeViewAdapter.selectId = -1;
			treeViewAdapter.root = root;
			treeViewAdapter.initData(elements, elementsData);
			treeview.setSelection(currentPosition);
			treeview.setAdapter(treeViewAdapter);
			// The first screen always lists all members, whether the tree came from the cache or
			// from the network.
			getAllContact();
		}else{
			getGroupStructure(mHandler.obtainMessage(MSG_GROUP_STRUCTURE));
		}
		return v;
	}

	/**
	 * Needs treeViewAdapter to be set, so it only works once the tree is built; for example mCount
	 * 10 with addnum 3 gives 13, and the root count also grows by 3.
	 */
	public void addContactNum(int addnum) {
		mCount = mCount + addnum;
		root.contactCount = root.contactCount + addnum;
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Finds the node with id parentid and counts how many contacts in lists are not already in its
	 * cached contactList. Its count becomes the cached size plus that number, for example 5 cached
	 * and 4 given with 1 new gives 6. The cache is then dropped, and the same is done for its
	 * parent until parendId is 0. A node with no cached list keeps its count.
	 */
	void setParentNum(int parentid, ArrayList<ChatContact> lists) {
		Log.d("setParentNum", "parentid="+parentid+",size="+lists.size());
		for (ElementData item : treeViewAdapter.elements) {
			if (item.id == parentid) {
				// 计数父节点
				int addnum=0;
				for (ChatContact cc : lists) {
					boolean find = false;
					if (item.contactList != null) {
						for (CloudContact contact : item.contactList) {
							if (contact.contactId.equals(cc.contactId)) {
								find = true;
								break;
							}
						}
					}
					if (!find)
						++addnum;
				}
				if (item.contactList != null) {
					item.setContactCount(item.contactList.size()+addnum);
				}
				item.contactList = null;
				if (item.parendId != 0)
					setParentNum(item.parendId, lists);
				break;
			}
		}
	}

	/**
	 * Sets the selected node (the root when currentPosition is -1) to exactly lists.size(), then
	 * adjusts its ancestors through setParentNum.
	 */
	public void setContactNum(ArrayList<ChatContact> lists) {
		ElementData element;
		if(currentPosition != -1)
			element = (ElementData) treeViewAdapter.getItem(currentPosition);
		else
			element = treeViewAdapter.root;
		element.setContactCount(lists.size());
		if (element.parendId != 0)
			setParentNum(element.parendId, lists);

		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Drops the cached member list of the selected node; when the root is selected, nothing is
	 * done.
	 */
	public void clearContactList() {
		int position = currentPosition;
		if (position < 0)
			return;
		ElementData selelement = (ElementData) treeViewAdapter
				.getItem(position);
		selelement.contactList = null;
	}

	/**
	 * Sends the selected node to the activity again with the same intent extras as a click. With
	 * no adapter or no selection, it shows all members instead.
	 */
	public void updateCurrentItem() {
		int position = currentPosition;

		if (treeViewAdapter == null || currentPosition == -1) {
			getAllContact();
			return;
		}

		String tagId = ((ElementData) treeViewAdapter.getItem(position))
				.getId() + "";
		String tagName = ((ElementData) treeViewAdapter.getItem(position))
				.getContentText();
		String tagCount = ((ElementData) treeViewAdapter.getItem(position))
				.getContactCount() + "";

		Intent intent = new Intent();

		intent.putExtra("tag_id", tagId);
		intent.putExtra("intent_tag_name", tagName);
		intent.putExtra("tag_count", tagCount);
		intent.putExtra("group_id", mGid);
		intent.putExtra("group_name", mGroupName);
		intent.putExtra("contact_count", mCount);
		intent.setAction("structure_tag_click");
		CloudDialerActivity.instance.chooseelement = (ElementData) treeViewAdapter
				.getItem(position);
		if (isBatch == false)
			CloudDialerActivity.instance.ListRefresh(intent, -1,
					(ElementData) treeViewAdapter.getItem(position));
		else
			CloudDialerActivity.instance.ListRefresh(intent, -2,
					(ElementData) treeViewAdapter.getItem(position));
	}

	/**
	 * An empty mGid means the fields were lost, so the arguments are read again. tag_id "0" with
	 * an empty tag_count marks the all-members request, and unlike node intents this one carries
	 * user_type.
	 */
	void getAllContact(){
		if (CloudDialerActivity.mBatchOperationType != 0)
			isBatch = true;
		else
			isBatch = false;
		if(StringUtil.isEmpty(mGid))
			getData();
		Intent allintent = new Intent();
		allintent.putExtra("tag_id", "0");
		allintent.putExtra("intent_tag_name", "全部成员");
		allintent.putExtra("tag_count", "");
		allintent.putExtra("group_id", mGid);
		allintent.putExtra("group_name", mGroupName);
		allintent.putExtra("user_type", mCreateType);
		allintent.setAction("structure_tag_click");
		CloudDialerActivity.instance.chooseelement = root;
		if (isBatch == false)
			CloudDialerActivity.instance.ListRefresh(allintent, -1,root);
		else
			CloudDialerActivity.instance.ListRefresh(allintent, -2,root);
	}
	/**
	 * Asks the server for the whole structure (is_all 1) from pid 0. The handler expects callback
	 * to come back with arg1 as the result code and obj as the parsed map or error text.
	 */
	private void getGroupStructure(Message callback) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGid));
		nvps.add(new BasicNameValuePair("is_all", "1"));
		nvps.add(new BasicNameValuePair("pid", "0"));
		nvps.add(new BasicNameValuePair("type", mCreateType));
		// 发送组织结构请求
		GetStructureMsg getGroup = new GetStructureMsg(callback, getActivity(), mGid);
		getGroup.mApi = "/api/tags/get";
		getGroup.mParams = nvps;
		AsynHttpClient.getInstance(getActivity()).execCcHttp(getGroup);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// Position 1 is the root row. If the root is expanded and no node is selected, the tree
		// collapses to nothing; if a node is selected, the root is only reselected. If collapsed,
		// the top-level nodes are restored, each collapsed.
		if (position == 1) {
			currentPosition = -1;
			getAllContact();
			if (root.isExpanded) {
				if (treeViewAdapter.selectId == -1) {

					ArrayList<ElementData> mElementData = new ArrayList<ElementData>();
					ArrayList<ElementData> mElement = new ArrayList<ElementData>();
					treeViewAdapter.initData(mElement, mElementData);

					root.isExpanded = false;
				}
			} else {
				elements.clear();
				for (ElementData it : topElements) {
					it.isExpanded = false;
					elements.add(it);
				}
				treeViewAdapter.initData(elements, elementsData);
				root.isExpanded = true;
			}
			treeViewAdapter.selectId = - 1;
			treeViewAdapter.notifyDataSetChanged();
		} else {
			// Other rows map to adapter index position minus one; for example, row 3 is adapter
			// item 2.
			currentPosition = position - 1;
			String tagId = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getId() + "";
			String tagName = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getContentText();
			String tagCount = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getContactCount() + "";

			Intent intent = new Intent();
			intent.putExtra("tag_id", tagId);
			intent.putExtra("intent_tag_name", tagName);
			intent.putExtra("tag_count", tagCount);

			intent.putExtra("group_id", mGid);
			intent.putExtra("group_name", mGroupName);
			CloudDialerActivity.instance.tagId = tagId;
			CloudDialerActivity.instance.chooseelement = (ElementData) treeViewAdapter
					.getItem(position - 1);
			intent.setAction("structure_tag_click");
			if (isBatch == false)
				CloudDialerActivity.instance.ListRefresh(intent, -1,
						(ElementData) treeViewAdapter.getItem(position - 1));
			else
				CloudDialerActivity.instance.ListRefresh(intent, -2,
						(ElementData) treeViewAdapter.getItem(position - 1));
			// 点击列表的Item后设置树的样式，包括叶子节点样式及已经打开分支的“+”“-”样式等
			treeViewAdapter.setTreeStyle(currentPosition);
			treeViewAdapter.selectId = ((ElementData) treeViewAdapter
					.getItem(currentPosition)).getId();
			// Highlights the tapped row at once, before the adapter redraws with the new selectId.
			view.setBackgroundResource(R.color.group_item_pressed);

			treeViewAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The root row has no menu. For other rows, the node's id, name, parent and count are
		// stored on the adapter before showButtonWindow uses them.
		if (position != 1) {
			currentPosition = position - 1;
			treeViewAdapter.currentPosition = currentPosition;

			CloudDialerActivity.instance.chooseelement = (ElementData) treeViewAdapter
					.getItem(position - 1);
			treeViewAdapter.selectId = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getId();
			treeViewAdapter.mName = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getContentText();
			treeViewAdapter.mId = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getId();
			treeViewAdapter.mParentId = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getParendId();
			treeViewAdapter.mContactCount = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getContactCount() + "";
			String tagName = ((ElementData) treeViewAdapter
					.getItem(position - 1)).getContentText();
			treeViewAdapter.showButtonWindow(tagName, false, currentPosition);
		}
		// Returning false leaves the long press unconsumed, so the list may also deliver a normal
		// click for the same row.
		return false;
	}

}
