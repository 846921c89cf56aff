// Stand-in for the app server's weekly-report paths (event host): /api/event/weekly/* (teams, weeklies by week, mine, write/edit/delete with a 小秘书 message to its readers, comments and their notices, templates, one weekly).
package com.lzx.iteam.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WeeklyPaths {

	static class Weekly {
		String id;
		long groupId;
		Store.User user;
		String templateId;
		long weeklyTime;
		String weekCount;
		List<Object> content;
		long createTime;
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		Store.User user;
		String content;
		long time;
		/** 周报作者已通过 unread_msg 取过 */
		boolean fetched;
	}

	static class Template {
		String id;
		/** "0" = 内置 */
		String groupId;
		String name;
		long createTime;
		List<String> fields;
	}

	private WeeklyPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		final List<Weekly> weeklies = new ArrayList<Weekly>();
		final List<Template> templates = new ArrayList<Template>();
		/** 团队 id → 默认模板 id */
		final Map<Long, String> defaults = new HashMap<Long, String>();
		/** "团队 id/作者 user id" → 能看该作者周报的人 (permission_user_add) */
		final Map<String, java.util.Set<Long>> readers = new HashMap<String, java.util.Set<Long>>();

		Template builtIn = new Template();
		builtIn.id = "builtin1";
		builtIn.groupId = "0";
		builtIn.name = "工作周报";
		builtIn.fields = Arrays.asList("本周完成工作", "下周工作计划", "需协调与帮助");
		templates.add(builtIn);

		server.on("/api/event/weekly/my_groups", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> list = new ArrayList<Object>();
				for (Store.Group g : store.groups.values()) {
					Store.Contact me = store.memberOf(g, u);
					if (me == null) continue;
					int unread = 0;
					for (Weekly w : weeklies) {
						if (w.groupId != g.id || w.user != u) continue;
						for (Comment c : w.comments) {
							if (!c.fetched && c.user != u) unread++;
						}
					}
					list.add(Json.obj("group_id", String.valueOf(g.id), "group_name", g.name, "unread_count", unread,
							"contact_id", String.valueOf(me.id)));
				}
				return Json.obj("groups", list);
			}
		});

		// 可读周报按 (年, 月, 第几周) 分组, 新的在前
		server.on("/api/event/weekly/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				Map<String, Map<String, Object>> weeks = new LinkedHashMap<String, Map<String, Object>>();
				for (Weekly w : sorted(weeklies)) {
					if (w.groupId != g.id || !mayRead(readers, r.user(), w)) continue;
					int[] ym = yearMonth(w.weeklyTime);
					String key = ym[0] + "_" + ym[1] + "_" + w.weekCount;
					Map<String, Object> week = weeks.get(key);
					if (week == null) {
						week = Json.obj("weekly_year", String.valueOf(ym[0]), "weekly_month", String.valueOf(ym[1]),
								"week_count", w.weekCount, "ids", new ArrayList<Object>());
						weeks.put(key, week);
					}
					((List<Object>) week.get("ids")).add(w.id);
				}
				return Json.obj("list", new ArrayList<Object>(weeks.values()));
			}
		});

		server.on("/api/event/weekly/list_week", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> ids;
				try {
					ids = new Gson().fromJson(r.need("ids"), List.class);
				} catch (JsonParseException e) {
					throw new Fail(StubServer.ERR_INPUT, "ids 格式错误");
				}
				List<Object> list = new ArrayList<Object>();
				for (Weekly w : sorted(weeklies)) {
					if (w.groupId == g.id && ids.contains(w.id) && mayRead(readers, r.user(), w)) {
						list.add(item(store, w));
					}
				}
				return Json.obj("list", list);
			}
		});

		server.on("/api/event/weekly/self", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> list = new ArrayList<Object>();
				for (Weekly w : sorted(weeklies)) {
					if (w.groupId == g.id && w.user == r.user()) list.add(item(store, w));
				}
				return Json.obj("list", list);
			}
		});

		server.on("/api/event/weekly/detail", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				Weekly w = weekly(weeklies, r.need("weekly_id"));
				if (w.groupId != g.id || !mayRead(readers, r.user(), w)) {
					throw new Fail(StubServer.ERR_INPUT, "无权查看该周报");
				}
				return Json.obj("detail", item(store, w));
			}
		});

		server.on("/api/event/weekly/new", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				Weekly w = new Weekly();
				w.id = String.valueOf(store.newId());
				w.groupId = g.id;
				w.user = r.user();
				w.templateId = r.get("template_id");
				w.createTime = System.currentTimeMillis() / 1000L;
				fill(w, r);
				weeklies.add(w);
				for (Long id : readersOf(readers, g, w.user)) {
					tell(store, store.userById(id), w, ApprovalPaths.name(store, g.id, w.user) + "提交了周报");
				}
				return null;
			}
		});

		server.on("/api/event/weekly/edit", new Handler() {
			public Object handle(Req r) throws Fail {
				Weekly w = own(weeklies, r);
				fill(w, r);
				return null;
			}
		});

		server.on("/api/event/weekly/delete", new Handler() {
			public Object handle(Req r) throws Fail {
				weeklies.remove(own(weeklies, r));
				return null;
			}
		});

		server.on("/api/event/weekly/comment", new Handler() {
			public Object handle(Req r) throws Fail {
				Weekly w = weekly(weeklies, r.need("weekly_id"));
				Store.Group g = store.groups.get(w.groupId);
				if (g == null || store.memberOf(g, r.user()) == null || !mayRead(readers, r.user(), w)) {
					throw new Fail(StubServer.ERR_INPUT, "无权评论该周报");
				}
				Comment c = new Comment();
				c.user = r.user();
				c.content = r.need("content");
				c.time = System.currentTimeMillis() / 1000L;
				w.comments.add(c);
				if (c.user != w.user) {
					tell(store, w.user, w, ApprovalPaths.name(store, g.id, c.user) + "评论了您的周报");
				}
				return null;
			}
		});

		// 别人对我的周报的新评论 (取过即不再返回)
		server.on("/api/event/weekly/unread_msg", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> msgs = new ArrayList<Object>();
				for (Weekly w : weeklies) {
					if (w.groupId != g.id || w.user != r.user()) continue;
					int[] ym = yearMonth(w.weeklyTime);
					for (Comment c : w.comments) {
						if (c.fetched || c.user == r.user()) continue;
						c.fetched = true;
						msgs.add(Json.obj("weekly_id", w.id, "group_id", String.valueOf(g.id),
								"comment_user_id", String.valueOf(c.user.id), "comment_user_name", name(store, g.id, c.user),
								"comment_user_image", c.user.avatar, "comment_content", c.content,
								"comment_time", String.valueOf(c.time),
								"weekly_title", ym[1] + "月第" + w.weekCount + "周周报",
								"weekly_content", firstValue(w)));
					}
				}
				return Json.obj("msgs", msgs);
			}
		});

		// 谁能看我的周报: 列表, 添加 (逗号分隔的 user id), 删除
		server.on("/api/event/weekly/permission_user_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> list = new ArrayList<Object>();
				for (Long id : readersOf(readers, g, r.user())) {
					Store.User u = store.userById(id);
					Store.Contact c = store.memberOf(g, u);
					list.add(Json.obj("user_name", c != null ? c.name : name(u), "user_id", String.valueOf(id),
							"avatar", u.avatar, "job", c != null ? c.job : u.job));
				}
				return Json.obj("managers", list);
			}
		});

		server.on("/api/event/weekly/permission_user_add", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Long> add = new ArrayList<Long>();
				for (String id : r.need("reviewers").split(",")) {
					Store.User u = store.userById(TeamPaths.parseLong(id));
					if (u == null || store.memberOf(g, u) == null) {
						throw new Fail(StubServer.ERR_INPUT, "不是团队成员: " + id);
					}
					add.add(u.id);
				}
				readersOf(readers, g, r.user()).addAll(add);
				return null;
			}
		});

		server.on("/api/event/weekly/permission_user_del", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				if (!readersOf(readers, g, r.user()).remove(TeamPaths.parseLong(r.need("reviewer")))) {
					throw new Fail(StubServer.ERR_INPUT, "该成员不在列表中");
				}
				return null;
			}
		});

		server.on("/api/event/weekly/template_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(store, r);
				List<Object> list = new ArrayList<Object>();
				for (Template t : templates) {
					if (!"0".equals(t.groupId) && !String.valueOf(g.id).equals(t.groupId)) continue;
					List<Object> fields = new ArrayList<Object>();
					for (String f : t.fields) fields.add(Json.obj("field", f));
					list.add(Json.obj("_id", t.id, "group_id", t.groupId, "template_name", t.name,
							"create_time", String.valueOf(t.createTime),
							"is_default", t.id.equals(defaults.get(g.id)) ? 1 : 0, "fields", fields));
				}
				return Json.obj("templates", list);
			}
		});

		server.on("/api/event/weekly/template_add", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = templateGroup(store, r);
				Template t = new Template();
				t.id = String.valueOf(store.newId());
				t.groupId = String.valueOf(g.id);
				t.createTime = System.currentTimeMillis() / 1000L;
				fillTemplate(t, r);
				templates.add(t);
				return null;
			}
		});

		server.on("/api/event/weekly/template_update", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = templateGroup(store, r);
				Template t = groupTemplate(templates, g, r.need("template_id"));
				fillTemplate(t, r);
				if ("1".equals(r.get("is_default"))) defaults.put(g.id, t.id);
				return null;
			}
		});

		server.on("/api/event/weekly/template_del", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = templateGroup(store, r);
				Template t = groupTemplate(templates, g, r.need("template_id"));
				templates.remove(t);
				if (t.id.equals(defaults.get(g.id))) defaults.remove(g.id);
				return null;
			}
		});

		server.on("/api/event/weekly/template_set_default", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = templateGroup(store, r);
				String id = r.need("template_id");
				for (Template t : templates) {
					if (t.id.equals(id) && ("0".equals(t.groupId) || String.valueOf(g.id).equals(t.groupId))) {
						defaults.put(g.id, id);
						return null;
					}
				}
				throw new Fail(StubServer.ERR_INPUT, "模板不存在");
			}
		});
	}

	/** 作者本人和作者加入 "谁能看我的周报" 的人可读 */
	/** 小秘书: 周报 ("05") 的消息, 点开是这份周报 */
	static void tell(Store store, Store.User to, Weekly w, String title) {
		store.addSystemMessage(to, "05", title,
				Json.write(Json.obj("weekly_id", w.id, "group_id", String.valueOf(w.groupId))));
	}

	static boolean mayRead(Map<String, java.util.Set<Long>> readers, Store.User u, Weekly w) {
		java.util.Set<Long> set = readers.get(w.groupId + "/" + w.user.id);
		return w.user == u || (set != null && set.contains(u.id));
	}

	static java.util.Set<Long> readersOf(Map<String, java.util.Set<Long>> readers, Store.Group g, Store.User u) {
		java.util.Set<Long> set = readers.get(g.id + "/" + u.id);
		if (set == null) {
			set = new java.util.LinkedHashSet<Long>();
			readers.put(g.id + "/" + u.id, set);
		}
		return set;
	}

	static List<Weekly> sorted(List<Weekly> all) {
		List<Weekly> out = new ArrayList<Weekly>(all);
		java.util.Collections.sort(out, new java.util.Comparator<Weekly>() {
			public int compare(Weekly a, Weekly b) {
				int c = Long.compare(b.weeklyTime, a.weeklyTime);
				return c != 0 ? c : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
			}
		});
		return out;
	}

	static int[] yearMonth(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1 };
	}

	static String name(Store.User u) {
		return u.name == null ? u.phone : u.name;
	}

	/** 他在该团队里的名字 (团队联系人的名字), 已不在团队时用账户的名字 */
	static String name(Store store, long groupId, Store.User u) {
		Store.Group g = store.groups.get(groupId);
		Store.Contact c = g == null ? null : store.memberOf(g, u);
		return c != null ? c.name : name(u);
	}

	/** 周报模板只许团队的创建者和管理员设置 */
	static Store.Group templateGroup(Store store, Req r) throws Fail {
		Store.Group g = TeamPaths.myGroup(store, r);
		if ("1".equals(store.memberOf(g, r.user()).userType)) {
			throw new Fail(StubServer.ERR_INPUT, "只有团队的创建者和管理员可以设置周报模板");
		}
		return g;
	}

	static String firstValue(Weekly w) {
		for (Object o : w.content) {
			if (o instanceof Map && ((Map<?, ?>) o).get("value") != null) return String.valueOf(((Map<?, ?>) o).get("value"));
		}
		return "";
	}

	static Map<String, Object> item(Store store, Weekly w) {
		int[] ym = yearMonth(w.weeklyTime);
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : w.comments) {
			comments.add(Json.obj("comment_content", c.content, "comment_create_time", String.valueOf(c.time),
					"comment_user_id", String.valueOf(c.user.id), "comment_user_name", name(store, w.groupId, c.user)));
		}
		return Json.obj("_id", w.id, "create_time", String.valueOf(w.createTime), "content", w.content,
				"weekly_year", String.valueOf(ym[0]), "weekly_month", String.valueOf(ym[1]), "week_count", w.weekCount,
				"user_id", String.valueOf(w.user.id), "user_name", name(store, w.groupId, w.user), "user_img", w.user.avatar,
				"comments", comments);
	}

	@SuppressWarnings("unchecked")
	static void fill(Weekly w, Req r) throws Fail {
		w.weeklyTime = r.needLong("weekly_time");
		w.weekCount = r.need("week_count");
		try {
			w.content = new Gson().fromJson(r.need("content"), List.class);
		} catch (JsonParseException e) {
			throw new Fail(StubServer.ERR_INPUT, "content 格式错误");
		}
	}

	@SuppressWarnings("unchecked")
	static void fillTemplate(Template t, Req r) throws Fail {
		t.name = r.need("template_name");
		List<String> fields = new ArrayList<String>();
		try {
			for (Object o : new Gson().fromJson(r.need("fields"), List.class)) {
				fields.add(String.valueOf(((Map<String, Object>) o).get("field")));
			}
		} catch (JsonParseException | ClassCastException e) {
			throw new Fail(StubServer.ERR_INPUT, "fields 格式错误");
		}
		t.fields = fields;
	}

	static Weekly weekly(List<Weekly> all, String id) throws Fail {
		for (Weekly w : all) {
			if (w.id.equals(id)) return w;
		}
		throw new Fail(StubServer.ERR_INPUT, "周报不存在");
	}

	static Weekly own(List<Weekly> all, Req r) throws Fail {
		Weekly w = weekly(all, r.need("weekly_id"));
		if (w.user != r.user()) throw new Fail(StubServer.ERR_INPUT, "只能修改自己的周报");
		return w;
	}

	static Template groupTemplate(List<Template> all, Store.Group g, String id) throws Fail {
		for (Template t : all) {
			if (t.id.equals(id) && String.valueOf(g.id).equals(t.groupId)) return t;
		}
		throw new Fail(StubServer.ERR_INPUT, "模板不存在或为内置模板");
	}
}
