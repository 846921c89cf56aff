/*
 * Renders one day of an attendance calendar as a list with two kinds of rows. Entries that are
 * AttendanceCalendarMsgData become clock rows with a heading, a status text, an appeal link and a
 * fix-data link; every other entry becomes a field sign-in row with a time, an address and an
 * optional thumbnail. Callers set the display form with setSubName and the rows with bindData, and
 * getView also reads the isMy flag and userId given at construction. Row headings compare each
 * entry with the one before it, so the order of the bound list decides which headings appear.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.AttendanceCalendarActivity;
import com.lzx.iteam.AttendanceDeviceErrorActivity;
import com.lzx.iteam.AttendanceFixDataActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceCalendarMsgData;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 考勤日历详情界面的列表适配器
 */
public class AttendanceCalendarListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, look up colours and start screens; it is also cast to
	 * AttendanceCalendarActivity when an appeal is tapped.
	 */
	private Context mContext;
	/**
	 * Holds both record types in display order; it starts empty, so getCount returns 0 until
	 * bindData is called.
	 */
	private List<Object> mListData = new ArrayList<Object>();
	private String mSubName;
	/**
	 * When false, every clock row hides its appeal area, and an approval type "4" row shows an
	 * appealed label instead of blank text.
	 */
	private boolean isMy;
	/**
	 * 0签到形式，1班次形式
	 */
	private int mFormType;
	/**
	 * Passed as the "setUid" extra when the device-exception screen is opened.
	 */
	private String userId;

	public AttendanceCalendarListAdapter(Context context, boolean flag,String userId) {
		this.mContext = context;
		this.isMy = flag;
		this.userId = userId;
	}

	/**
	 * Form type 0 means the sign-in form; any other value means the shift form, which shows
	 * subName in the first row's heading. It does not refresh the list, so call it before bindData
	 * or trigger a refresh afterwards.
	 */
	public void setSubName(int type, String subName) {
		this.mFormType = type;
		this.mSubName = subName;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, then asks the list view to redraw
	 * every row.
	 */
	public void bindData(List<Object> list) {
		this.mListData = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Matches the two values from getItemViewType, so the list view keeps separate recycled views
	 * for clock rows and field sign-in rows.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData.get(position) instanceof AttendanceCalendarMsgData) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LegworkHolder legworkHolder = null;
		if (getItemViewType(position) == 0) {
			// A recycled view whose tag is not a ViewHolder is inflated again, so a field sign-in
			// layout is never reused for a clock row.
			if (convertView == null || !convertView.getTag().getClass().equals(ViewHolder.class)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_calendar_list_item_layout,
						null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_attendance_calendar_list_item_text);
				holder.time = (TextView) convertView.findViewById(R.id.tv_attendance_calendar_list_item_time);
				holder.msg = (TextView) convertView.findViewById(R.id.tv_attendance_calendar_list_item_msg);
				holder.note = (TextView) convertView.findViewById(R.id.tv_attendance_calendar_list_item_q);
				holder.approval = (TextView) convertView.findViewById(R.id.tv_attendance_calendar_list_item_approval);
				holder.arrow = (ImageView) convertView.findViewById(R.id.iv_attendance_calendar_list_item_arrow);
				holder.approvalLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_attendance_calendar_list_item_approval);
				holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rl_attendance_calendar_list_item_top);
				holder.topText = (TextView) convertView.findViewById(R.id.tv_attendance_calendar_list_item_top_text);
				holder.tvFix = (TextView) convertView.findViewById(R.id.tv_at_item_fix);// 异常补录
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else {
			// Mirrors the clock branch: a new layout is inflated unless the recycled view already
			// carries a LegworkHolder.
			if (convertView == null || !convertView.getTag().getClass().equals(LegworkHolder.class)) {
				legworkHolder = new LegworkHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.legwork_sign_calendar_item, null);
				legworkHolder.legworkTime = (TextView) convertView.findViewById(R.id.legwork_calendar_item_tv_time);
				legworkHolder.legworkAddress = (TextView) convertView
						.findViewById(R.id.legwork_calendar_item_tv_address);
				legworkHolder.legworkImage = (ImageView) convertView.findViewById(R.id.legwork_calendar_item_iv);
				legworkHolder.legworkTop = (LinearLayout) convertView.findViewById(R.id.legwork_calendar_item_top);
				convertView.setTag(legworkHolder);
			} else {
				legworkHolder = (LegworkHolder) convertView.getTag();
			}
		}

		if (mListData != null && mListData.size() > 0) {
			if (mListData.get(position) instanceof AttendanceCalendarMsgData) {
				final AttendanceCalendarMsgData attendanceCalendarMsgData = (AttendanceCalendarMsgData) mListData
						.get(position);

				// In the sign-in form, a heading appears on the first row and wherever the
				// half-day changes. For parts 1, 1, 2: row 0 shows the morning heading, row 1
				// (previous 1, current 1) hides it, and row 2 (previous 1, current 2) shows the
				// afternoon heading.
				if (mFormType == 0) {
					if (position == 0) {
						holder.topLayout.setVisibility(View.VISIBLE);
						// Only the first row exposes the fix-data link; every later clock row
						// hides it.
						holder.tvFix.setVisibility(View.VISIBLE);
						if ("1".equals(attendanceCalendarMsgData.getPart())
								|| "3".equals(attendanceCalendarMsgData.getPart())) {
							holder.topText.setText("上午签到");
						} else if ("2".equals(attendanceCalendarMsgData.getPart())
								|| "4".equals(attendanceCalendarMsgData.getPart())) {
							holder.topText.setText("下午签到");
						}
					} else {
						holder.tvFix.setVisibility(View.GONE);
						if ("1".equals(((AttendanceCalendarMsgData) mListData.get(position - 1)).getPart())) {
							if ("4".equals(((AttendanceCalendarMsgData) mListData.get(position)).getPart())
									|| "2".equals(((AttendanceCalendarMsgData) mListData.get(position)).getPart())) {
								holder.topLayout.setVisibility(View.VISIBLE);
								holder.topText.setText("下午签到");
							} else {
								holder.topLayout.setVisibility(View.GONE);
							}
						} else if ("4".equals(((AttendanceCalendarMsgData) mListData.get(position - 1))
								.getPart())) {
							holder.topLayout.setVisibility(View.GONE);
						} else {
							holder.topLayout.setVisibility(View.VISIBLE);
							if ("1".equals(attendanceCalendarMsgData.getPart())
									|| "3".equals(attendanceCalendarMsgData.getPart())) {
								holder.topText.setText("上午签到");
							} else if ("2".equals(attendanceCalendarMsgData.getPart())
									|| "4".equals(attendanceCalendarMsgData.getPart())) {
								holder.topText.setText("下午签到");
							}
						}
					}
				} else {
					// In the shift form, only row 0 shows a heading and the fix link. The heading
					// text is set only when a shift name exists; otherwise the text already in the
					// view stays.
					if (position == 0) {
						holder.topLayout.setVisibility(View.VISIBLE);
						holder.tvFix.setVisibility(View.VISIBLE);
						if (!StringUtil.isEmpty(mSubName)) {
							holder.topText.setText("班次：" + mSubName);
						}
					} else {
						holder.topLayout.setVisibility(View.GONE);
						holder.tvFix.setVisibility(View.GONE);
					}
				}
				// 打卡
				if ("1".equals(attendanceCalendarMsgData.getType())) {
					holder.arrow.setVisibility(View.INVISIBLE);
					if (attendanceCalendarMsgData.getTime() != null) {
						// The record time is in seconds, so it is scaled to milliseconds before
						// formatting; "1500000000" becomes 1500000000000.
						holder.time.setText(DateUtil.getHourAndMin(Long.parseLong(attendanceCalendarMsgData.getTime())
								* 1000));
					}
					holder.approvalLayout.setVisibility(View.VISIBLE);
					holder.approval.setText("申诉");
					holder.approval.setTextColor(mContext.getResources().getColor(R.color.schedule_content));

					// Status "0" overwrites the time with the none text. Statuses "6" and "7" hide
					// the appeal area. Any status not listed keeps the appeal area visible and
					// leaves the message text from the recycled view unchanged.
					if ("0".equals(attendanceCalendarMsgData.getStatus())) { // 未打卡
						holder.msg.setText("未打卡");
						holder.time.setText("无");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.attendance_calendar_red));
					} else if ("1".equals(attendanceCalendarMsgData.getStatus())) { // 迟到
						holder.msg.setText("迟到");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.attendance_calendar_red));
					} else if ("2".equals(attendanceCalendarMsgData.getStatus())) { // 早退
						holder.msg.setText("早退");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.attendance_calendar_red));
					} else if ("6".equals(attendanceCalendarMsgData.getStatus())) { // 正常打卡
						holder.approvalLayout.setVisibility(View.INVISIBLE);
						holder.msg.setText("打卡");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
					} else if ("7".equals(attendanceCalendarMsgData.getStatus())) { // 正常打卡
						holder.approvalLayout.setVisibility(View.INVISIBLE);
						holder.msg.setText("打卡");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
					}
				} else if ("2".equals(attendanceCalendarMsgData.getType())) {
					holder.approvalLayout.setVisibility(View.INVISIBLE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.time.setText("无");
					if ("1".equals(attendanceCalendarMsgData.getApproval_type())) {
						holder.msg.setText("出差");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
					} else if ("2".equals(attendanceCalendarMsgData.getApproval_type())) {
						holder.msg.setText("请假");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
					} else if ("3".equals(attendanceCalendarMsgData.getApproval_type())) {
						holder.msg.setText("外出");
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
					} else if ("4".equals(attendanceCalendarMsgData.getApproval_type())) {
						if (isMy) {// 如果是自己的考勤单
							holder.msg.setText("");
						} else {
							holder.msg.setText("已申诉");
						}
						if ("1".equals(attendanceCalendarMsgData.getPart())
								|| "3".equals(attendanceCalendarMsgData.getPart())) {
							holder.time.setText("上午");
						} else if ("2".equals(attendanceCalendarMsgData.getPart())
								|| "4".equals(attendanceCalendarMsgData.getPart())) {
							holder.time.setText("下午");
						}
						holder.msg.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
						holder.approvalLayout.setVisibility(View.VISIBLE);
						holder.approval.setText("已申诉");
						holder.approval.setTextColor(mContext.getResources().getColor(R.color.schedule_notbusy_text));
					}
				}

				// Parts "1" and "4" get the sign-in or on-duty label, and parts "2" and "3" get
				// the sign-out or off-duty label. This pairing differs from the headings above,
				// which group parts 1 and 3 as morning and parts 2 and 4 as afternoon.
				if ("1".equals(attendanceCalendarMsgData.getPart())) {
					if (mFormType == 0) {
						holder.text.setText("签到时间:");
					} else {
						holder.text.setText("上班:");
					}
				} else if ("2".equals(attendanceCalendarMsgData.getPart())) {
					if (mFormType == 0) {
						holder.text.setText("签退时间:");
					} else {
						holder.text.setText("下班:");
					}
				} else if ("3".equals(attendanceCalendarMsgData.getPart())) {
					if (mFormType == 0) {
						holder.text.setText("签退时间:");
					} else {
						holder.text.setText("下班:");
					}
				} else if ("4".equals(attendanceCalendarMsgData.getPart())) {
					if (mFormType == 0) {
						holder.text.setText("签到时间:");
					} else {
						holder.text.setText("上班:");
					}
				}

				// A cheat flag of "1" shows the device-exception note, which opens the exception
				// screen when tapped.
				if ("1".equals(attendanceCalendarMsgData.getCheat())) {
					holder.note.setVisibility(View.VISIBLE);
				} else {
					holder.note.setVisibility(View.GONE);
				}

				// This runs after every branch above, so for someone else's record it overrides
				// any earlier choice to show the appeal area.
				if (!isMy) {
					holder.approvalLayout.setVisibility(View.INVISIBLE);
				}

				// 设备异常监听
				holder.note.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext, AttendanceDeviceErrorActivity.class);
						in.putExtra("groupId", attendanceCalendarMsgData.getGroup_id());
						in.putExtra("deviceId", attendanceCalendarMsgData.getCheat_device_id());
						in.putExtra("setUid", userId);
						mContext.startActivity(in);
					}
				});

				// 打卡异常补录监听
				holder.tvFix.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext, AttendanceFixDataActivity.class);
						// The fix-data screen is given only the calendar id of the record in the
						// first row, because later rows hide this link.
						in.putExtra("attendance_id", attendanceCalendarMsgData.getAtten_calendar_id());
						mContext.startActivity(in);
					}
				});

				// 申诉监听
				holder.approvalLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping does nothing for approval type "4". Otherwise the record goes to
						// the hosting activity, so this adapter must be created with an
						// AttendanceCalendarActivity as its context.
						if (!"4".equals(attendanceCalendarMsgData.getApproval_type())) {
							// 假如不是已申诉状态则可以申诉
							((AttendanceCalendarActivity) mContext).sendApproval(attendanceCalendarMsgData);
						}
					}
				});
			} else if (mListData.get(position) instanceof LegworkRecordData) {
				// The field sign-in heading appears on row 0 and on the first field record that
				// follows a clock record; consecutive field records share that heading.
				if (position == 0) {
					legworkHolder.legworkTop.setVisibility(View.VISIBLE);
				} else {
					if (mListData.get(position - 1) instanceof AttendanceCalendarMsgData) {
						legworkHolder.legworkTop.setVisibility(View.VISIBLE);
					} else {
						legworkHolder.legworkTop.setVisibility(View.GONE);
					}
				}

				LegworkRecordData record = (LegworkRecordData) mListData.get(position);
				// As with clock records, the time is parsed as seconds and multiplied by 1000
				// before it is formatted.
				legworkHolder.legworkTime.setText("签到时间:"
						+ DateUtil.getHourAndMin(Long.parseLong(record.getTime()) * 1000));
				legworkHolder.legworkAddress.setText(record.getAddress());
				// The attachment is a JSON array string, and only the "thumb" of its first element
				// is loaded. On a parse error the trace is printed and the image stays visible
				// without a new image, so it may still show a recycled picture.
				if (!StringUtil.isEmpty(record.getAttachment())) {
					legworkHolder.legworkImage.setVisibility(View.VISIBLE);
					try {
						JSONArray array = new JSONArray(record.getAttachment());
						if (array.length() > 0) {
							String url = array.getJSONObject(0).getString("thumb");
							ImageLoaderInterface.imageLoader.displayImage(url, legworkHolder.legworkImage,
									ImageLoaderInterface.optionEventImage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					legworkHolder.legworkImage.setVisibility(View.GONE);
				}
			}

		}

		return convertView;
	}

	/**
	 * Caches the clock-row views and is stored as the row's tag; getView checks its class to
	 * decide whether a recycled row can be reused.
	 */
	class ViewHolder {
		TextView text; // 签到/签退或上班/下班标签
		TextView time; // 打卡时间
		TextView msg; // 消息
		TextView note; // 设备异常提示
		TextView approval;
		TextView topText;
		TextView tvFix; // 异常补录
		ImageView arrow;
		/**
		 * Holds the appeal text and is the click target for appeals; it is hidden for normal
		 * clock-ins, approval records other than type "4", and all records that are not the user's
		 * own.
		 */
		LinearLayout approvalLayout;
		RelativeLayout topLayout; // top布局，展示上午、下午及班次
	}

	/**
	 * Caches the field sign-in row views, and the tag class check in getView keeps these rows
	 * apart from ViewHolder rows.
	 */
	class LegworkHolder {
		TextView legworkTime;
		TextView legworkAddress;
		ImageView legworkImage;
		LinearLayout legworkTop;
	}
}
