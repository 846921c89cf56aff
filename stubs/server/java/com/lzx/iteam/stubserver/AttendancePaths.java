// Stand-in for the app server's attendance paths (event host): points (forms) of a group, their shifts and roster, today's face, punches, alerts.
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AttendancePaths {

	private static final Map<Store, AttendancePaths> BY_STORE = new java.util.WeakHashMap<Store, AttendancePaths>();

	/** 该服务器的考勤状态 (测试读取) */
	public static synchronized AttendancePaths of(Store store) {
		return BY_STORE.get(store);
	}


	/** 一个考勤点 (固定时间 form_type 0) */
	public static class Form {
		public long id;
		public Store.Group group;
		public String name, address, longitude, latitude, deviation, workDate, wifi;
		public String start, end, noonEnd, noonStart;
		public int formType;
		/** 成员: members 参数里的对象 */
		public final List<JSONObject> members = new ArrayList<JSONObject>();
		final Set<Long> alertOff = new HashSet<Long>();

		boolean hasMember(long userId) {
			for (JSONObject m : members) {
				if (String.valueOf(userId).equals(str(m.get("user_id")))) return true;
			}
			return false;
		}
	}

	/** 排班考勤点的一个班次 */
	public static class Shift {
		public long id;
		public Form form;
		public String name, start, end, noonEnd, noonStart;
	}

	/** 排班: 某成员某天上某班 */
	public static class Duty {
		public long id, userId;
		public Shift shift;
		public long date;
	}

	/** 一台考勤设备 (某人在某团队) */
	public static class Device {
		public long id, userId, groupId;
		public String name, type, number;
		public boolean isDefault;
	}

	/** 一次打卡 */
	public static class Punch {
		public long id, userId, formId, time, dutyId;
		public int type, status;
		public String latitude, longitude, deviceNumber;
		/** 用了不是默认设备的设备打卡 */
		public long cheatDeviceId;
	}

	final Store store;
	public final Map<Long, Form> forms = new LinkedHashMap<Long, Form>();
	public final List<Punch> punches = new ArrayList<Punch>();
	public final List<Shift> shifts = new ArrayList<Shift>();
	public final List<Duty> duties = new ArrayList<Duty>();
	public final List<Device> devices = new ArrayList<Device>();
	/** 管理员允许换设备的 "团队:用户"; 没绑过设备的人总可以绑 */
	final Set<String> deviceOpen = new HashSet<String>();
	/** 日历上一人一点一天的 id */
	final Map<String, Long> calendarIds = new java.util.HashMap<String, Long>();

	private AttendancePaths(Store store) {
		this.store = store;
	}

	static void register(final StubServer server) {
		final AttendancePaths a = new AttendancePaths(server.store);
		synchronized (AttendancePaths.class) {
			BY_STORE.put(server.store, a);
		}

		Handler create = new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				a.admin(g, r);
				Form f = new Form();
				f.id = a.store.newId();
				f.group = g;
				f.formType = r.path.contains("elastic") ? 1 : 0;
				a.fill(f, r);
				a.forms.put(f.id, f);
				return Json.obj("attendance_form_id", String.valueOf(f.id));
			}
		};
		server.on("/api/v2/event/attendance/new", create);
		// 排班考勤点: 带班次, 回复班次及其 _id
		server.on("/api/event/elastic/new", new Handler() {
			@SuppressWarnings("unchecked")
			public Object handle(Req r) throws Fail {
				Map<String, Object> reply = (Map<String, Object>) create.handle(r);
				Form f = a.forms.get(Long.parseLong((String) reply.get("attendance_form_id")));
				List<Object> subs = new ArrayList<Object>();
				try {
					for (Object o : (JSONArray) new JSONParser().parse(r.need("sub_forms"))) {
						JSONObject j = (JSONObject) o;
						Shift sh = new Shift();
						sh.id = a.store.newId();
						sh.form = f;
						sh.name = str(j.get("sub_name"));
						sh.start = str(j.get("start_work_time"));
						sh.end = str(j.get("end_work_time"));
						if ("1".equals(str(j.get("is_quartic")))) {
							sh.noonEnd = str(j.get("noon_end_time"));
							sh.noonStart = str(j.get("noon_start_time"));
						}
						a.shifts.add(sh);
						subs.add(a.shiftJson(sh));
					}
				} catch (org.json.simple.parser.ParseException e) {
					throw new Fail(StubServer.ERR_INPUT, "参数错误 sub_forms");
				}
				reply.put("sub_forms", subs);
				return reply;
			}
		});

		// 排班: status 0 休息 (删去), 1 新排, 2 换班
		server.on("/api/event/elastic/set", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("form_id"));
				a.admin(f.group, r);
				int status = (int) r.needLong("status");
				Duty d = null;
				if (status != 1) {
					for (Duty x : a.duties) {
						if (String.valueOf(x.id).equals(r.get("sub_attendance_id"))) d = x;
					}
					if (d == null) throw new Fail(StubServer.ERR_INPUT, "排班不存在");
					if (status == 0) {
						a.duties.remove(d);
						return null;
					}
				} else {
					d = new Duty();
					d.id = a.store.newId();
					String entry = r.need("attendance_id");
					for (JSONObject m : f.members) {
						if (entry.equals(str(m.get("_id")))) d.userId = ApprovalPaths.parse(str(m.get("user_id")));
					}
					if (d.userId <= 0) throw new Fail(StubServer.ERR_INPUT, "成员不在考勤点");
					d.date = r.needLong("date");
				}
				long shiftId = ApprovalPaths.parse(r.need("sub_form_id"));
				Shift shift = null;
				for (Shift sh : a.shifts) {
					if (sh.id == shiftId && sh.form == f) shift = sh;
				}
				if (shift == null) throw new Fail(StubServer.ERR_INPUT, "班次不存在");
				d.shift = shift;
				if (status == 1) a.duties.add(d);
				return Json.obj("sub_attendance_id", String.valueOf(d.id));
			}
		});

		server.on("/api/v2/event/attendance/update", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("attendance_form_id"));
				a.admin(f.group, r);
				a.fill(f, r);
				return Json.obj("attendance_form_id", String.valueOf(f.id));
			}
		});

		// 团队的考勤点
		server.on("/api/v3/event/attendance/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				List<Object> list = new ArrayList<Object>();
				for (Form f : a.forms.values()) {
					if (f.group != g) continue;
					Map<String, Object> m = Json.obj("_id", String.valueOf(f.id), "deviation", f.deviation,
							"name", f.name, "member_count", String.valueOf(f.members.size()),
							"longitude", f.longitude, "latitude", f.latitude, "address", f.address,
							"work_date", f.workDate, "form_type", f.formType, "start_work_time", f.start,
							"end_work_time", f.end, "wifi", f.wifi);
					if (f.noonStart != null) {
						m.put("noon_start_time", f.noonStart);
						m.put("noon_end_time", f.noonEnd);
					}
					if (f.formType == 1) {
						// 排班考勤点的班次, 点的表单由此打开, 修改, 删除班次
						List<Object> subs = new ArrayList<Object>();
						for (Shift sh : a.shifts) {
							if (sh.form == f) subs.add(a.shiftJson(sh));
						}
						m.put("sub_forms", subs);
					}
					list.add(m);
				}
				return Json.obj("attendances", list);
			}
		});

		server.on("/api/event/attendance/del", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("attendance_form_id"));
				a.admin(f.group, r);
				a.forms.remove(f.id);
				return null;
			}
		});

		server.on("/api/event/attendance/member_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("attendance_form_id"));
				List<Object> list = new ArrayList<Object>();
				for (JSONObject m : f.members) {
					list.add(Json.obj("user_id", str(m.get("user_id")), "user_name", str(m.get("contact_name")),
							"user_image", str(m.get("user_image")), "deviation", str(m.get("deviation")),
							"_id", str(m.get("_id")), "contact_id", str(m.get("contact_id"))));
				}
				return Json.obj("members", list);
			}
		});

		// 我所在的考勤点及今天的打卡
		server.on("/api/v3/event/attendance/face", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> list = new ArrayList<Object>();
				for (Form f : a.forms.values()) {
					if (!f.hasMember(u.id)) continue;
					Store.Contact me = a.store.memberOf(f.group, u);
					Map<String, Object> records = Json.obj("1", "0", "2", "0");
					if (f.noonStart != null) {
						records.put("3", "0");
						records.put("4", "0");
					}
					long dayBegin = dayBegin(System.currentTimeMillis());
					for (Punch p : a.punches) {
						if (p.userId == u.id && p.formId == f.id && p.time >= dayBegin) {
							records.put(String.valueOf(p.type), String.valueOf(p.time));
						}
					}
					Map<String, Object> m = Json.obj("form_id", String.valueOf(f.id), "name", f.name,
							"deviation", f.deviation, "longitude", f.longitude, "latitude", f.latitude,
							"address", f.address, "group_id", String.valueOf(f.group.id), "group_name", f.group.name,
							"is_alert", f.alertOff.contains(u.id) ? "0" : "1",
							"is_admin", me != null && !"1".equals(me.userType) ? "1" : "0",
							"member_count", String.valueOf(f.members.size()), "work_date", f.workDate,
							"is_legwork", ContactsManagePaths.limits(f.group).get("legwork_status"), "form_type", f.formType,
							"start_work_time", f.start, "end_work_time", f.end, "records", records);
					if (f.wifi != null && f.wifi.length() > 0) {
						m.put("wifi", f.wifi);
					}
					if (f.noonStart != null) {
						m.put("noon_start_time", f.noonStart);
						m.put("noon_end_time", f.noonEnd);
					}
					if (f.formType == 1) {
						// 今天排给我的班次及其打卡
						List<Object> subs = new ArrayList<Object>();
						for (Duty d : a.duties) {
							if (d.userId != u.id || d.shift.form != f || d.date != dayBegin) continue;
							Map<String, Object> rec = Json.obj("1", 0L, "2", 0L);
							if (d.shift.noonStart != null) {
								rec.put("3", 0L);
								rec.put("4", 0L);
							}
							for (Punch p : a.punches) {
								if (p.dutyId == d.id) rec.put(String.valueOf(p.type), p.time);
							}
							Map<String, Object> sj = a.shiftJson(d.shift);
							sj.put("sub_attendance_id", String.valueOf(d.id));
							sj.put("date", d.date);
							sj.put("records", rec);
							subs.add(sj);
						}
						m.put("sub_forms", subs);
					}
					list.add(m);
				}
				return Json.obj("attendances", list);
			}
		});

		// 打卡: 时间为现在, 状态对照考勤点时间 (1 迟到, 2 早退, 6 正常签到, 7 正常签退)
		server.on("/api/v3/event/attendance/do", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Duty duty = null;
				if ("1".equals(r.get("form_type"))) {
					for (Duty d : a.duties) {
						if (String.valueOf(d.id).equals(r.get("at_id")) && d.userId == u.id
								&& String.valueOf(d.shift.id).equals(r.get("at_form_id"))) duty = d;
					}
					if (duty == null) throw new Fail(StubServer.ERR_INPUT, "排班不存在");
				}
				Form f = duty != null ? duty.shift.form : a.form(r.get("at_form_id"));
				if (!f.hasMember(u.id)) {
					throw new Fail(StubServer.ERR_INPUT, "您不在该考勤点");
				}
				int type = (int) r.needLong("attendance_type");
				String noon = duty != null ? duty.shift.noonStart : f.noonStart;
				if (type < 1 || type > 4 || (type > 2 && noon == null)) {
					throw new Fail(StubServer.ERR_INPUT, "参数错误 attendance_type");
				}
				long now = System.currentTimeMillis();
				for (Punch p : a.punches) {
					if (p.userId == u.id && p.formId == f.id && p.type == type && p.dutyId == (duty == null ? 0 : duty.id)
							&& (duty != null || p.time >= dayBegin(now))) {
						throw new Fail(StubServer.ERR_INPUT, "今天已经打过卡");
					}
				}
				Punch p = new Punch();
				p.id = a.store.newId();
				p.userId = u.id;
				p.formId = f.id;
				p.type = type;
				p.time = now / 1000;
				p.latitude = r.get("latitude");
				p.longitude = r.get("longitude");
				p.deviceNumber = r.get("device_number");
				int minute = minuteOfDay(now);
				String due = type == 1 ? f.start : type == 2 ? f.end : type == 3 ? f.noonEnd : f.noonStart;
				if (duty != null) {
					p.dutyId = duty.id;
					Shift sh = duty.shift;
					due = type == 1 ? sh.start : type == 2 ? sh.end : type == 3 ? sh.noonEnd : sh.noonStart;
				}
				boolean in = type == 1 || type == 4;
				if (in) {
					p.status = minute > minutes(due) ? 1 : 6;
				} else {
					p.status = minute < minutes(due) ? 2 : 7;
				}
				Device def = a.defaultDevice(u.id, f.group.id);
				if (def != null && !def.number.equals(p.deviceNumber)) {
					p.cheatDeviceId = a.device(u.id, f.group.id, p.deviceNumber, r.get("device_name", ""), false).id;
				}
				a.punches.add(p);
				return null;
			}
		});

		// 一个人一个月在该考勤点的日历: 每天的打卡, 覆盖这天的已同意审批, 外勤
		server.on("/api/v3/event/attendance/user_statistics", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				Form f = a.form(r.get("attendance_form_id"));
				long uid = ApprovalPaths.parse(r.need("attendance_uid"));
				Calendar c = monthStart(r.need("month"));
				int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				List<Object> list = new ArrayList<Object>();
				for (int d = 1; d <= days; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
					long begin = c.getTimeInMillis() / 1000, end = begin + 86400;
					List<Object> items = new ArrayList<Object>();
					String status = "6";
					for (Punch p : a.punches) {
						if (p.userId != uid || p.formId != f.id || p.time < begin || p.time >= end) continue;
						if (p.status == 1 || p.status == 2) status = String.valueOf(p.status);
						items.add(Json.obj("type", "1", "part", String.valueOf(p.type), "detail", Json.obj("_id",
								String.valueOf(p.id), "status", String.valueOf(p.status), "form_id", String.valueOf(f.id),
								"longitude", p.longitude, "latitude", p.latitude, "date", String.valueOf(begin), "part",
								String.valueOf(p.type), "time", String.valueOf(p.time), "cheat",
								p.cheatDeviceId == 0 ? "0" : "1", "cheat_device_id", String.valueOf(p.cheatDeviceId))));
					}
					ApprovalPaths ap = ApprovalPaths.of(a.store);
					for (ApprovalPaths.Approval x : ap.approvals.values()) {
						if (x.userId != uid || x.groupId != g.id || x.status != 1 || x.cancel == 1) continue;
						Map<String, Object> json = ap.json(x);
						if (!ap.covers(x, begin)) continue;
						status = String.valueOf(x.type + 2);
						items.add(Json.obj("type", "2", "detail", Json.obj("_id", String.valueOf(x.id),
								"approval_status", String.valueOf(x.status), "approval_reason", x.reason,
								"approval_type", String.valueOf(x.type), "approval_done_time", x.doneTime,
								"approval_form_id", String.valueOf(f.id), "approve_admin", String.valueOf(x.approveAdmin),
								"approval_start_time", json.get("approval_start_time"), "approval_time", x.time,
								"approval_start_part", String.valueOf(json.get("approval_start_part")),
								"approval_end_time", json.get("approval_end_time"),
								"approval_end_part", String.valueOf(json.get("approval_end_part")),
								"approval_day", json.get("approval_day"), "approval_leave_type",
								String.valueOf(x.leaveType))));
					}
					List<Object> legwork = new ArrayList<Object>();
					for (LegworkPaths.Record rec : LegworkPaths.of(a.store).records) {
						if (rec.userId != uid || rec.groupId != g.id || rec.time < begin || rec.time >= end) continue;
						legwork.add(Json.obj("time", String.valueOf(rec.time), "remark", rec.remark, "longitude",
								rec.longitude, "latitude", rec.latitude, "address", rec.address, "day", String.valueOf(d)));
					}
					if (items.isEmpty() && legwork.isEmpty()) continue;
					list.add(Json.obj("_id", a.calendarId(uid, f.id, begin), "status", status, "day",
							String.valueOf(d), "is_legwork", legwork.isEmpty() ? "0" : "1", "items", items,
							"legwork", legwork));
				}
				return Json.obj("attendance_calendars", list);
			}
		});

		// 申请选日期: 我在该团队的考勤点 (固定时间的只能选工作日) 和这个月已申请的日子 (3 出差, 4 请假, 5 外出)
		server.on("/api/event/attendance/approval_calendar", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				long uid = r.user().id;
				Form f = null;
				for (Form x : a.forms.values()) {
					if (x.group == g && x.hasMember(uid)) f = x;
				}
				Calendar c = monthStart(r.need("month"));
				int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				ApprovalPaths ap = ApprovalPaths.of(a.store);
				List<Object> list = new ArrayList<Object>();
				for (int d = 1; d <= days; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
					long begin = c.getTimeInMillis() / 1000;
					int status = 0;
					for (ApprovalPaths.Approval x : ap.approvals.values()) {
						if (x.userId != uid || x.groupId != g.id || x.type == 4 || x.status == 2 || x.cancel == 1) continue;
						if (ap.covers(x, begin)) status = x.type + 2;
					}
					if (status == 0) continue;
					list.add(Json.obj("_id", a.calendarId(uid, f == null ? 0 : f.id, begin), "day", d, "status", status));
				}
				// 不在考勤点的人没有工作日的限制
				return Json.obj("attendance_form", Json.obj("form_type", f == null ? 1 : f.formType, "date",
						f == null ? "" : f.workDate), "attendance_calendars", list);
			}
		});

		// 勤奋榜: 每天签退减签到的小时数, 按天平均 (ranking) 或合计 (total_ranking), 从高到低
		Handler rank = new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				boolean total = r.path.endsWith("/total_ranking");
				List<Object[]> rows = new ArrayList<Object[]>();
				for (Store.Contact c : g.contacts) {
					if (c.userId == 0) continue;
					Map<String, long[]> days = new java.util.HashMap<String, long[]>();
					for (Punch p : a.punches) {
						Form f = a.forms.get(p.formId);
						if (p.userId != c.userId || f == null || f.group != g || (p.type != 1 && p.type != 2)) continue;
						String key = p.formId + ":" + p.dutyId + ":" + dayBegin(p.time * 1000);
						if (!days.containsKey(key)) days.put(key, new long[2]);
						days.get(key)[p.type - 1] = p.time;
					}
					double hours = 0;
					int worked = 0;
					for (long[] d : days.values()) {
						if (d[0] > 0 && d[1] > d[0]) {
							hours += (d[1] - d[0]) / 3600.0;
							worked++;
						}
					}
					double value = total ? hours : (worked == 0 ? 0 : hours / worked);
					rows.add(new Object[] { c, value });
				}
				java.util.Collections.sort(rows, new java.util.Comparator<Object[]>() {
					public int compare(Object[] x, Object[] y) {
						return Double.compare((Double) y[1], (Double) x[1]);
					}
				});
				List<Object> list = new ArrayList<Object>();
				for (Object[] row : rows) {
					Store.Contact c = (Store.Contact) row[0];
					Store.User cu = a.store.userById(c.userId);
					list.add(Json.obj("user_id", String.valueOf(c.userId), "user_name", c.name != null ? c.name
							: ApprovalPaths.name(cu), total ? "total_work_hour" : "work_hour",
							String.format(java.util.Locale.US, "%.1f", (Double) row[1])));
				}
				return Json.obj("rank", list);
			}
		};
		server.on("/api/event/attendance/ranking", rank);
		server.on("/api/event/attendance/total_ranking", rank);

		// 团队一个月的考勤统计 (管理员): 每个成员到今天为止的出勤, 迟到早退, 已同意的审批天数, 外勤
		server.on("/api/v3/event/attendance/analysis", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				a.admin(g, r);
				Form f = a.form(r.get("attendance_form_id"));
				List<Object> list = new ArrayList<Object>();
				for (JSONObject m : f.members) {
					long uid = ApprovalPaths.parse(str(m.get("user_id")));
					Store.User mu = a.store.userById(uid);
					Month t = a.month(g, f, uid, r.need("month"));
					double[] leave = t.leave;
					double leaveDays = leave[0] + leave[1] + leave[2] + leave[3] + leave[4];
					list.add(Json.obj("user_id", String.valueOf(uid), "user_name", str(m.get("contact_name")),
							"user_image", mu == null ? "" : mu.avatar, "approval_leave_type_0", num(leave[0]),
							"approval_leave_type_1", num(leave[1]), "approval_leave_type_2", num(leave[2]),
							"approval_leave_type_3", num(leave[3]), "approval_leave_type_4", num(leave[4]),
							"work_be_late", String.valueOf(t.late), "work_be_late_count", String.valueOf(t.lateCount),
							"work_leave_early", String.valueOf(t.early), "work_leave_early_count",
							String.valueOf(t.earlyCount), "legwork_count", String.valueOf(t.legwork), "approval_out",
							num(t.out), "approval_business", num(t.business), "work_day", String.valueOf(t.work),
							"approval_leave", num(leaveDays), "un_work", num(t.absent()),
							"total", String.valueOf(t.required)));
				}
				return Json.obj("members", list);
			}
		});

		// 我在该团队的考勤设备; is_open 1 可以绑定或更换默认设备
		server.on("/api/event/attendance/my_devices", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				long uid = r.user().id;
				List<Object> list = new ArrayList<Object>();
				for (Device d : a.devices) {
					if (d.userId == uid && d.groupId == g.id) {
						list.add(Json.obj("id", String.valueOf(d.id), "device_name", d.name, "device_type", d.type,
								"device_number", d.number, "group_default", d.isDefault ? "1" : "0"));
					}
				}
				return Json.obj("is_open", a.isOpen(uid, g.id) ? 1 : 0, "devices", list);
			}
		});

		// 绑定本机为默认设备, 或把历史设备设为默认; 之后再换要管理员允许
		Handler setDefault = new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				long uid = r.user().id;
				if (!a.isOpen(uid, g.id)) {
					throw new Fail(StubServer.ERR_INPUT, "更换设备需管理员允许");
				}
				Device chosen = null;
				if (r.path.endsWith("/insert_new_default_devices")) {
					chosen = a.device(uid, g.id, r.need("device_number"), r.get("device_name", ""), false);
				} else {
					for (Device d : a.devices) {
						if (String.valueOf(d.id).equals(r.get("device_id")) && d.userId == uid && d.groupId == g.id) {
							chosen = d;
						}
					}
					if (chosen == null) throw new Fail(StubServer.ERR_INPUT, "设备不存在");
				}
				for (Device d : a.devices) {
					if (d.userId == uid && d.groupId == g.id) d.isDefault = d == chosen;
				}
				a.deviceOpen.remove(g.id + ":" + uid);
				return null;
			}
		};
		server.on("/api/event/attendance/insert_new_default_devices", setDefault);
		server.on("/api/event/attendance/set_default_devices", setDefault);

		server.on("/api/event/attendance/devices_status", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				return Json.obj("is_open", a.isOpen(ApprovalPaths.parse(r.need("attendance_uid")), g.id) ? 1 : 0);
			}
		});

		server.on("/api/event/attendance/switch_set_device", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				a.admin(g, r);
				String key = g.id + ":" + ApprovalPaths.parse(r.need("attendance_uid"));
				if ("1".equals(r.need("is_open"))) {
					a.deviceOpen.add(key);
				} else {
					a.deviceOpen.remove(key);
				}
				return null;
			}
		});

		// 打卡设备异常: 该人的默认设备和打卡用的设备
		server.on("/api/event/attendance/get_exception_device", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				long uid = ApprovalPaths.parse(r.need("set_uid"));
				List<Object> list = new ArrayList<Object>();
				for (Device d : a.devices) {
					if (d.userId == uid && d.groupId == g.id
							&& (d.isDefault || String.valueOf(d.id).equals(r.get("device_id")))) {
						list.add(Json.obj("id", String.valueOf(d.id), "device_name", d.name, "device_type", d.type,
								"device_number", d.number, "is_default", d.isDefault ? 1 : 0));
					}
				}
				return Json.obj("devices", list);
			}
		});

		// 在线修复一天: 按现在的考勤时间和已同意的签到申诉重算这天的打卡状态; ok 1 有改动, 0 没发现问题
		server.on("/api/event/attendance/fix", new Handler() {
			public Object handle(Req r) throws Fail {
				long uid = r.user().id;
				String key = null;
				for (Map.Entry<String, Long> e : a.calendarIds.entrySet()) {
					if (String.valueOf(e.getValue()).equals(r.get("cal_id")) && e.getKey().startsWith(uid + ":")) {
						key = e.getKey();
					}
				}
				if (key == null) throw new Fail(StubServer.ERR_INPUT, "考勤记录不存在");
				String[] k = key.split(":");
				long formId = Long.parseLong(k[1]), begin = Long.parseLong(k[2]);
				Form f = a.forms.get(formId);
				int changed = 0;
				for (Punch p : a.punches) {
					if (f == null || p.userId != uid || p.formId != formId || p.time < begin || p.time >= begin + 86400
							|| p.dutyId != 0) {
						continue;
					}
					boolean in = p.type == 1 || p.type == 4;
					String due = p.type == 1 ? f.start : p.type == 2 ? f.end : p.type == 3 ? f.noonEnd : f.noonStart;
					int minute = minuteOfDay(p.time * 1000);
					int status = in ? (minute > minutes(due) ? 1 : 6) : (minute < minutes(due) ? 2 : 7);
					for (ApprovalPaths.Approval x : ApprovalPaths.of(a.store).approvals.values()) {
						if (x.type == 4 && x.status == 1 && String.valueOf(p.id).equals(x.attenRecordId)) {
							status = in ? 6 : 7;
						}
					}
					if (status != p.status) {
						p.status = status;
						changed++;
					}
				}
				return Json.obj("ok", changed > 0 ? 1 : 0);
			}
		});

		// 我这个月的排班 (date: 月初零点秒), 按日期
		server.on("/api/event/elastic/me", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("form_id"));
				long uid = r.user().id;
				long begin = r.needLong("date");
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(begin * 1000);
				c.add(Calendar.MONTH, 1);
				long end = c.getTimeInMillis() / 1000;
				List<Duty> mine = new ArrayList<Duty>();
				for (Duty d : a.duties) {
					if (d.userId == uid && d.shift.form == f && d.date >= begin && d.date < end) mine.add(d);
				}
				java.util.Collections.sort(mine, new java.util.Comparator<Duty>() {
					public int compare(Duty x, Duty y) {
						return Long.compare(x.date, y.date);
					}
				});
				List<Object> list = new ArrayList<Object>();
				for (Duty d : mine) {
					Map<String, Object> m = a.shiftJson(d.shift);
					m.put("date", d.date);
					list.add(m);
				}
				return Json.obj("sub_attendances", list);
			}
		});

		// 排班表: 考勤点每个成员 ("名字:成员条目 _id", 按成员顺序) 从 date 起 30 天的排班
		server.on("/api/event/elastic/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("form_id"));
				a.admin(f.group, r);
				long begin = r.needLong("date");
				long end = begin + 30 * 86400L;
				Map<String, Object> rows = new LinkedHashMap<String, Object>();
				for (JSONObject m : f.members) {
					long uid = ApprovalPaths.parse(str(m.get("user_id")));
					List<Object> days = new ArrayList<Object>();
					for (Duty d : a.duties) {
						if (d.userId == uid && d.shift.form == f && d.date >= begin && d.date < end) {
							days.add(Json.obj("date", String.valueOf(d.date), "sub_attendance_id", String.valueOf(d.id),
									"sub_form_id", String.valueOf(d.shift.id)));
						}
					}
					rows.put(str(m.get("contact_name")) + ":" + str(m.get("_id")), days);
				}
				return Json.obj("sub_attendances", rows);
			}
		});

		// 把这些成员 (5001 的 data) 移出团队的考勤点
		server.on("/api/v3/event/attendance/remove_member", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				a.admin(g, r);
				Set<String> ids = new HashSet<String>(java.util.Arrays.asList(r.need("members").split(",")));
				int removed = 0;
				for (Form f : a.forms.values()) {
					if (f.group != g) continue;
					for (java.util.Iterator<JSONObject> it = f.members.iterator(); it.hasNext();) {
						if (ids.contains(str(it.next().get("user_id")))) {
							it.remove();
							removed++;
						}
					}
				}
				return Json.obj("ok", removed > 0 ? 1 : 0);
			}
		});

		server.on("/api/event/elastic/update", new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("attendance_form_id"));
				a.admin(f.group, r);
				a.fill(f, r);
				return Json.obj("attendance_form_id", String.valueOf(f.id));
			}
		});

		// 排班考勤点的班次: 新建, 修改, 删除 (删除时其排班也删去)
		Handler clock = new Handler() {
			public Object handle(Req r) throws Fail {
				Form f = a.form(r.get("form_id"));
				a.admin(f.group, r);
				Shift sh = null;
				if (r.path.endsWith("/new_clock")) {
					sh = new Shift();
					sh.id = a.store.newId();
					sh.form = f;
				} else {
					for (Shift x : a.shifts) {
						if (x.form == f && String.valueOf(x.id).equals(r.get("sub_id"))) sh = x;
					}
					if (sh == null) throw new Fail(StubServer.ERR_INPUT, "班次不存在");
				}
				if (r.path.endsWith("/del_clock")) {
					a.shifts.remove(sh);
					for (java.util.Iterator<Duty> it = a.duties.iterator(); it.hasNext();) {
						if (it.next().shift == sh) it.remove();
					}
					return null;
				}
				sh.name = r.need("sub_name");
				sh.start = r.need("start_work_time");
				sh.end = r.need("end_work_time");
				boolean quartic = "1".equals(r.get("is_quartic"));
				sh.noonEnd = quartic ? r.need("noon_end_time") : null;
				sh.noonStart = quartic ? r.need("noon_start_time") : null;
				if (!a.shifts.contains(sh)) a.shifts.add(sh);
				return Json.obj("sub_id", String.valueOf(sh.id));
			}
		};
		server.on("/api/event/elastic/new_clock", clock);
		server.on("/api/event/elastic/update_clock", clock);
		server.on("/api/event/elastic/del_clock", clock);

		// 一个成员的允许偏差 (_id 为成员条目)
		server.on("/api/event/attendance/set_member_deviation", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(a.store, r);
				a.admin(g, r);
				String entry = r.need("_id");
				String deviation = r.need("deviation");
				for (Form f : a.forms.values()) {
					if (f.group != g) continue;
					for (JSONObject m : f.members) {
						if (entry.equals(str(m.get("_id")))) {
							m.put("deviation", deviation);
							return null;
						}
					}
				}
				throw new Fail(StubServer.ERR_INPUT, "成员不存在");
			}
		});

		server.on("/api/event/attendance/notification", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Form f = a.form(r.get("attendance_form_id"));
				if ("0".equals(r.need("is_notification"))) {
					f.alertOff.add(u.id);
				} else {
					f.alertOff.remove(u.id);
				}
				return null;
			}
		});
	}

	Form form(String id) throws Fail {
		Form f = null;
		try {
			f = forms.get(Long.parseLong(id));
		} catch (RuntimeException e) {
			// 下面报错
		}
		if (f == null) {
			throw new Fail(StubServer.ERR_INPUT, "考勤点不存在");
		}
		return f;
	}

	/** 考勤点的设置只许团队管理员和创建者 */
	void admin(Store.Group g, Req r) throws Fail {
		Store.Contact me = store.memberOf(g, r.user());
		if (me == null || "1".equals(me.userType)) {
			throw new Fail(StubServer.ERR_INPUT, "只有管理员可以设置考勤点");
		}
	}

	void fill(Form f, Req r) throws Fail {
		List<JSONObject> members = new ArrayList<JSONObject>();
		try {
			for (Object o : (JSONArray) new JSONParser().parse(r.need("members"))) {
				members.add((JSONObject) o);
			}
		} catch (Exception e) {
			throw new Fail(StubServer.ERR_INPUT, "参数错误 members");
		}
		// 一人只在团队的一个考勤点: 已在别的考勤点的成员报 5001, data 为他们的 user_id (逗号分隔)
		StringBuilder taken = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (JSONObject m : members) {
			for (Form other : forms.values()) {
				if (other != f && other.group == f.group && other.hasMember(ApprovalPaths.parse(str(m.get("user_id"))))) {
					taken.append(taken.length() > 0 ? "," : "").append(str(m.get("user_id")));
					names.append(names.length() > 0 ? "、" : "").append(str(m.get("contact_name")));
				}
			}
		}
		if (taken.length() > 0) {
			Fail conflict = new Fail(5001, names + " 已在其他考勤点, 是否移出原考勤点?");
			conflict.data = taken.toString();
			throw conflict;
		}
		f.name = r.need("name");
		f.address = r.get("address", "");
		f.longitude = r.need("longitude");
		f.latitude = r.need("latitude");
		f.deviation = r.need("deviation");
		f.workDate = r.need("work_date");
		f.wifi = r.get("wifi", "");
		if (f.formType == 0) {
			f.start = r.need("start_work_time");
			f.end = r.need("end_work_time");
			f.noonEnd = r.get("noon_end_time");
			f.noonStart = r.get("noon_start_time");
		}
		f.members.clear();
		for (JSONObject m : members) {
			if (str(m.get("_id")).length() == 0) {
				m.put("_id", String.valueOf(store.newId()));
			}
			f.members.add(m);
		}
	}


	/** 一人一个月在一个考勤点到今天为止的天数和次数 */
	public static class Month {
		/** 该上班的天 (固定时间: 工作日; 排班: 有班的天), 打了卡的天, 其中不该上班的天 */
		public int required, work, overtime;
		/** 该上班的天里迟到早退的天数和次数, 外勤次数 */
		public int late, lateCount, early, earlyCount, legwork;
		/** 已同意的请假 (按假别 0-4), 外出, 出差, 全部审批的天数 */
		public final double[] leave = new double[5];
		public double out, business, off;

		/** 该上班却没打卡也没有审批的天数 */
		public double absent() {
			return Math.max(0, required - (work - overtime) - off);
		}
	}

	/** 该人 month ("YYYY_M") 在考勤点 f 的打卡, 排班, 已同意的审批和外勤 */
	public Month month(Store.Group g, Form f, long uid, String month) throws Fail {
		ApprovalPaths ap = ApprovalPaths.of(store);
		Month t = new Month();
		Calendar c = monthStart(month);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days && c.getTimeInMillis() <= System.currentTimeMillis();
				d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
			long begin = c.getTimeInMillis() / 1000, end = begin + 86400;
			int week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			boolean required = f.formType == 0 && ("," + f.workDate + ",").contains("," + week + ",");
			for (Duty duty : duties) {
				required |= f.formType == 1 && duty.userId == uid && duty.shift.form == f && duty.date == begin;
			}
			if (required) t.required++;
			boolean worked = false, wasLate = false, wasEarly = false;
			for (Punch p : punches) {
				if (p.userId != uid || p.formId != f.id || p.time < begin || p.time >= end) continue;
				worked = true;
				if (p.status == 1 && required) {
					t.lateCount++;
					wasLate = true;
				}
				if (p.status == 2 && required) {
					t.earlyCount++;
					wasEarly = true;
				}
			}
			if (worked) t.work++;
			if (worked && !required) t.overtime++;
			if (wasLate) t.late++;
			if (wasEarly) t.early++;
			for (ApprovalPaths.Approval x : ap.approvals.values()) {
				if (x.userId != uid || x.groupId != g.id || x.status != 1 || x.cancel == 1) continue;
				for (JSONObject day : ap.dates(x)) {
					if (Long.parseLong(String.valueOf(day.get("time"))) != begin) continue;
					double n = "0".equals(String.valueOf(day.get("part"))) ? 1 : 0.5;
					t.off += n;
					if (x.type == 1) t.business += n;
					if (x.type == 3) t.out += n;
					if (x.type == 2 && x.leaveType >= 0 && x.leaveType < 5) t.leave[x.leaveType] += n;
				}
			}
			for (LegworkPaths.Record rec : LegworkPaths.of(store).records) {
				if (rec.userId == uid && rec.groupId == g.id && rec.time >= begin && rec.time < end) t.legwork++;
			}
		}
		return t;
	}

	/** 团队里有该人的考勤点 (一人只在团队的一个考勤点), 没有为 null */
	public Form formOf(Store.Group g, long uid) {
		for (Form f : forms.values()) {
			if (f.group == g && f.hasMember(uid)) return f;
		}
		return null;
	}

	/** 日历上一人一点一天的 id, 第一次问到时发 */
	String calendarId(long uid, long formId, long begin) {
		String key = uid + ":" + formId + ":" + begin;
		if (!calendarIds.containsKey(key)) calendarIds.put(key, store.newId());
		return String.valueOf(calendarIds.get(key));
	}

	/** "YYYY_M" 那个月 1 日零点 */
	static Calendar monthStart(String month) {
		String[] ym = month.split("_");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1);
		return c;
	}

	Device defaultDevice(long uid, long groupId) {
		for (Device d : devices) {
			if (d.userId == uid && d.groupId == groupId && d.isDefault) return d;
		}
		return null;
	}

	boolean isOpen(long uid, long groupId) {
		boolean any = false;
		for (Device d : devices) {
			any |= d.userId == uid && d.groupId == groupId;
		}
		return !any || deviceOpen.contains(groupId + ":" + uid);
	}

	/** 该人在该团队的这台设备, 没有则记下 */
	Device device(long uid, long groupId, String number, String name, boolean isDefault) {
		for (Device d : devices) {
			if (d.userId == uid && d.groupId == groupId && d.number.equals(number)) return d;
		}
		Device d = new Device();
		d.id = store.newId();
		d.userId = uid;
		d.groupId = groupId;
		d.number = number == null ? "" : number;
		d.name = name;
		d.type = "1";
		d.isDefault = isDefault;
		devices.add(d);
		return d;
	}

	Map<String, Object> shiftJson(Shift sh) {
		Map<String, Object> m = Json.obj("_id", String.valueOf(sh.id), "sub_name", sh.name, "is_quartic",
				sh.noonStart == null ? 0 : 1, "start_work_time", sh.start, "end_work_time", sh.end);
		if (sh.noonStart != null) {
			m.put("noon_end_time", sh.noonEnd);
			m.put("noon_start_time", sh.noonStart);
		}
		return m;
	}

	/** 天数: 整数不带小数 */
	static String num(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	public static long dayBegin(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	static int minuteOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** "H:mm" → 分钟 */
	static int minutes(String hm) {
		String[] p = hm.replace("-", "").split(":");
		return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
	}
}
