/*
 * Backs a list that shows a tree of structure tags: row 0 is the fixed root, and the rows after it
 * are the visible nodes in `elements`, while `elementsData` holds every node so expanding can
 * splice a node's children into `elements`. The manage icon opens a bottom popup, and its buttons
 * start the rename, add, set-contacts, delete and add-local-member flows. Rename, add, delete and
 * set-contacts send HTTP requests whose replies arrive at mHandler, which updates both lists,
 * selectId and currentPosition, then asks CloudDialerActivity.instance to refresh its member list.
 * The requests read the public mId and mName fields rather than parameters, so those fields must
 * describe the managed node before a button is pressed. root and initData must also be set before
 * the list first draws.
 */
package com.lzx.iteam.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.TreeFrag;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.ElementData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GroupContactMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.AllDialogUtil.DialogOnClickListener;
import com.lzx.iteam.util.AllDialogUtil.EditDialogOnClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TreeViewAdapter extends BaseAdapter {

	/**
	 * Rebuilt on every showButtonWindow call; every button handler dismisses the current instance
	 * before it opens a dialog.
	 */
	private PopupWindow mAddContactsWin;

	/**
	 * The cast in the constructor throws ClassCastException unless the fragment's activity is a
	 * CloudDialerActivity.
	 */
	private CloudDialerActivity mActicvity;

	/**
	 * Visible nodes in display order, excluding the root, so list position p maps to index p - 1.
	 */
	public ArrayList<ElementData> elements;
	/**
	 * Every node, whether expanded or not. Expanding searches it for children by parent id, and
	 * adds and deletes update it along with `elements`.
	 */
	private ArrayList<ElementData> elementsData;
	/**
	 * Drawn at row 0 and returned by getItem(0), so it must be set before the first getView.
	 */
	public ElementData root;
	private Context mContext;
	TreeFrag treeflag;
	/**
	 * Message codes for mHandler, one for each kind of server request; each reply arrives with
	 * arg1 0 on success.
	 */
	private static final int MSG_STRUCTURE_RENAME = 1000;
	private static final int MSG_STRUCTURE_ADD_NEXT_GROUP = 1001;
	private static final int MSG_STRUCTURE_DELETE_GROUP = 1002;
	private static final int MSG_STRUVTURE_GROUP_CONTACT = 1003;
	/**
	 * Set by the add dialog on confirm. It is read both when the request picks its pid and when
	 * the reply decides between appending a top-level node and inserting a child.
	 */
	private boolean isFirstItem;

	private AllDialogUtil dialogUtil;
	/**
	 * Popup title, default text for rename, and title of the delete confirmation; showButtonWindow
	 * only fills it when it is null or empty.
	 */
	public String mName = "";
	/**
	 * Id of the node being managed, sent as id, tag_id or pid by the requests below.
	 */
	public int mId = 0;
	/**
	 * Id of the highlighted node; -1 highlights the root row. Matching by id keeps the highlight
	 * on the same node when rows shift.
	 */
	public int selectId = 0;
	public int mParentId = 0;
	public int mGroupId = 0;
	public String mTagPath = "";
	public String mContactCount = "";
	public String mGroupName = "";
	public boolean isGone;
	/**
	 * List position (root = 0) of the managed node. Reply handlers read the node back with
	 * getItem(currentPosition), so it must still point at that row when the reply arrives.
	 */
	public int currentPosition;
	/**
	 * allCount and contactId are only passed through into the intents built for the activity.
	 */
	int allCount = 0;
	String contactId = "";

	private LayoutInflater inflater;

	/**
	 * The base indention size
	 */
	private int indentionBase;

	public TreeViewAdapter(LayoutInflater inflater, TreeFrag context,
			int groupId, String groupName, boolean isBatch, int allCount,
			String contactId) {
		this.inflater = inflater;
		indentionBase = 10;
		mContext = context.getActivity();
		treeflag = context;
		mActicvity = (CloudDialerActivity) mContext;
		// One dialog helper is shared, so each flow sets its own listener right after showing its
		// dialog.
		dialogUtil = AllDialogUtil.getInstance((Activity) mContext);
		mGroupId = groupId;
		mGroupName = groupName;
		isGone = isBatch;
		this.allCount = allCount;
		this.contactId = contactId;
	}

	// 数组初始化
	public void initData(ArrayList<ElementData> elements,
			ArrayList<ElementData> elementsData) {
		this.elements = elements;
		this.elementsData = elementsData;
	}

	// 返回当前显示的节点
	public ArrayList<ElementData> getElements() {
		return elements;
	}

	// 返回全部节点数据
	public ArrayList<ElementData> getElementsData() {
		return elementsData;
	}

	// 返回数据层面的数量
	@Override
	public int getCount() {
		// One extra row for the root, which is not stored in `elements`.
		return elements.size() + 1;
	}

	// 返回数据层面的项
	@Override
	public Object getItem(int position) {
		// Position 0 is the root; every other position is shifted down by one into `elements`.
		return position == 0 ? root : elements.get(position - 1);
	}

	// 返回数据层面的ID
	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever nodes above a row expand or
		// collapse.
		return position;
	}

	// 把数据绑定到视图层面显示,并作层级与样式定义
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Reuses the holder cached in the view's tag so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.treeview_item, null);
			holder.disclosureLayout = (LinearLayout) convertView
					.findViewById(R.id.rl_disclosureImg);
			holder.disclosureImg = (ImageView) convertView
					.findViewById(R.id.disclosureImg);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.contentText);
			holder.manageImg = (ImageView) convertView
					.findViewById(R.id.manage_treeview);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.contactNumberText);
			holder.blankHolder = (ImageView) convertView
					.findViewById(R.id.blank_holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Root row: no indentation or arrow, and the count comes from root.
		if (position == 0) {
			// The -45 left padding is the only place the root's disclosure area is offset; the
			// arrow is INVISIBLE so its space stays, and the blank holder is GONE.
			holder.disclosureLayout.setPadding(-45,
					holder.disclosureLayout.getPaddingTop(),
					holder.disclosureLayout.getPaddingRight(),
					holder.disclosureLayout.getPaddingBottom());
			holder.contentText.setText(root.getContentText());
			holder.numberText.setText("(" + root.getContactCount() + ")");
			holder.disclosureImg.setImageResource(R.drawable.next);
			holder.disclosureImg.setVisibility(View.INVISIBLE);
			holder.blankHolder.setVisibility(View.GONE);
			// The action icon appears only for create type "3" or "2", or in batch mode. In batch
			// mode it switches the activity to its search page instead of opening the manage
			// popup.
			if (this.treeflag.mCreateType.equals("3")
					|| this.treeflag.mCreateType.equals("2")
					|| treeflag.isBatch) {
				holder.manageImg.setVisibility(View.VISIBLE);
				holder.manageImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (treeflag.isBatch) {
							CloudDialerActivity.instance.changePage(true);
						} else {
							// Opens the popup in top-level mode with the all-members label as its
							// name fallback.
							showButtonWindow("全部成员", true, 0);
						}
					}
				});
				if (treeflag.isBatch) {
					holder.manageImg.setImageResource(R.drawable.change_search);
					holder.manageImg.setPadding(0,
							holder.manageImg.getPaddingTop(), -10,
							holder.manageImg.getPaddingBottom());
				} else {
					holder.manageImg
							.setImageResource(R.drawable.selector_edit_more);
				}
				((TextView) convertView.findViewById(R.id.tv_manage_treeview)).setText(treeflag.isBatch ? "搜索" : "管理");
			}
			// Root is highlighted only when selectId is -1, the value the delete handler uses when
			// no parent row is found.
			if (selectId == -1) {
				convertView.setBackgroundResource(R.color.group_item_pressed);
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
		} else {
			// Must be reset here because a recycled view may come from the root row, where the
			// icon was made visible.
			holder.manageImg.setVisibility(View.GONE);
			ElementData element = elements.get(position - 1);
			int level = element.getLevel();
			// Example: level 1 gets padding 10, and level 2 gets 10 * 3 = 30.
			if (level == 1) {
				holder.disclosureLayout.setPadding(10,
						holder.disclosureLayout.getPaddingTop(),
						holder.disclosureLayout.getPaddingRight(),
						holder.disclosureLayout.getPaddingBottom());
			} else {
				holder.disclosureLayout
						.setPadding(
								indentionBase * (level + 1),
								holder.disclosureLayout.getPaddingTop(),
								holder.disclosureLayout.getPaddingRight(),
								holder.disclosureLayout.getPaddingBottom());
				System.out.println("---level-" + level + "----left-"
						+ indentionBase * (level + 2));
			}

			holder.contentText.setText(element.getContentText());
			holder.numberText.setText("(" + element.getContactCount() + ")");
			// 是否有子项，显示不同的指示图
			if (element.isHasChildren() && !element.isExpanded()) {
				holder.disclosureImg.setImageResource(R.drawable.next);
				holder.disclosureImg.setVisibility(View.VISIBLE);
				holder.blankHolder.setVisibility(View.GONE);
			} else if (element.isHasChildren() && element.isExpanded()) {
				holder.disclosureImg.setImageResource(R.drawable.preview);
				holder.disclosureImg.setVisibility(View.VISIBLE);
				holder.blankHolder.setVisibility(View.GONE);
			} else if (!element.isHasChildren()) {
				holder.disclosureImg.setImageResource(R.drawable.next);
				holder.disclosureImg.setVisibility(View.INVISIBLE);
				holder.blankHolder.setVisibility(View.VISIBLE);
			}
			// Child rows compare selectId with the node id, so a positive id never highlights the
			// root.
			if (selectId == element.getId()) {
				convertView.setBackgroundResource(R.color.group_item_pressed);
			} else {
				convertView.setBackgroundResource(R.color.white);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout disclosureLayout;
		ImageView disclosureImg;
		TextView contentText;
		ImageView manageImg;
		TextView numberText;
		ImageView blankHolder;
	}

	/**
	 * isFirst switches the popup to top-level mode, and position is stored in currentPosition
	 * before any button can fire, so the later reply handlers know which row they act on.
	 */
	public void showButtonWindow(String name, final boolean isFirst,
			final int position) {
		// A name already set by the caller wins, so `name` is only a fallback.
		if (mName == null || mName.length() == 0) {
			mName = name;
		}
		// Analytics event recorded each time the popup opens.
		MobclickAgent.onEvent(mContext, "click_add_button");
		View mainView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.alert_dialog_menu_structure_manage, null);
		TextView structure_name = (TextView) mainView
				.findViewById(R.id.structure_name);
		Button rename = (Button) mainView.findViewById(R.id.structure_rename);
		Button add_next_group = (Button) mainView
				.findViewById(R.id.structure_add_next_group);
		Button set_contact = (Button) mainView
				.findViewById(R.id.structure_set_contact);
		Button delete_group = (Button) mainView
				.findViewById(R.id.structure_delete_group);
		Button add_local_member = (Button) mainView
				.findViewById(R.id.structure_add_local_member);

		mAddContactsWin = new PopupWindow(mContext);
		mAddContactsWin.setBackgroundDrawable(new BitmapDrawable());
		mAddContactsWin.setFocusable(true);
		mAddContactsWin.setTouchable(true);
		mAddContactsWin.setOutsideTouchable(true);
		mAddContactsWin.setContentView(mainView);
		mAddContactsWin.setWidth(LayoutParams.MATCH_PARENT);
		mAddContactsWin.setHeight(LayoutParams.MATCH_PARENT);
		mAddContactsWin.setAnimationStyle(R.style.bottomStyle);
		structure_name.setText(mName);
		this.currentPosition = position;
		// Top-level mode keeps only the add and add-local-member buttons, since there is no single
		// node to rename, link contacts to or delete.
		if (isFirst) {
			structure_name.setVisibility(View.GONE);
			add_next_group.setText("创建一级部门");
			rename.setVisibility(View.GONE);
			set_contact.setVisibility(View.GONE);
			delete_group.setVisibility(View.GONE);
			add_local_member.setVisibility(View.VISIBLE);
		}

		final String okText = mContext.getString(R.string.label_btn_ok);
		final String cancelText = mContext.getString(R.string.cancel);

		// An empty name after trimming shows a toast and leaves the dialog open; otherwise rename
		// sends the request and the dialog closes before the reply arrives.
		rename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mAddContactsWin.dismiss();
				String addText = mContext.getString(R.string.edit_name);
				dialogUtil.titleEditBtnStyle(addText, mName, okText, cancelText,
						null);
				dialogUtil
						.setOnEditDialogListener(new EditDialogOnClickListener() {
							@Override
							public void onConfirmClick(Dialog lDialog,
									EditText ed) {
								String text = ed.getEditableText().toString()
										.trim();
								if (TextUtils.isEmpty(text)) {
									Toast.makeText(mContext,
											R.string.structure_name_cannot_empty,
											Toast.LENGTH_LONG).show();
								} else {
									rename(text);
									lDialog.dismiss();
								}
							}

							@Override
							public void onCancelClick(Dialog lDialog,
									EditText ed) {
								lDialog.dismiss();
							}
						});
			}
		});
		// isFirstItem is set only on confirm, so it reflects the popup mode that was active when
		// this request was sent.
		add_next_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 处理添加下级事件
				mAddContactsWin.dismiss();
				String addText;
				if (isFirst) {
					addText = "创建一级部门";
				} else {
					addText = "添加下级部门";
				}
				dialogUtil.titleEditBtnStyle(mName, null, okText, cancelText,
						addText);
				dialogUtil
						.setOnEditDialogListener(new EditDialogOnClickListener() {
							@Override
							public void onConfirmClick(Dialog lDialog,
									EditText ed) {
								String text = ed.getEditableText().toString()
										.trim();
								if (TextUtils.isEmpty(text)) {
									Toast.makeText(mContext,
											R.string.structure_name_cannot_empty,
											Toast.LENGTH_LONG).show();
								} else {
									if (isFirst) {
										isFirstItem = true;
									} else {
										isFirstItem = false;
									}
									addNextGroup(text);
									lDialog.dismiss();
								}
							}

							@Override
							public void onCancelClick(Dialog lDialog,
									EditText ed) {
								lDialog.dismiss();
							}
						});
			}
		});
		// Fetches the tag's current contacts first; the reply MSG_STRUVTURE_GROUP_CONTACT carries
		// them into the contact-picking screen.
		set_contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddContactsWin.dismiss();
				getGroupContact(mHandler.obtainMessage(MSG_STRUVTURE_GROUP_CONTACT),
						mId + "");
			}
		});
		// The server request is sent only after the confirmation dialog's OK.
		delete_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 处理删除事件
				mAddContactsWin.dismiss();
				dialogUtil.titleDeleteMsgStyle("删除" + mName + "组", okText,
						cancelText,
						"此操作会删除该部门及其子部门\n其中联系人不会被删除");
				dialogUtil.setOnDialogListener(new DialogOnClickListener() {
					@Override
					public void onConfirmClick(Dialog lDialog) {
						deleteGroup();
						lDialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog lDialog) {
						lDialog.dismiss();
					}
				});
			}
		});
		// Passes the group id, contact id and group name to the activity through initIntentData
		// instead of starting a new activity.
		add_local_member.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddContactsWin.dismiss();
				Intent mIntent = new Intent(mContext,
						CloudDialerActivity.class);
				mIntent.setAction("structure_add_local_member");
				mIntent.putExtra("group_id", mGroupId + "");
				mIntent.putExtra("contact_id", contactId);
				mIntent.putExtra("group_name", mGroupName);
				CloudDialerActivity.instance.initIntentData(mIntent);
			}
		});
 
		Button btn_cancel = (Button) mainView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddContactsWin.dismiss();
			}
		});
		// Full-size popup anchored at the bottom, using the bottomStyle animation.
		mAddContactsWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		mAddContactsWin.update();
		// popowindow设置触摸外面时消失
		mainView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mAddContactsWin.dismiss();
				return false;
			}

		});
	}

	/**
	 * Runs on the thread that created the adapter. For every code, a nonzero arg1 is an error:
	 * 8001 shows a fixed string resource, and any other value shows msg.obj as the text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STRUCTURE_RENAME:
				if (msg.arg1 == 0) {
					Toast.makeText(mContext, "重命名成功", Toast.LENGTH_LONG).show();
					// Clears the boolean "<groupId>tag" in the "structure" preferences (group 12
					// gives "12tag"); the add and delete handlers clear it the same way.
					SharedPreferences sp = mContext.getSharedPreferences(
							"structure", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(mGroupId + "tag", false);
					editor.commit();
					// Uses the name stored in the message by rename(), so the row shows exactly
					// what was sent.
					String name = msg.getData().getString("name");
					ElementData element = (ElementData) getItem(currentPosition);
					element.setContentText(name);
					notifyDataSetChanged();

					String tagId = ((ElementData) getItem(currentPosition))
							.getId() + "";
					String tagName = ((ElementData) getItem(currentPosition))
							.getContentText();
					String tagCount = ((ElementData) getItem(currentPosition))
							.getContactCount() + "";
					// The structure_tag_click intent tells the activity to show the members of the
					// renamed node; the add and delete handlers build the same extras.
					Intent intent = new Intent();
					intent.putExtra("tag_id", tagId);
					intent.putExtra("intent_tag_name", tagName);
					intent.putExtra("tag_count", tagCount);
					intent.putExtra("group_id", mGroupId + "");
					intent.putExtra("group_name", mGroupName);
					intent.putExtra("currentPosition", currentPosition);
					intent.setAction("structure_tag_click");
					CloudDialerActivity.instance.ListRefresh(intent, -1, null);
					selectId = ((ElementData) getItem(currentPosition)).getId();
				} else {
					if (msg.arg1 == 8001) {
						Toast
								.makeText(mContext,
										R.string.active_failure_no_network,
										Toast.LENGTH_LONG).show();
					} else {
						String message = (String) msg.obj;
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case MSG_STRUCTURE_ADD_NEXT_GROUP:
				if (msg.arg1 == 0) {
					if (isFirstItem) {
						Toast.makeText(mContext, "添加组成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, "添加下一级组成功", Toast.LENGTH_LONG).show();
					}
					// The structure-edit help view stays visible while the "structure_edit_v1"
					// preference is true, and is hidden otherwise.
					boolean isFirst = CloudDialerActivity.instance.mPreferenceUtil
							.getBoolean("structure_edit_v1", true);
					if (isFirst) {
						CloudDialerActivity.instance.mHelpStructureEdit
								.setVisibility(View.VISIBLE);
					} else {
						CloudDialerActivity.instance.mHelpStructureEdit
								.setVisibility(View.GONE);
					}
					SharedPreferences sp = mContext.getSharedPreferences(
							"structure", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(mGroupId + "tag", false);
					editor.commit();
					// On success msg.obj is the parsed reply; the new node is read from data.data.
					JSONObject object = (JSONObject) msg.obj;
					// Any JSON error skips the whole tree update and the list refresh.
					try {
						JSONObject obj = object.getJSONObject("data")
								.getJSONObject("data");
						int id = obj.getInt("id");
						int pid = obj.getInt("pid");
						String name = obj.getString("name");
						obj.getString("path");
						long child_count = obj.getLong("child_count");
						obj.getLong("group_id");
						int level = 1;
						// Child add: the parent at currentPosition gains children. If it is
						// expanded and selected, setTreeStyle collapses it first, so
						// setTreeStyleAndFocus can re-expand it with the new child included.
						if (!isFirstItem) {
							ElementData parentelement = (ElementData) getItem(currentPosition);
							parentelement.hasChildren = true;
							if (parentelement.isExpanded) {
								setTreeStyle(currentPosition);
							}
							parentelement.hasChildren = true;
							// A child is one level below its parent; top-level nodes stay at level
							// 1 with pid forced to 0.
							level = parentelement.level + 1;
						} else {
							pid = 0;
						}
						ElementData element = new ElementData(name, level, id,
								pid, child_count > 0, false);
						// Appended last to elementsData, so re-expanding the parent lists it as
						// the last child.
						elementsData.add(element);
						treeflag.topElements.add(element);

						if (!isFirstItem) {
							// Example: parent at row 3 with two children plus the new one inserts
							// rows 4 to 6 and moves currentPosition to 3 + 3 = 6, the new node.
							setTreeStyleAndFocus(currentPosition);
						} else {
							elements.add(element);
							// After appending, the root offset makes elements.size() the row of
							// the new node: three nodes mean row 3.
							currentPosition = elements.size();
							selectId = ((ElementData) getItem(currentPosition))
									.getId();
							notifyDataSetChanged();
						}

						String tagId = ((ElementData) getItem(currentPosition))
								.getId()
								+ "";
						String tagName = ((ElementData) getItem(currentPosition))
								.getContentText();
						String tagCount = ((ElementData) getItem(currentPosition))
								.getContactCount()
								+ "";
						Intent intent = new Intent();
						intent.putExtra("tag_id", tagId);
						intent.putExtra("intent_tag_name", tagName);
						intent.putExtra("tag_count", tagCount);
						intent.putExtra("group_id", mGroupId + "");
						intent.putExtra("group_name", mGroupName);
						intent.putExtra("currentPosition", currentPosition);
						intent.setAction("structure_tag_click");
						// The activity also receives the new node itself through chooseelement and
						// ListRefresh.
						CloudDialerActivity.instance.chooseelement = element;
						CloudDialerActivity.instance.ListRefresh(intent, -1,
								element);
						selectId = ((ElementData) getItem(currentPosition))
								.getId();
					} catch (Exception e) {

					}
				} else {
					if (msg.arg1 == 8001) {
						Toast
								.makeText(mContext,
										R.string.active_failure_no_network,
										Toast.LENGTH_LONG).show();
					} else {
						String message = (String) msg.obj;
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case MSG_STRUCTURE_DELETE_GROUP:
				if (msg.arg1 == 0) {
					Toast.makeText(mContext, "删除组成功", Toast.LENGTH_LONG).show();
					SharedPreferences sp = mContext.getSharedPreferences(
							"structure", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(mGroupId + "tag", false);
					editor.commit();

					// A selected, expanded node is collapsed first so its visible descendants
					// leave `elements` along with it.
					ElementData element = (ElementData) getItem(currentPosition);
					if (element.isExpanded) {
						setTreeStyle(currentPosition);
					}

					ArrayList<ElementData> elements = getElements();
					ArrayList<ElementData> elementsData = getElementsData();
					elements.remove(element);

					// Removes the first entry with the same id from elementsData, then from the
					// fragment's topElements, and stops scanning both lists there.
					out_loop: for (ElementData t : elementsData) {
						if (t.id == element.id) {
							elementsData.remove(t);
							for (ElementData s : treeflag.topElements) {
								if (s.id == t.id) {
									treeflag.topElements.remove(s);
									break out_loop;
								}
							}
							break;
						}
					}

					selectId = -1;
					currentPosition = -1;
					// Rows 1 to size are the visible nodes; the first one whose id equals the
					// deleted node's parent id becomes the new selection.
					for (int i = 1; i < elements.size() + 1; i++) {
						ElementData item = (ElementData) getItem(i);
						if (element.parendId == item.id) {
							currentPosition = i;
							selectId = item.getId();
							break;
						}
					}
					// An id of 0 is treated like no selection and mapped to -1, the root row.
					if (selectId == 0) {
						selectId = -1;
					}

					// The fragment gets the new position too, -1 when no parent row was found.
					treeflag.currentPosition = currentPosition;
					if (currentPosition >= 0) {
						// selectId now equals the parent's id, so if the parent is expanded this
						// collapses it.
						setTreeStyle(currentPosition);
						boolean find = false;
						// The parent keeps its disclosure arrow only while some node in
						// elementsData still names it as parent.
						for (ElementData item : elementsData) {
							if (item.parendId == selectId) {
								find = true;
								break;
							}
						}
						if (!find) {
							ElementData findelement = (ElementData) getItem(currentPosition);
							findelement.hasChildren = false;
						}
						notifyDataSetChanged();

						String tagId = ((ElementData) getItem(currentPosition))
								.getId()
								+ "";
						String tagName = ((ElementData) getItem(currentPosition))
								.getContentText();
						String tagCount = ((ElementData) getItem(currentPosition))
								.getContactCount()
								+ "";
						Intent intent = new Intent();
						intent.putExtra("tag_id", tagId);
						intent.putExtra("intent_tag_name", tagName);
						intent.putExtra("tag_count", tagCount);
						intent.putExtra("group_id", mGroupId + "");
						intent.putExtra("group_name", mGroupName);
						intent.putExtra("currentPosition", currentPosition);
						intent.setAction("structure_tag_click");
						CloudDialerActivity.instance.ListRefresh(intent, -1,
								null);
						selectId = ((ElementData) getItem(currentPosition))
								.getId();
					} else {
						// No parent row was found, so the root is selected and the activity shows
						// all members with tag_id "0" and an empty count.
						selectId = -1;
						notifyDataSetChanged();
						Intent intent = new Intent();
						intent.putExtra("tag_id", "0");
						intent.putExtra("intent_tag_name", "全部成员");
						intent.putExtra("tag_count", "");
						intent.putExtra("group_id", mGroupId + "");
						intent.putExtra("group_name", mGroupName);
						intent.setAction("structure_tag_click");
						CloudDialerActivity.instance.ListRefresh(intent, -1,
								null);
					}
				} else {
					if (msg.arg1 == 8001) {
						Toast
								.makeText(mContext,
										R.string.active_failure_no_network,
										Toast.LENGTH_LONG).show();
					} else {
						String message = (String) msg.obj;
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case MSG_STRUVTURE_GROUP_CONTACT:
				if (msg.arg1 == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<ChatContact> list = (ArrayList<ChatContact>) msg.obj;
					Intent intent = new Intent(mContext,
							CloudDialerActivity.class);
					intent.setAction("set_structure_group_contact");
					// Contact count and contact id go into the intent directly; the tag details go
					// through the bundle.
					Bundle bundle = new Bundle();
					bundle.putString("group_id", mGroupId + "");
					bundle.putString("intent_tag_name", mName);
					bundle.putString("tag_id", mId + "");
					bundle.putString("tag_path", mTagPath);
					bundle.putString("tag_count", mContactCount);
					bundle.putString("group_name", mGroupName);
					bundle.putInt("currentPosition", currentPosition);
					intent.putExtra("contact_count", allCount);
					intent.putExtra("contact_id", contactId);
					bundle.putParcelableArrayList("selectedContact", list);
					intent.putExtras(bundle);
					CloudDialerActivity.instance.initIntentData(intent);
				} else {
					if (msg.arg1 == 8001) {
						Toast
								.makeText(mContext,
										R.string.active_failure_no_network,
										Toast.LENGTH_LONG).show();
					} else {
						String message = (String) msg.obj;
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			}
		}
	};

	/**
	 * The new name travels in the message bundle so the reply handler can apply it; the server
	 * request uses mId as the node id.
	 */
	public void rename(String newName) {
		Message message = mHandler.obtainMessage(MSG_STRUCTURE_RENAME);
		Bundle bundle = new Bundle();
		bundle.putString("name", newName);
		message.setData(bundle);
		GetMsgHttpReceiver getMsg = new GetMsgHttpReceiver(message);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("id", mId + ""));
		params.add(new BasicNameValuePair("name", newName));
		getMsg.mApi = "/api/tags/update";
		getMsg.mParams = params;
		AsynHttpClient.getInstance(mContext).execCcHttp(getMsg);
	}

	/**
	 * Reads isFirstItem, so the add dialog must set it before calling: top-level adds send pid 0,
	 * and child adds send mId as the parent.
	 */
	private void addNextGroup(String groupName) {
		Message msg = mHandler
				.obtainMessage(MSG_STRUCTURE_ADD_NEXT_GROUP);
		GetMsgHttpReceiver getMsg = new GetMsgHttpReceiver(msg);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("name", groupName));
		params.add(new BasicNameValuePair("group_id", mGroupId + ""));
		params.add(new BasicNameValuePair("flag", ""));
		params.add(new BasicNameValuePair("order_num", "1"));
		if (isFirstItem) {
			params.add(new BasicNameValuePair("pid", "0"));
		} else {
			params.add(new BasicNameValuePair("pid", mId + ""));
		}
		getMsg.mApi = "/api/tags/add";
		getMsg.mParams = params;
		AsynHttpClient.getInstance(mContext).execCcHttp(getMsg);
	}

	/**
	 * Sends only mId as tag_id; the reply handler locates the row through currentPosition.
	 */
	private void deleteGroup() {
		Message message = mHandler.obtainMessage(MSG_STRUCTURE_DELETE_GROUP);
		Bundle bundle = new Bundle();
		bundle.putString("id", mId + "");
		message.setData(bundle);
		GetMsgHttpReceiver getMsg = new GetMsgHttpReceiver(message);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("tag_id", mId + ""));
		getMsg.mApi = "/api/tags/delete";
		getMsg.mParams = params;
		AsynHttpClient.getInstance(mContext).execCcHttp(getMsg);
	}

	// 展开和收缩树的设置
	public void setTreeStyle(int position) {
		// Toggles one node. A collapsed node with children always expands, but an expanded node
		// collapses only when it is the selected one; leaves are ignored.
		ElementData element = (ElementData) getItem(position);
		ArrayList<ElementData> elements = getElements();
		ArrayList<ElementData> elementsData = getElementsData();
		// 样式选择
		if (element.isHasChildren()) {
			if (element.isExpanded()) {
				if (selectId == element.getId()) {
					element.setExpanded(false);
					ArrayList<ElementData> elementsToDel = new ArrayList<ElementData>();
					// Index `position` in `elements` is the row just after the node, because of
					// the root offset. Removal takes consecutive deeper rows and stops at the
					// first row at the same or a shallower level.
					for (int i = position; i < elements.size(); i++) {
						// Example: a level-2 node at row 4 followed by level-3 rows 5 and 6 and a
						// level-2 row 7 loses indices 4 and 5.
						if (element.getLevel() >= elements.get(i).getLevel()) {
							break;
						}
						elementsToDel.add(elements.get(i));
					}
					elements.removeAll(elementsToDel);
					notifyDataSetChanged();
				}
			} else {
				// Inserts only direct children, in elementsData order, right after the node. Each
				// child is marked collapsed so grandchildren stay hidden.
				element.setExpanded(true);
				int i = 0;
				for (ElementData e : elementsData) {
					if (e.getParendId() == element.getId()) {
						e.setExpanded(false);
						elements.add(position + i, e);
						i++;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Always expands, without checking whether the node is already expanded or has children, so
	 * its children must not already be in `elements`.
	 */
	public void setTreeStyleAndFocus(int position) {
		ElementData element = (ElementData) getItem(position);
		ArrayList<ElementData> elements = getElements();
		ArrayList<ElementData> elementsData = getElementsData();
		element.setExpanded(true);
		int i = 0;
		for (ElementData e : elementsData) {
			if (e.getParendId() == element.getId()) {
				e.setExpanded(false);
				elements.add(position + i, e);
				i++;
			}
		}
		// Moves currentPosition onto the last inserted child, which is the last matching entry in
		// elementsData, and selects it.
		this.currentPosition += i;
		selectId = ((ElementData) getItem(currentPosition)).getId();
		notifyDataSetChanged();
	}

	/**
	 * GroupContactMsg sends its result to `callback`, which the set-contacts button builds with
	 * MSG_STRUVTURE_GROUP_CONTACT so mHandler receives the contact list.
	 */
	private void getGroupContact(Message callback, String tagId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId + ""));
		nvps.add(new BasicNameValuePair("tag_id", tagId));
		GroupContactMsg groupContactMsg = new GroupContactMsg(callback, mContext);
		groupContactMsg.mApi = "/api/tags/contacts_by_tag";
		groupContactMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execCcHttp(groupContactMsg);
	}
}
