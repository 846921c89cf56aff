// Stand-in for the app server's contact paths (Cc and user hosts): /api/pys T9 and letter search, one team contact's card (/api/contact/get, /update, /remove), someone's cards in shared teams (/api/contact/namecards), circle permissions (/api/auth/*), leaving or dissolving a team (/api/group/remove).
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContactsPaths {

	/** /api/pys/{t9|zm}/{key}/{gid}/{pageSize}/{pageIndex} */
	static final String PYS_PREFIX = "/api/pys/";
	static final String WORK = "_$!<Work>!$_";

	/** 汉字读音表, 与应用的 res/raw/data_hzpinyin 同一格式: 每字 18 字符, 第一读音在前 6 个 */
	private static String sPinyin;

	/** 联系人 id → 是否公开电话 ("1"/"0") */
	final Map<Long, String> showPhones = new HashMap<Long, String>();

	private ContactsPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		final ContactsPaths s = new ContactsPaths();

		// 团队内按拼音首字母/全拼 (zm) 或其 T9 数字 (t9) 查找联系人, 号码也按 T9 查
		server.on(PYS_PREFIX, new Handler() {
			public Object handle(Req r) throws Fail {
				String[] p = r.path.substring(PYS_PREFIX.length()).split("/");
				if (p.length < 5) throw new Fail(StubServer.ERR_INPUT, "参数错误");
				boolean t9 = "t9".equals(p[0]);
				String key = p[1].toLowerCase();
				Req gr = new Req(r.path, store);
				gr.params.putAll(r.params);
				gr.params.put("group_id", p[2]);
				Store.Group g = TeamPaths.myGroup(store, gr);
				int size = (int) TeamPaths.parseLong(p[3]);
				int page = (int) TeamPaths.parseLong(p[4]);
				long tagId = TeamPaths.parseLong(r.get("tag_id", "0"));
				List<Object> hits = new ArrayList<Object>();
				for (Store.Contact c : g.contacts) {
					if (tagId > 0 && !TeamPaths.inTag(g, c.tagId, tagId)) continue;
					int[] m = match(c.name, key, t9);
					int type = 0;
					if (m == null && t9 && c.phone.indexOf(key) >= 0) {
						m = new int[] { c.phone.indexOf(key), key.length() };
						type = 1;
					}
					if (m == null) continue;
					Store.User cu = c.userId == 0 ? null : store.userById(c.userId);
					hits.add(Json.obj("group_id", String.valueOf(g.id), "key_startLocation", m[0],
							"key_count", m[1], "key_type", type, "user_id", String.valueOf(c.userId),
							"contact_name", c.name, "contact_id", String.valueOf(c.id),
							"contact_image", cu != null ? cu.avatar : c.image));
				}
				int from = Math.min(hits.size(), page * size);
				return Json.obj("result", hits.subList(from, Math.min(hits.size(), from + size)));
			}
		});

		// 一个团队联系人的名片, 调用者须与他同在该团队
		server.on("/api/contact/get", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Contact c = s.visible(store, r, r.need("contact_id"));
				Store.Contact me = store.memberOf(c.group, r.user());
				Map<String, Object> out = s.card(store, c);
				out.put("group_id", String.valueOf(c.group.id));
				out.put("user_type", c.userType);
				out.put("contact_image", s.image(store, c));
				out.put("contact_remarks", c.remarks);
				out.put("sex", (int) TeamPaths.parseLong(c.sex));
				// 管理者可看成员日程
				out.put("calendar_purview", c.userId != 0 && !"1".equals(me.userType) ? "1" : "0");
				return out;
			}
		});

		// 修改联系人: 本人或团队的创建者/管理员
		server.on("/api/contact/update", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Contact c = s.visible(store, r, r.need("contact_id"));
				Store.Contact me = store.memberOf(c.group, r.user());
				if (me != c && "1".equals(me.userType)) throw new Fail(StubServer.ERR_INPUT, "没有修改权限");
				c.name = r.need("contact_name");
				c.company = r.get("contact_company", c.company);
				c.job = r.get("contact_job", c.job);
				c.email = r.get("contact_email", c.email);
				c.address = r.get("contact_address", c.address);
				c.remarks = r.get("contact_remark", c.remarks);
				c.sex = r.get("contact_sex", c.sex);
				s.showPhones.put(c.id, "0".equals(r.get("show_phones")) ? "0" : "1");
				c.group.updateTime = System.currentTimeMillis() / 1000L;
				return null;
			}
		});

		// 从团队删除联系人: 创建者/管理员, 创建者不能被删
		server.on("/api/contact/remove", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Contact c = s.visible(store, r, r.need("del_contact_id"));
				Store.Contact me = store.memberOf(c.group, r.user());
				if ("1".equals(me.userType) || "3".equals(c.userType)) {
					throw new Fail(StubServer.ERR_INPUT, "没有删除权限");
				}
				c.group.contacts.remove(c);
				return null;
			}
		});

		// 退出团队; 创建者则解散团队
		server.on("/api/group/remove", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				Store.Contact me = store.memberOf(g, r.user());
				if ("3".equals(me.userType)) {
					store.groups.remove(g.id);
				} else {
					g.contacts.remove(me);
				}
				return null;
			}
		});

		// 某人在与我共同的各团队里的名片
		server.on("/api/contact/namecards", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User me = r.user();
				Store.User u = store.userById(TeamPaths.parseLong(r.need("set_user_id")));
				if (u == null) throw new Fail(StubServer.ERR_INPUT, "用户不存在");
				List<Object> groups = new ArrayList<Object>();
				for (Store.Group g : store.groups.values()) {
					Store.Contact c = store.memberOf(g, u);
					if (c == null || store.memberOf(g, me) == null) continue;
					Map<String, Object> card = s.card(store, c);
					card.put("group_id", String.valueOf(g.id));
					card.put("group_name", g.name);
					groups.add(card);
				}
				return Json.obj("user_info", Json.obj("user_name", u.name, "avatar", u.avatar, "sex",
						(int) TeamPaths.parseLong(u.sex)), "groups", groups);
			}
		});

		// 人脉圈权限: access 1 = 不让他看我的, shield 1 = 不看他的
		server.on("/api/auth/detail", new Handler() {
			public Object handle(Req r) throws Fail {
				int[] a = auth(store, r);
				return Json.obj("access", a[0], "shield", a[1]);
			}
		});
		server.on("/api/auth/access", new Handler() {
			public Object handle(Req r) throws Fail {
				int[] a = auth(store, r);
				a[0] = "1".equals(r.need("set_type")) ? 1 : 0;
				return Json.obj("set_type", a[0]);
			}
		});
		server.on("/api/auth/shield", new Handler() {
			public Object handle(Req r) throws Fail {
				int[] a = auth(store, r);
				a[1] = "1".equals(r.need("set_type")) ? 1 : 0;
				return Json.obj("set_type", a[1]);
			}
		});
	}

	static int[] auth(Store store, Req r) throws Fail {
		return store.auth(r.user().id, TeamPaths.parseLong(r.need("set_user_id")));
	}

	/** id 指定的联系人, 调用者须与他同在一个团队 */
	Store.Contact visible(Store store, Req r, String id) throws Fail {
		Store.Contact c = store.contactById(TeamPaths.parseLong(id));
		if (c == null || store.memberOf(c.group, r.user()) == null) {
			throw new Fail(StubServer.ERR_INPUT, "联系人不存在");
		}
		return c;
	}

	String image(Store store, Store.Contact c) {
		Store.User cu = c.userId == 0 ? null : store.userById(c.userId);
		return cu != null ? cu.avatar : c.image;
	}

	/** 名片的共同部分: contact_namecard 为解码后的明文 */
	Map<String, Object> card(Store store, Store.Contact c) {
		Map<String, Object> nc = Json.obj("organization", c.company, "jobtitle", c.job);
		if (c.email.length() > 0) nc.put("demails", Json.obj(WORK, c.email));
		if (c.address.length() > 0) nc.put("daddresses", Json.obj(WORK, c.address));
		String show = showPhones.containsKey(c.id) ? showPhones.get(c.id) : "1";
		return Json.obj("contact_id", String.valueOf(c.id), "user_id", String.valueOf(c.userId),
				"contact_name", c.name, "contact_phone", c.phone, "contact_namecard", nc, "phone_purview", show);
	}

	/** 名字与键的匹配: {起始字, 字数}, 不匹配为 null. 每字可按首字母, 整个读音或 (末字) 读音前缀匹配 */
	static int[] match(String name, String key, boolean t9) {
		List<String> syl = new ArrayList<String>();
		for (int i = 0; i < name.length(); i++) {
			String py = reading(name.charAt(i));
			syl.add(t9 ? digits(py) : py);
		}
		for (int i = 0; i < syl.size(); i++) {
			int pos = 0;
			int j = i;
			while (pos < key.length() && j < syl.size()) {
				String rest = key.substring(pos);
				String y = syl.get(j);
				if (y.length() == 0) break;
				if (rest.startsWith(y)) {
					pos += y.length();
				} else if (y.startsWith(rest)) {
					pos = key.length();
				} else if (rest.charAt(0) == y.charAt(0)) {
					pos++;
				} else {
					break;
				}
				j++;
			}
			if (pos == key.length()) return new int[] { i, j - i };
		}
		return null;
	}

	static String reading(char ch) {
		if (ch >= 0x4E00 && ch <= 0x9FA5) {
			String table = pinyin();
			int k = (ch - 0x4E00) * 18;
			if (table.length() >= k + 6) return table.substring(k, k + 6).trim().toLowerCase();
			return "";
		}
		return String.valueOf(Character.toLowerCase(ch));
	}

	static String digits(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			int i = "abcdefghijklmnopqrstuvwxyz".indexOf(c);
			sb.append(i < 0 ? c : "22233344455566677778889999".charAt(i));
		}
		return sb.toString();
	}

	static synchronized String pinyin() {
		if (sPinyin == null) {
			try {
				sPinyin = new String(Files.readAllBytes(new File("src/main/res/raw/data_hzpinyin").toPath()),
						StandardCharsets.US_ASCII);
			} catch (Exception e) {
				sPinyin = "";
			}
		}
		return sPinyin;
	}
}
