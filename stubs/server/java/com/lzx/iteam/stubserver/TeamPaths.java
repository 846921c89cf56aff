// Stand-in for the app server's team paths (Cc host): /api/group/list and /add, /api/contact/getlist, /api/tags/get and /add.
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TeamPaths {

	private TeamPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		// 我所在的团队
		server.on("/api/group/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> list = new ArrayList<Object>();
				for (Store.Group g : store.groups.values()) {
					Store.Contact me = store.memberOf(g, u);
					if (me == null) continue;
					Map<String, Object> item = Json.obj("group_id", g.id, "group_name", g.name,
							"contact_id", String.valueOf(me.id), "group_type", g.type, "user_type", me.userType,
							"contact_count", g.contacts.size(), "member_count", memberCount(g),
							"update_time", String.valueOf(g.updateTime), "group_img", g.img,
							"has_tags", g.tags.isEmpty() ? "0" : "1");
					if (!g.tags.isEmpty()) {
						item.put("tags", tags(g, 0, true));
					}
					list.add(item);
				}
				return list;
			}
		});

		// 创建团队, 创建者是第一个联系人 (user_type "3")
		server.on("/api/group/add", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Store.Group g = new Store.Group();
				g.id = store.newId();
				g.name = r.need("group_name");
				g.type = "1".equals(r.get("group_type")) ? 1 : 0;
				g.updateTime = System.currentTimeMillis() / 1000L;
				Store.Contact c = new Store.Contact();
				c.id = store.newId();
				c.group = g;
				c.userId = u.id;
				c.name = u.name;
				c.phone = u.phone;
				c.job = u.job;
				c.userType = "3";
				g.contacts.add(c);
				store.groups.put(g.id, g);
				return Json.obj("group_id", g.id, "group_name", g.name, "contact_id", String.valueOf(c.id));
			}
		});

		// 团队联系人, tag_id "0" 为全部, 否则为该标签及其下级标签的联系人
		server.on("/api/contact/getlist", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = myGroup(store, r);
				long tagId = parseLong(r.get("tag_id", "0"));
				List<Object> list = new ArrayList<Object>();
				for (Store.Contact c : g.contacts) {
					if (tagId > 0 && !inTag(g, c.tagId, tagId)) continue;
					Store.User cu = c.userId == 0 ? null : store.userById(c.userId);
					list.add(Json.obj("group_id", String.valueOf(g.id), "user_id", String.valueOf(c.userId),
							"contact_name", c.name, "jobtitle", c.job,
							"contact_image", cu != null ? cu.avatar : c.image,
							"contact_phoneNumber", c.phone.length() == 0 ? null
									: Json.write(java.util.Arrays.asList("_$!<Mobile>!$_", c.phone)),
							"contact_id", String.valueOf(c.id), "user_type", c.userType,
							"tag_id", String.valueOf(c.tagId)));
				}
				return list;
			}
		});

		// 组织结构: is_all=1 全部标签, 否则 pid 的下一级
		server.on("/api/tags/get", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = myGroup(store, r);
				Store.Contact me = store.memberOf(g, r.user());
				boolean all = "1".equals(r.get("is_all"));
				return Json.obj("type", me.userType, "tags", tags(g, parseLong(r.get("pid", "0")), all));
			}
		});

		server.on("/api/tags/add", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = myGroup(store, r);
				long pid = parseLong(r.get("pid", "0"));
				Store.Tag parent = pid == 0 ? null : tag(g, pid);
				if (pid != 0 && parent == null) {
					throw new Fail(StubServer.ERR_INPUT, "上级部门不存在");
				}
				Store.Tag t = new Store.Tag();
				t.id = store.newId();
				t.group = g;
				t.pid = pid;
				t.name = r.need("name");
				t.path = parent == null ? String.valueOf(t.id) : parent.path + "/" + t.id;
				g.tags.add(t);
				return Json.obj("id", t.id, "name", t.name, "pid", pid, "path", t.path);
			}
		});
	}

	/** group_id 指定的团队, 调用者须是其成员 */
	static Store.Group myGroup(Store store, Req r) throws Fail {
		Store.User u = r.user();
		Store.Group g = store.groups.get(parseLong(r.get("group_id", "0")));
		if (g == null || store.memberOf(g, u) == null) {
			throw new Fail(StubServer.ERR_INPUT, "团队不存在或您不在该团队");
		}
		return g;
	}

	static int memberCount(Store.Group g) {
		int n = 0;
		for (Store.Contact c : g.contacts) {
			if (c.userId != 0) n++;
		}
		return n;
	}

	static Store.Tag tag(Store.Group g, long id) {
		for (Store.Tag t : g.tags) {
			if (t.id == id) return t;
		}
		return null;
	}

	/** 标签 tagId 是否在 ancestor 之下 (含自身) */
	static boolean inTag(Store.Group g, long tagId, long ancestor) {
		Store.Tag t = tag(g, tagId);
		return t != null && ("/" + t.path + "/").contains("/" + ancestor + "/");
	}

	/** pid 下的标签, all 时含全部下级, 按树的先序排列 */
	static List<Object> tags(Store.Group g, long pid, boolean all) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Tag t : g.tags) {
			if (t.pid != pid) continue;
			int count = 0;
			for (Store.Contact c : g.contacts) {
				if (inTag(g, c.tagId, t.id)) count++;
			}
			int children = 0;
			for (Store.Tag x : g.tags) {
				if (x.pid == t.id) children++;
			}
			out.add(Json.obj("id", t.id, "name", t.name, "contact_count", count, "group_id", g.id,
					"pid", t.pid == 0 ? null : (Object) t.pid, "path", t.path, "child_count", children));
			if (all) {
				out.addAll(tags(g, t.id, true));
			}
		}
		return out;
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
