// Stand-in for the app server's team management paths (Cc host /api/contact/addlist, /api/group/get, /update, /remove, /add_manager, /remove_manager, /delusers, the approval leaders /approval_manager_list, /add_approval_manager, /remove_approval_manager; User host /api/permission/group_info and /upgrade_code).
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

final class ContactsManagePaths {

	/** 套餐上限, 顺序同 group_info 的键; 第 0 行免费版, 第 1 行升级后 */
	private static final String[] LIMIT_KEYS = { "approval_admin_limit", "attendance_count_limit", "member_limit",
			"attendance_member_limit", "crm_member_limit", "weekly_templ_limit", "weekly_member_limit", "crm_status",
			"legwork_status" };
	private static final int[][] PLANS = { { 1, 1, 50, 20, 0, 1, 20, 0, 0 }, { 5, 5, 500, 500, 50, 10, 500, 1, 1 } };

	private ContactsManagePaths() {
	}

	/** 团队套餐的各项上限和开通状态 (group_info 的 info, group_list 的每个团队) */
	static java.util.Map<String, Object> limits(Store.Group g) {
		java.util.Map<String, Object> info = Json.obj();
		for (int i = 0; i < LIMIT_KEYS.length; i++) {
			info.put(LIMIT_KEYS[i], PLANS[g.plan][i]);
		}
		return info;
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		/** 团队 id → 审批人 (联系人 id, 按添加的先后) */
		final java.util.Map<Long, List<Long>> approvers = new java.util.HashMap<Long, List<Long>>();

		// 上传联系人到团队: contacts_list = Base64(gzip(JSON 数组)); 同一团队里已有的号码算失败
		server.on("/api/contact/addlist", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				Store.Contact me = store.memberOf(g, r.user());
				if ("1".equals(me.userType) && g.type != 1) {
					throw new Fail(StubServer.ERR_INPUT, "您没有添加联系人的权限");
				}
				JSONArray list = (JSONArray) parse(gunzip(r.need("contacts_list")));
				long tagId = TeamPaths.parseLong(r.get("tag_id", "0"));
				int ok = 0;
				List<String> errNames = new ArrayList<String>();
				for (Object o : list) {
					JSONObject item = (JSONObject) o;
					String name = str(item.get("contact_name"));
					String phone = firstNumber(item.get("contact_phoneNumber"));
					if (phone.length() == 0 || phoneInGroup(g, phone)) {
						errNames.add(name);
						continue;
					}
					Store.Contact c = new Store.Contact();
					c.id = store.newId();
					c.group = g;
					c.name = name;
					c.phone = phone;
					Store.User u = store.usersByPhone.get(phone);
					c.userId = u == null ? 0 : u.id;
					c.remarks = str(item.get("contact_remarks"));
					c.sex = item.get("sex") == null ? "0" : str(item.get("sex"));
					Object card = item.get("contact_namecard");
					if (card instanceof JSONObject) {
						JSONObject nc = (JSONObject) card;
						c.company = b64(nc.get("organization"));
						c.job = b64(nc.get("jobtitle"));
						c.email = b64(first(nc.get("demails")));
						c.address = b64(first(nc.get("daddresses")));
					}
					c.tagId = TeamPaths.tag(g, tagId) == null ? 0 : tagId;
					g.contacts.add(c);
					ok++;
				}
				g.updateTime = System.currentTimeMillis() / 1000L;
				return Json.obj("contacts_list_num", String.valueOf(list.size()), "success_num", String.valueOf(ok),
						"err_num", String.valueOf(errNames.size()), "err_contact_names", join(errNames));
			}
		});

		// 团队资料和成员 (创建者 "3", 管理员 "2", 成员 "1")
		server.on("/api/group/get", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> members = new ArrayList<Object>();
				for (Store.Contact c : g.contacts) {
					Store.User cu = c.userId == 0 ? null : store.userById(c.userId);
					members.add(Json.obj("contact_name", c.name, "contact_id", String.valueOf(c.id), "contact_image",
							cu != null ? cu.avatar : c.image, "user_id", String.valueOf(c.userId), "user_type",
							c.userType));
				}
				return Json.obj("group_img", g.img, "group_type", String.valueOf(g.type), "group_name", g.name,
						"members", members);
			}
		});

		// 改名, 是否允许成员添加, 头像: 只改带来的字段, 返回修改后的团队
		server.on("/api/group/update", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				manager(store, g, r);
				if (r.get("group_name") != null) {
					g.name = r.need("group_name");
				}
				if (r.get("group_type") != null) {
					g.type = "1".equals(r.get("group_type")) ? 1 : 0;
				}
				if (r.get("group_img") != null) {
					g.img = r.get("group_img");
				}
				g.updateTime = System.currentTimeMillis() / 1000L;
				return Json.obj("group_name", g.name, "group_type", String.valueOf(g.type), "group_img", g.img);
			}
		});

		// 创建者解散团队, 其他人退出团队
		server.on("/api/group/remove", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				Store.Contact me = store.memberOf(g, r.user());
				if (!String.valueOf(me.id).equals(r.need("contact_id"))) {
					throw new Fail(StubServer.ERR_INPUT, "联系人不符");
				}
				if ("3".equals(me.userType)) {
					store.groups.remove(g.id);
				} else {
					g.contacts.remove(me);
				}
				return null;
			}
		});

		// 创建者把若干联系人设为管理员; 未注册的人不能当管理员, 名字回在 err_name
		server.on("/api/group/add_manager", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				creator(store, g, r);
				List<String> err = new ArrayList<String>();
				for (Store.Contact c : contacts(g, r.need("contact_ids"))) {
					if (c.userId == 0) {
						err.add(c.name);
					} else if ("1".equals(c.userType)) {
						c.userType = "2";
					}
				}
				return Json.obj("err_name", join(err));
			}
		});

		// 团队由调用者的 contact_id 得出
		server.on("/api/group/remove_manager", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Contact me = store.contactById(TeamPaths.parseLong(r.need("contact_id")));
				Store.Contact m = store.contactById(TeamPaths.parseLong(r.need("manager_contact_id")));
				if (me == null || me.userId != r.user().id || !"3".equals(me.userType)) {
					throw new Fail(StubServer.ERR_INPUT, "只有创建者可以移除管理员");
				}
				if (m == null || m.group != me.group || !"2".equals(m.userType)) {
					throw new Fail(StubServer.ERR_INPUT, "该联系人不是管理员");
				}
				m.userType = "1";
				return null;
			}
		});

		// 团队的审批人 (审批单选择的领导), 已离开团队的不再列出
		server.on("/api/group/approval_manager_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> list = new ArrayList<Object>();
				for (Store.Contact c : approverList(approvers, g)) {
					Store.User cu = store.userById(c.userId);
					list.add(Json.obj("contact_id", String.valueOf(c.id), "contact_name", c.name, "user_id",
							String.valueOf(c.userId), "contact_image", cu != null ? cu.avatar : c.image));
				}
				return Json.obj("approvals", list);
			}
		});

		// 创建者或管理员添加审批人: 须是已注册的团队成员
		server.on("/api/group/add_approval_manager", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				manager(store, g, r);
				List<Store.Contact> now = approverList(approvers, g);
				List<String> err = new ArrayList<String>();
				for (Store.Contact c : contacts(g, r.need("contact_ids"))) {
					if (c.userId == 0) {
						err.add(c.name);
					} else if (!now.contains(c)) {
						now.add(c);
					}
				}
				if (!err.isEmpty()) {
					throw new Fail(StubServer.ERR_INPUT, join(err) + " 未注册, 不能设为审批人");
				}
				List<Long> ids = new ArrayList<Long>();
				for (Store.Contact c : now) ids.add(c.id);
				approvers.put(g.id, ids);
				return null;
			}
		});

		// 团队由审批人的联系人得出 (审批人设置页回到前台后不一定带着 current_contact_id)
		server.on("/api/group/remove_approval_manager", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Contact a = store.contactById(TeamPaths.parseLong(r.need("approval_contact_id")));
				List<Long> ids = a == null ? null : approvers.get(a.group.id);
				if (ids == null || !ids.contains(a.id)) {
					throw new Fail(StubServer.ERR_INPUT, "该联系人不是审批人");
				}
				Store.Contact me = store.memberOf(a.group, r.user());
				if (me == null || "1".equals(me.userType)) {
					throw new Fail(StubServer.ERR_INPUT, "只有管理员可以操作");
				}
				ids.remove(Long.valueOf(a.id));
				return null;
			}
		});

		// 删除成员; 创建者不能被删除
		server.on("/api/group/delusers", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				manager(store, g, r);
				for (Store.Contact c : contacts(g, r.need("contact_ids"))) {
					if (!"3".equals(c.userType)) {
						g.contacts.remove(c);
					}
				}
				g.updateTime = System.currentTimeMillis() / 1000L;
				return null;
			}
		});

		server.on("/api/permission/group_info", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				return Json.obj("info", limits(g));
			}
		});

		// 升级码用一次; 未售出或用过的码 status "0"
		server.on("/api/permission/upgrade_code", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				if (!store.teamUpgradeCodes.remove(r.need("code"))) {
					return Json.obj("status", "0");
				}
				g.plan = 1;
				return Json.obj("status", "1");
			}
		});
	}

	private static void manager(Store store, Store.Group g, Req r) throws Fail {
		String t = store.memberOf(g, r.user()).userType;
		if (!"2".equals(t) && !"3".equals(t)) {
			throw new Fail(StubServer.ERR_INPUT, "只有管理员可以操作");
		}
	}

	private static void creator(Store store, Store.Group g, Req r) throws Fail {
		if (!"3".equals(store.memberOf(g, r.user()).userType)) {
			throw new Fail(StubServer.ERR_INPUT, "只有创建者可以操作");
		}
	}

	/** 团队现在的审批人 (仍在团队中的) */
	private static List<Store.Contact> approverList(java.util.Map<Long, List<Long>> approvers, Store.Group g) {
		List<Store.Contact> out = new ArrayList<Store.Contact>();
		List<Long> ids = approvers.get(g.id);
		for (long id : ids == null ? new ArrayList<Long>() : ids) {
			for (Store.Contact c : g.contacts) {
				if (c.id == id) out.add(c);
			}
		}
		return out;
	}

	/** "12,15" 中属于该团队的联系人 */
	private static List<Store.Contact> contacts(Store.Group g, String ids) {
		List<Store.Contact> out = new ArrayList<Store.Contact>();
		for (String id : ids.split(",")) {
			for (Store.Contact c : g.contacts) {
				if (String.valueOf(c.id).equals(id.trim())) out.add(c);
			}
		}
		return out;
	}

	private static boolean phoneInGroup(Store.Group g, String phone) {
		for (Store.Contact c : g.contacts) {
			if (c.phone.equals(phone)) return true;
		}
		return false;
	}

	/** contact_phoneNumber: [标签, 号码, 标签, 号码 ...] */
	private static String firstNumber(Object phones) throws Fail {
		Object list = phones instanceof String ? parse((String) phones) : phones;
		if (list instanceof JSONArray && ((JSONArray) list).size() > 1) {
			return str(((JSONArray) list).get(1)).replace(" ", "").replace("-", "");
		}
		return "";
	}

	/** 名片列表字段: 数组或数组文本, 第一项是 Base64 的值 */
	private static Object first(Object v) throws Fail {
		Object list = v instanceof String ? parse((String) v) : v;
		if (list instanceof JSONArray && !((JSONArray) list).isEmpty()) {
			return ((JSONArray) list).get(0);
		}
		return null;
	}

	private static String b64(Object v) {
		if (v == null) return "";
		try {
			return new String(Base64.getMimeDecoder().decode(v.toString()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String join(List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> it = names.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) sb.append(',');
		}
		return sb.toString();
	}

	private static Object parse(String json) throws Fail {
		try {
			return new JSONParser().parse(json);
		} catch (Exception e) {
			throw new Fail(StubServer.ERR_INPUT, "数据格式错误");
		}
	}

	private static String gunzip(String b64) throws Fail {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail(StubServer.ERR_INPUT, "contacts_list 格式错误");
		}
	}
}
