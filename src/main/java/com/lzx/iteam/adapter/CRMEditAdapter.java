/*
 * Builds the create/edit CRM form from a list of CRMDetailBean rows, picking one of four row
 * layouts for each bean. getItemViewType maps the bean type to a layout kind, getView dispatches
 * on it, and isEnabled lets only text rows take clicks, so the list's item click listener fires
 * only for them. Edit rows send each text change back to the hosting CRMCreateEditActivity by row
 * position, and the map button passes the current text to it. The list is the caller's object, so
 * bean changes made by the screen show after notifyDataSetChanged.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.CRMCreateEditActivity;
import com.lzx.iteam.CRMTextSelectActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.CRMDetailBean;
import com.lzx.iteam.util.Constants;

import java.util.ArrayList;

/**
 * 新建/编辑 CRM 表单. By bean type: 1 section title; 0 text input (read-only when noEdit, hintType
 * 1 = required); 4 address input with a map button; 2/3/5/7/9/11/14/15 pickers showing the
 * CRMTextSelectActivity text of their index; 8 date, 6 remark, 10 contact show the content;
 * -1 a spacer. Typed text goes back into the bean through the screen's updateView.
 */
public class CRMEditAdapter extends BaseAdapter {

	/**
	 * These values must stay in 0..3, because getViewTypeCount reports 4 and the ListView recycles
	 * rows by these values.
	 */
	private static final int VIEW_TITLE = 0;
	private static final int VIEW_EDIT = 1;
	private static final int VIEW_TEXT = 2;
	private static final int VIEW_SPACE = 3;

	private Context mContext;
	private ArrayList<CRMDetailBean> mData;

	public CRMEditAdapter(Context context, ArrayList<CRMDetailBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list reads as an empty form.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Types 0 and 4 share the edit layout, and 4 only adds the map button. Any unlisted type,
		// including every picker type, falls through to the text layout.
		switch (mData.get(position).getType()) {
			case 1:
				return VIEW_TITLE;
			case 0:
			case 4:
				return VIEW_EDIT;
			case -1:
				return VIEW_SPACE;
			default:
				return VIEW_TEXT;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Title, input and spacer rows report as disabled, so list item clicks reach only text
		// rows.
		return getItemViewType(position) == VIEW_TEXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CRMDetailBean bean = mData.get(position);
		switch (getItemViewType(position)) {
			case VIEW_TITLE: {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_item_title_layout, null);
				}
				TextView title = (TextView) convertView.findViewById(R.id.tv_crm_item_title);
				title.setText(bean.getTopTitle());
				return convertView;
			}
			case VIEW_SPACE: {
				if (convertView == null) {
					// The spacer is a bare full-width View 20dp high. A recycled spacer needs no
					// rebinding.
					convertView = new View(mContext);
					convertView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, Constants.dip2px(mContext, 20)));
				}
				return convertView;
			}
			case VIEW_EDIT:
				return getEditView(position, bean, convertView);
			default: {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_item_text_layout, null);
				}
				TextView title = (TextView) convertView.findViewById(R.id.tv_crm_item_text_title);
				TextView content = (TextView) convertView.findViewById(R.id.tv_crm_item_text_content);
				title.setText(bean.getTitle());
				content.setText(pickerText(bean));
				return convertView;
			}
		}
	}

	/**
	 * The holder, its watcher and its click listener are created once per inflated view. They read
	 * holder.position when an event fires, so after recycling they act on whichever row the view
	 * shows now.
	 */
	private View getEditView(int position, CRMDetailBean bean, View convertView) {
		final EditHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_item_edit_layout, null);
			holder = new EditHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_crm_item_edit_title);
			holder.content = (EditText) convertView.findViewById(R.id.et_crm_item_edit_content);
			holder.location = (ImageView) convertView.findViewById(R.id.iv_crm_item_edit_location);
			holder.location.setImageResource(R.drawable.crm_edit_loction_iv);
			holder.content.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// This check skips the initial -1 and any position past a list that has
					// shrunk. The watcher also fires when setText rebinds the row, so updateView
					// receives that row's own content.
					if (holder.position >= 0 && holder.position < getCount()) {
						((CRMCreateEditActivity) mContext).updateView(holder.position, s.toString());
					}
				}
			});
			holder.location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CRMCreateEditActivity) mContext).setLoction(holder.content.getText().toString());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (EditHolder) convertView.getTag();
		}
		// This must be set before setText below. The watcher fires during setText and would
		// otherwise write the new row's text into the previous row's bean.
		holder.position = position;
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getContent() == null ? "" : bean.getContent());
		// hintType 1 shows 必填 (required); any other value shows 选填 (optional).
		holder.content.setHint(bean.getHintType() == 1 ? "必填" : "选填");
		holder.content.setEnabled(!bean.isNoEdit());
		// Visibility is set on every bind, because a view used for an address row may next be
		// reused by a plain input row.
		holder.location.setVisibility(bean.getType() == 4 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 选择项显示的文字: the text of index in the array of the row's type, "" for -1 */
	private String pickerText(CRMDetailBean bean) {
		String[] array = null;
		switch (bean.getType()) {
			case 2:
				array = CRMTextSelectActivity.status;
				break;
			case 3:
				array = CRMTextSelectActivity.sex;
				break;
			case 5:
				array = CRMTextSelectActivity.source;
				break;
			case 7:
				array = CRMTextSelectActivity.stage;
				break;
			case 9:
				array = CRMTextSelectActivity.type;
				break;
			case 11:
				array = CRMTextSelectActivity.chance_origin;
				break;
			case 14:
				array = CRMTextSelectActivity.industry;
				break;
			case 15:
				array = CRMTextSelectActivity.client_level;
				break;
			default:
				// Non-picker text rows (date 8, remark 6, contact 10 and unlisted types) show the
				// bean content, or empty when it is null.
				return bean.getContent() == null ? "" : bean.getContent();
		}
		int index = bean.getIndex();
		// An out-of-range index gives "" instead of throwing: for example -1 when nothing is
		// chosen, or 5 on a three-entry array.
		return index >= 0 && index < array.length ? array[index] : "";
	}

	class EditHolder {
		/**
		 * Stays -1 until the first bind, so the watcher ignores text events before the holder is
		 * tied to a row.
		 */
		int position = -1;
		TextView title;
		EditText content;
		ImageView location;
	}
}
