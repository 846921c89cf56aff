// Stand-in for the app server's approval paths (event host): trip, leave, out and appeal requests, their lists, decisions and cancels; each request, cancel and decision leaves a 小秘书 message for the other side.
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * approval_status 0 待审批, 1 同意, 2 拒绝; approval_cancel 3 没有撤销, 0 撤销待审批, 1 同意撤销, 2 拒绝撤销.
 * list_type 1 我的申请, 2 待我审批 (含待审批的撤销), 3 我已审批.
 */
public final class ApprovalPaths {

	public static class Approval {
		public long id, groupId, userId, approveAdmin;
		public int type, leaveType = -1, status, cancel = 3;
		public String address, dates = "[]", reason, time, doneTime = "", refuseReason = "";
		public String cancelReason = "", cancelTime = "", cancelDoneTime = "";
		public String attenRecordId, attenCalendarId;
		final Set<Long> deletedBy = new HashSet<Long>();
	}

	/** approval_type 1-4 的名称 */
	static final String[] KINDS = { "出差申请", "请假申请", "外出申请", "签到申诉" };

	private static final Map<Store, ApprovalPaths> BY_STORE = new java.util.WeakHashMap<Store, ApprovalPaths>();

	/** 该服务器的审批 (测试读取) */
	public static synchronized ApprovalPaths of(Store store) {
		return BY_STORE.get(store);
	}

	final Store store;
	public final Map<Long, Approval> approvals = new LinkedHashMap<Long, Approval>();

	private ApprovalPaths(Store store) {
		this.store = store;
	}

	static void register(final StubServer server) {
		final ApprovalPaths a = new ApprovalPaths(server.store);
		synchronized (ApprovalPaths.class) {
			BY_STORE.put(server.store, a);
		}

		// 我所在的团队及待我审批的数目
		server.on("/api/event/approval/my_groups", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> list = new ArrayList<Object>();
				for (Store.Group g : a.store.groups.values()) {
					if (a.store.memberOf(g, u) == null) continue;
					int todo = 0;
					for (Approval ap : a.approvals.values()) {
						if (ap.groupId == g.id && a.inList(ap, u.id, 2)) todo++;
					}
					list.add(Json.obj("group_id", String.valueOf(g.id), "group_name", g.name, "todo_count", todo));
				}
				return Json.obj("groups", list);
			}
		});

		server.on("/api/event/approval/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Store.Group g = TeamPaths.myGroup(a.store, r);
				int listType = (int) r.needLong("list_type");
				List<Object> list = new ArrayList<Object>();
				for (Approval ap : a.approvals.values()) {
					if (ap.groupId == g.id && a.inList(ap, u.id, listType)) list.add(a.json(ap));
				}
				return Json.obj("attendances", list);
			}
		});

		server.on("/api/event/approval/detail", new Handler() {
			public Object handle(Req r) throws Fail {
				return Json.obj("approval", a.json(a.mine(r)));
			}
		});

		server.on("/api/event/approval/del", new Handler() {
			public Object handle(Req r) throws Fail {
				a.mine(r).deletedBy.add(r.user().id);
				return null;
			}
		});

		Handler create = new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Store.Group g = a.store.groups.get(parse(r.need("approval_group_id")));
				Store.User admin = a.store.userById(parse(r.need("approve_admin")));
				if (g == null || a.store.memberOf(g, u) == null) {
					throw new Fail(StubServer.ERR_INPUT, "团队不存在或您不在该团队");
				}
				if (admin == null || a.store.memberOf(g, admin) == null) {
					throw new Fail(StubServer.ERR_INPUT, "审批人不在该团队");
				}
				Approval ap = new Approval();
				ap.groupId = g.id;
				ap.userId = u.id;
				ap.approveAdmin = admin.id;
				ap.reason = r.need("approval_reason");
				ap.time = String.valueOf(System.currentTimeMillis() / 1000);
				if (r.path.endsWith("/atten_state")) {
					ap.type = 4;
					ap.attenRecordId = r.need("approval_atten_record_id");
					ap.attenCalendarId = r.need("approval_atten_calendar_id");
				} else {
					ap.type = (int) r.needLong("approval_type");
					if (ap.type < 1 || ap.type > 3) {
						throw new Fail(StubServer.ERR_INPUT, "参数错误 approval_type");
					}
					ap.dates = r.need("approval_dates");
					if (a.dates(ap).isEmpty()) {
						throw new Fail(StubServer.ERR_INPUT, "请选择时间");
					}
					if (ap.type == 1) ap.address = r.need("approval_address");
					if (ap.type == 2) ap.leaveType = (int) r.needLong("approval_leave_type");
				}
				ap.id = a.store.newId();
				a.approvals.put(ap.id, ap);
				a.tell(admin, ap, name(a.store, g.id, u) + "提交了" + KINDS[ap.type - 1]);
				return null;
			}
		};
		server.on("/api/v2/event/approval/new", create);
		server.on("/api/v2/event/approval/atten_state", create);

		// 审批人的决定: 有待审批的撤销时决定撤销, 否则决定申请
		server.on("/api/v2/event/approval/action", new Handler() {
			public Object handle(Req r) throws Fail {
				Approval ap = a.mine(r);
				int status = (int) r.needLong("status");
				if (ap.approveAdmin != r.user().id || (status != 1 && status != 2)) {
					throw new Fail(StubServer.ERR_INPUT, "无权审批");
				}
				String now = String.valueOf(System.currentTimeMillis() / 1000);
				if (ap.cancel == 0) {
					ap.cancel = status;
					ap.cancelDoneTime = now;
				} else if (ap.status == 0) {
					ap.status = status;
					ap.doneTime = now;
				} else {
					throw new Fail(StubServer.ERR_INPUT, "已审批");
				}
				if (status == 2) ap.refuseReason = r.get("refuse_reason", "");
				a.tell(a.store.userById(ap.userId), ap, "您的" + (ap.cancel == status ? "撤销" : "") + KINDS[ap.type - 1]
						+ (status == 1 ? "已同意" : "已拒绝"));
				return null;
			}
		});

		// 申请人撤销已同意的申请, 待审批人再决定
		server.on("/api/v2/event/approval/cancel", new Handler() {
			public Object handle(Req r) throws Fail {
				Approval ap = a.mine(r);
				if (ap.userId != r.user().id || ap.status != 1 || ap.cancel != 3) {
					throw new Fail(StubServer.ERR_INPUT, "不能撤销");
				}
				ap.cancel = 0;
				ap.cancelReason = r.get("approval_cancel_reason", "");
				ap.cancelTime = String.valueOf(System.currentTimeMillis() / 1000);
				a.tell(a.store.userById(ap.approveAdmin), ap, name(a.store, ap.groupId, r.user()) + "申请撤销"
						+ KINDS[ap.type - 1]);
				return null;
			}
		});
	}

	/** 小秘书: 审批 ("01") 的消息, 点开是这条审批 */
	void tell(Store.User to, Approval ap, String title) {
		store.addSystemMessage(to, "01", title, Json.write(Json.obj("_id", String.valueOf(ap.id))));
	}

	boolean inList(Approval ap, long uid, int listType) {
		if (ap.deletedBy.contains(uid)) return false;
		boolean pending = ap.status == 0 || ap.cancel == 0;
		switch (listType) {
		case 1:
			return ap.userId == uid;
		case 2:
			return ap.approveAdmin == uid && pending;
		case 3:
			return ap.approveAdmin == uid && !pending;
		default:
			return false;
		}
	}

	/** approval_id 指定的审批, 调用者须是申请人或审批人 */
	Approval mine(Req r) throws Fail {
		long uid = r.user().id;
		Approval ap = approvals.get(parse(r.need("approval_id")));
		if (ap == null || (ap.userId != uid && ap.approveAdmin != uid)) {
			throw new Fail(StubServer.ERR_INPUT, "审批不存在");
		}
		return ap;
	}

	List<JSONObject> dates(Approval ap) throws Fail {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			for (Object o : (JSONArray) new JSONParser().parse(ap.dates)) {
				list.add((JSONObject) o);
			}
		} catch (Exception e) {
			throw new Fail(StubServer.ERR_INPUT, "参数错误 approval_dates");
		}
		return list;
	}

	/** 审批的日子里有 begin (某天零点, 秒) 那天 */
	boolean covers(Approval ap, long begin) throws Fail {
		for (JSONObject day : dates(ap)) {
			if (Long.parseLong(String.valueOf(day.get("time"))) == begin) return true;
		}
		return false;
	}

	Map<String, Object> json(Approval ap) throws Fail {
		Store.User u = store.userById(ap.userId);
		Store.User admin = store.userById(ap.approveAdmin);
		Map<String, Object> m = Json.obj("_id", String.valueOf(ap.id), "user_id", String.valueOf(ap.userId),
				"user_name", name(u), "user_image", u.avatar, "approval_group_id", String.valueOf(ap.groupId),
				"approve_admin", String.valueOf(ap.approveAdmin), "approve_admin_name", name(admin),
				"approve_admin_image", admin.avatar, "approval_time", ap.time, "approval_status", ap.status,
				"approval_type", ap.type, "approval_leave_type", ap.leaveType, "approval_reason", ap.reason,
				"approval_dates", ap.dates, "approval_done_time", ap.doneTime, "refuse_reason", ap.refuseReason,
				"approval_cancel", ap.cancel, "approval_cancel_reason", ap.cancelReason,
				"approval_cancel_time", ap.cancelTime, "approval_cancel_done_time", ap.cancelDoneTime);
		if (ap.address != null) m.put("approval_address", ap.address);
		// 天数, 起止由 approval_dates 得出 (全天 1, 半天 0.5)
		double days = 0;
		long start = 0, end = 0;
		int startPart = 0, endPart = 0;
		for (JSONObject d : dates(ap)) {
			long t = Long.parseLong(String.valueOf(d.get("time")));
			int part = Integer.parseInt(String.valueOf(d.get("part")));
			days += part == 0 ? 1 : 0.5;
			if (start == 0 || t < start) {
				start = t;
				startPart = part;
			}
			if (t > end) {
				end = t;
				endPart = part;
			}
		}
		m.put("approval_day", String.valueOf(days));
		m.put("approval_start_time", String.valueOf(start));
		m.put("approval_end_time", String.valueOf(end));
		m.put("approval_start_part", startPart);
		m.put("approval_end_part", endPart);
		return m;
	}

	static String name(Store.User u) {
		return u.name == null ? u.phone : u.name;
	}

	/** 他在该团队的联系人名, 不在团队时为他的名字 */
	static String name(Store store, long groupId, Store.User u) {
		Store.Group g = store.groups.get(groupId);
		Store.Contact c = g == null ? null : store.memberOf(g, u);
		return c != null && c.name != null ? c.name : name(u);
	}

	static long parse(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
