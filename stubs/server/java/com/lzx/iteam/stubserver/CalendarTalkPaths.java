// Stand-in for the app server's calendar paths (event host /api/event/calendar/*: schedules, a 小秘书 message to the owner of a schedule another user made, done marks, who sees whose calendar) and moments paths (moments host /api/talk/*: posts, comments, replies, likes, messages about my posts, upload tokens).
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps schedules, calendar viewers and moments posts in in-memory maps and registers handlers
 * that read and change them. The schedule handlers call owner() first, which picks the caller's
 * own calendar unless boss_uid names another user who has put the caller in their managers set;
 * fill() then copies the request fields onto the schedule. When the creator books a schedule on
 * someone else's calendar, the owner gets a type "04" system message. The month list groups the
 * owner's schedules and visible type "9" events by day of month through items(), and shows another
 * user's hidden schedules with only their times. A post's image keys are taken from each
 * "data":"…" value in its content, and likes, comments and replies are stored on the post as
 * Comment entries of type "1", "2" and "3", with one like per user. page() returns posts newest
 * first, with pageindex counting from 1, while msg marks the entries from aboutMe() as read so
 * that new_msg_count stops counting them.
 */
final class CalendarTalkPaths {

	/** 一条日程: owner 是日历的主人 (boss_uid), creator 是安排的人 */
	static class Schedule {
		long id;
		Store.User owner;
		Store.User creator;
		String title, address, remark, update, hidden, done = "0";
		long start, end, alert, createTime, updateTime;
		final Set<Long> readBy = new LinkedHashSet<Long>();
	}

	/** 一条说说; comments 里 type "1" 赞, "2" 评论, "3" 回复 */
	static class Talk {
		long id;
		Store.User author;
		String text;
		long createTime;
		final List<String> keys = new ArrayList<String>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		long id;
		Talk talk;
		Store.User user;
		Store.User replyTo;
		String type, text;
		long createTime;
		boolean read;
	}

	final Map<Long, Schedule> schedules = new LinkedHashMap<Long, Schedule>();
	/** 日历主人 id → 能看他日历的人 (managers) */
	final Map<Long, Set<Long>> managers = new LinkedHashMap<Long, Set<Long>>();
	final Map<Long, Talk> talks = new LinkedHashMap<Long, Talk>();

	private CalendarTalkPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		final CalendarTalkPaths s = new CalendarTalkPaths();
		final EventPaths events = EventPaths.current();

		// ---------- 日程 ----------
		server.on("/api/event/calendar/add", new Handler() {
			public Object handle(Req r) throws Fail {
				Schedule c = new Schedule();
				c.id = store.newId();
				c.creator = r.user();
				c.owner = s.owner(store, r);
				s.fill(c, r, r.need("start_datetime"));
				c.createTime = c.updateTime;
				c.readBy.add(c.creator.id);
				s.schedules.put(c.id, c);
				if (c.owner != c.creator) {
					Map<String, Object> extra = s.json(c, c.owner);
					extra.put("event_id", String.valueOf(c.id));
					store.addSystemMessage(c.owner, "04", ApprovalPaths.name(c.creator) + "为您安排了日程「" + c.title + "」",
							Json.write(extra));
				}
				return Json.obj("event_title", c.title, "event_id", String.valueOf(c.id),
						"published_user_id", String.valueOf(c.creator.id));
			}
		});

		server.on("/api/event/calendar/update", new Handler() {
			public Object handle(Req r) throws Fail {
				Schedule c = s.schedule(store, r);
				s.fill(c, r, r.need("new_start_datetime"));
				return Json.obj("event_title", c.title, "event_id", String.valueOf(c.id),
						"published_user_id", String.valueOf(c.creator.id));
			}
		});

		// 一个月: 每个有日程的日子一个 {status, items}; 别人隐藏的日程只有时间
		server.on("/api/event/calendar/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User me = r.user();
				Store.User owner = s.owner(store, r);
				String[] ym = r.need("month").split("_");
				int year = Integer.parseInt(ym[0]);
				int month = Integer.parseInt(ym[1]);
				Map<String, Object> days = new LinkedHashMap<String, Object>();
				for (Schedule c : s.schedules.values()) {
					if (c.owner != owner) continue;
					List<Object> items = items(days, c.start, year, month);
					if (items == null) continue;
					if ("1".equals(c.hidden) && owner != me) {
						items.add(Json.obj("type", "1", "hidden", "1", "start_datetime", String.valueOf(c.start),
								"end_datetime", String.valueOf(c.end)));
						continue;
					}
					Map<String, Object> item = s.json(c, me);
					item.put("type", "1");
					item.put("ID", String.valueOf(c.id));
					items.add(item);
				}
				// 日历主人发起或收到的会议 (事件类型 9)
				for (EventPaths.Event e : events.events.values()) {
					if (!"9".equals(e.type) || !events.sees(e, owner)) continue;
					List<Object> items = items(days, e.start, year, month);
					if (items == null) continue;
					Map<String, Object> d = events.item(e, owner);
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) d.get("event");
					m.put("type", "9");
					m.put("ID", String.valueOf(e.id));
					m.put("user_type", d.get("user_type"));
					m.put("has_read", d.get("has_read"));
					items.add(m);
				}
				return days.isEmpty() ? null : Json.obj("calendar", days);
			}
		});

		server.on("/api/event/calendar/done", new Handler() {
			public Object handle(Req r) throws Fail {
				Schedule c = s.schedule(store, r);
				c.done = "1".equals(r.need("done")) ? "1" : "0";
				return null;
			}
		});

		server.on("/api/event/calendar/del", new Handler() {
			public Object handle(Req r) throws Fail {
				s.schedules.remove(s.schedule(store, r).id);
				return null;
			}
		});

		// 看一条日程 (记为已读)
		server.on("/api/event/calendar/get", new Handler() {
			public Object handle(Req r) throws Fail {
				Schedule c = s.schedule(store, r);
				c.readBy.add(r.user().id);
				return Json.obj("event_id", String.valueOf(c.id), "event_title", c.title);
			}
		});

		// 谁能看我的日历
		server.on("/api/event/calendar/add_managers", new Handler() {
			public Object handle(Req r) throws Fail {
				Set<Long> set = s.managersOf(r.user().id);
				for (String id : r.need("managers").split(",")) {
					Store.User u = store.userById(TeamPaths.parseLong(id));
					if (u != null) set.add(u.id);
				}
				return null;
			}
		});

		server.on("/api/event/calendar/get_managers", new Handler() {
			public Object handle(Req r) throws Fail {
				List<Object> list = new ArrayList<Object>();
				for (Long id : s.managersOf(r.user().id)) {
					list.add(person(store.userById(id)));
				}
				return Json.obj("managers", list);
			}
		});

		server.on("/api/event/calendar/del_manager", new Handler() {
			public Object handle(Req r) throws Fail {
				s.managersOf(r.user().id).remove(TeamPaths.parseLong(r.need("manager")));
				return null;
			}
		});

		// 我能看谁的日历
		server.on("/api/event/calendar/get_all_calendar_user", new Handler() {
			public Object handle(Req r) throws Fail {
				long me = r.user().id;
				List<Object> list = new ArrayList<Object>();
				for (Map.Entry<Long, Set<Long>> e : s.managers.entrySet()) {
					if (e.getValue().contains(me)) list.add(person(store.userById(e.getKey())));
				}
				return Json.obj("users", list);
			}
		});

		// ---------- 人脉圈 ----------
		server.on("/api/talk/get_talk_token", new Handler() {
			public Object handle(Req r) throws Fail {
				Map<String, Object> tokens = new LinkedHashMap<String, Object>();
				for (String key : r.need("keys").split(",")) {
					if (key.length() > 0) tokens.put(key, QiniuPaths.issue(store, r.user(), key, "talk", null).token);
				}
				return Json.obj("tokens", tokens);
			}
		});

		server.on("/api/talk/add", new Handler() {
			public Object handle(Req r) throws Fail {
				Talk t = new Talk();
				t.id = store.newId();
				t.author = r.user();
				t.text = r.get("text", "");
				t.createTime = System.currentTimeMillis() / 1000L;
				String content = r.get("content", "");
				int i = 0;
				while ((i = content.indexOf("\"data\":\"", i)) >= 0) {
					i += 8;
					t.keys.add(content.substring(i, content.indexOf('"', i)));
				}
				if (t.text.length() == 0 && t.keys.isEmpty()) {
					throw new Fail(StubServer.ERR_INPUT, "内容不能为空");
				}
				s.talks.put(t.id, t);
				Map<String, Object> out = Json.obj("create_time", String.valueOf(t.createTime),
						"talk_id", String.valueOf(t.id), "text", t.text);
				if (!t.keys.isEmpty()) out.put("content", s.content(server, t));
				return out;
			}
		});

		// 我和与我同在一个团队的人的说说
		server.on("/api/talk/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User me = r.user();
				Set<Long> who = new LinkedHashSet<Long>();
				who.add(me.id);
				for (Store.Group g : store.groups.values()) {
					if (store.memberOf(g, me) == null) continue;
					for (Store.Contact c : g.contacts) {
						if (c.userId != 0 && !hidden(store, me, c.userId)) who.add(c.userId);
					}
				}
				return s.page(server, r, who);
			}
		});

		server.on("/api/talk/self", new Handler() {
			public Object handle(Req r) throws Fail {
				long uid = TeamPaths.parseLong(r.get("set_user_id", String.valueOf(r.user().id)));
				Set<Long> who = new LinkedHashSet<Long>();
				if (!hidden(store, r.user(), uid)) who.add(uid);
				return s.page(server, r, who);
			}
		});

		// 名片上他最近说说的图片, 新的在前, 最多 4 张
		server.on("/api/talk/preview", new Handler() {
			public Object handle(Req r) throws Fail {
				long uid = TeamPaths.parseLong(r.need("talk_user_id"));
				List<Object> thumbs = new ArrayList<Object>();
				if (hidden(store, r.user(), uid)) return thumbs;
				List<Talk> all = new ArrayList<Talk>(s.talks.values());
				for (int i = all.size() - 1; i >= 0; i--) {
					if (all.get(i).author.id != uid) continue;
					for (Object image : s.content(server, all.get(i))) {
						if (thumbs.size() < 4) thumbs.add(((Map<?, ?>) image).get("thumb"));
					}
				}
				return thumbs;
			}
		});

		server.on("/api/talk/detail", new Handler() {
			public Object handle(Req r) throws Fail {
				return s.item(server, s.talk(r));
			}
		});

		server.on("/api/talk/del", new Handler() {
			public Object handle(Req r) throws Fail {
				Talk t = s.talk(r);
				if (t.author != r.user()) throw new Fail(StubServer.ERR_INPUT, "只能删除自己的动态");
				s.talks.remove(t.id);
				return null;
			}
		});

		server.on("/api/talk/add_comment", new Handler() {
			public Object handle(Req r) throws Fail {
				Comment c = s.comment(store, r, "2", r.need("content"), null);
				return Json.obj("talk_about_id", String.valueOf(c.id));
			}
		});

		// 赞: 一人一条 type "1" 的评论
		server.on("/api/talk/like", new Handler() {
			public Object handle(Req r) throws Fail {
				for (Comment c : s.talk(r).comments) {
					if ("1".equals(c.type) && c.user == r.user()) return Json.obj("talk_about_id", String.valueOf(c.id));
				}
				return Json.obj("talk_about_id", String.valueOf(s.comment(store, r, "1", null, null).id));
			}
		});

		server.on("/api/talk/reply", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User to = store.userById(r.needLong("reply_uid"));
				if (to == null) throw new Fail(StubServer.ERR_INPUT, "用户不存在");
				Comment c = s.comment(store, r, "3", r.need("reply_txt"), to);
				return Json.obj("talk_about_id", String.valueOf(c.id));
			}
		});

		server.on("/api/talk/del_reply", new Handler() {
			public Object handle(Req r) throws Fail {
				Talk t = s.talk(r);
				long id = r.needLong("talk_about_id");
				for (Comment c : t.comments) {
					if (c.id == id && (c.user == r.user() || t.author == r.user())) {
						t.comments.remove(c);
						return null;
					}
				}
				throw new Fail(StubServer.ERR_INPUT, "评论不存在");
			}
		});

		// 别人对我的说说的评论、回复和赞, 未读的条数
		server.on("/api/talk/new_msg_count", new Handler() {
			public Object handle(Req r) throws Fail {
				List<Comment> unread = s.aboutMe(r.user(), true);
				if (unread.isEmpty()) return Json.obj("msg_count", "0");
				Comment last = unread.get(unread.size() - 1);
				return Json.obj("talk_id", String.valueOf(last.talk.id), "uname", last.user.name,
						"uid", String.valueOf(last.user.id), "uimg", last.user.avatar,
						"msg_count", String.valueOf(unread.size()));
			}
		});

		// 关于我的消息, 读过即为已读
		server.on("/api/talk/msg", new Handler() {
			public Object handle(Req r) throws Fail {
				List<Object> list = new ArrayList<Object>();
				for (Comment c : s.aboutMe(r.user(), false)) {
					c.read = true;
					Map<String, Object> m = Json.obj("msg_uname", c.user.name, "msg_type", c.type,
							"msg_uimg", c.user.avatar, "msg_uid", String.valueOf(c.user.id),
							"msg_ctime", String.valueOf(c.createTime), "talk_id", String.valueOf(c.talk.id),
							"talk_uid", String.valueOf(c.talk.author.id), "talk_uname", c.talk.author.name,
							"talk_uimg", c.talk.author.avatar, "talk", Json.obj("text", c.talk.text));
					if (c.text != null) m.put("msg_comment", c.text);
					if (!c.talk.keys.isEmpty()) m.put("talk_thumb", QiniuPaths.fileUrl(server, c.talk.keys.get(0)));
					list.add(0, m);
				}
				return list;
			}
		});
	}

	// ---------- 日程的辅助 ----------

	/** boss_uid: "0"、空或自己 = 自己的日历; 别人的日历要他把我设为管理员 */
	Store.User owner(Store store, Req r) throws Fail {
		Store.User me = r.user();
		long boss = TeamPaths.parseLong(r.get("boss_uid", "0"));
		if (boss == 0 || boss == me.id) return me;
		Store.User u = store.userById(boss);
		if (u == null || !managersOf(u.id).contains(me.id)) {
			throw new Fail(StubServer.ERR_INPUT, "您没有权限查看此日历");
		}
		return u;
	}

	/** 一条日程给 me 看的样子 (月历的条目, 小秘书消息的 extra) */
	Map<String, Object> json(Schedule c, Store.User me) {
		return Json.obj("hidden", c.hidden, "start_datetime", String.valueOf(c.start), "event_title", c.title,
				"delegater_username", c.creator.name == null ? "" : c.creator.name,
				"alert_datetime", String.valueOf(c.alert), "remark", c.remark, "update", c.update,
				"update_time", String.valueOf(c.updateTime), "create_time", String.valueOf(c.createTime),
				"delegate_user", String.valueOf(c.creator.id), "end_datetime", String.valueOf(c.end),
				"address", c.address, "has_read", c.readBy.contains(me.id) ? "1" : "0",
				"user_id", String.valueOf(c.owner.id), "done", c.done);
	}

	/** 某月里 time (秒) 那天的条目列表, 没有则建; 不在该月为 null */
	static List<Object> items(Map<String, Object> days, long time, int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time * 1000L);
		if (cal.get(Calendar.YEAR) != year || cal.get(Calendar.MONTH) + 1 != month) return null;
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		@SuppressWarnings("unchecked")
		Map<String, Object> d = (Map<String, Object>) days.get(day);
		if (d == null) {
			d = Json.obj("status", "1", "items", new ArrayList<Object>());
			days.put(day, d);
		}
		@SuppressWarnings("unchecked")
		List<Object> items = (List<Object>) d.get("items");
		return items;
	}

	Schedule schedule(Store store, Req r) throws Fail {
		Schedule c = schedules.get(TeamPaths.parseLong(r.need("event_id")));
		if (c == null || (c.owner != r.user() && c.creator != r.user() && !managersOf(c.owner.id).contains(r.user().id))) {
			throw new Fail(StubServer.ERR_INPUT, "日程不存在");
		}
		return c;
	}

	void fill(Schedule c, Req r, String start) throws Fail {
		c.title = r.need("event_title");
		c.address = r.get("address", "");
		c.remark = r.get("remark", "");
		c.start = TeamPaths.parseLong(start);
		c.end = TeamPaths.parseLong(r.get("end_datetime", "0"));
		c.alert = TeamPaths.parseLong(r.get("alert_datetime", "0"));
		c.update = r.get("update", "0");
		c.hidden = r.get("hidden", "0");
		c.updateTime = System.currentTimeMillis() / 1000L;
	}

	Set<Long> managersOf(long owner) {
		Set<Long> set = managers.get(owner);
		if (set == null) {
			set = new LinkedHashSet<Long>();
			managers.put(owner, set);
		}
		return set;
	}

	static Map<String, Object> person(Store.User u) {
		return Json.obj("user_name", u.name, "user_id", String.valueOf(u.id), "avatar", u.avatar, "job", u.job);
	}

	// ---------- 人脉圈的辅助 ----------

	Talk talk(Req r) throws Fail {
		r.user();
		Talk t = talks.get(TeamPaths.parseLong(r.need("talk_id")));
		if (t == null) throw new Fail(StubServer.ERR_INPUT, "动态已删除");
		return t;
	}

	Comment comment(Store store, Req r, String type, String text, Store.User replyTo) throws Fail {
		Talk t = talk(r);
		Comment c = new Comment();
		c.id = store.newId();
		c.talk = t;
		c.user = r.user();
		c.replyTo = replyTo;
		c.type = type;
		c.text = text;
		c.createTime = System.currentTimeMillis() / 1000L;
		c.read = c.user == t.author;
		t.comments.add(c);
		return c;
	}

	/** 我屏蔽了他, 或他不让我看他的人脉圈 */
	static boolean hidden(Store store, Store.User me, long uid) {
		return uid != me.id && (store.auth(me.id, uid)[1] == 1 || store.auth(uid, me.id)[0] == 1);
	}

	/** 别人在我的说说下的评论 (及回复我的), 按时间先后 */
	List<Comment> aboutMe(Store.User me, boolean unreadOnly) {
		List<Comment> out = new ArrayList<Comment>();
		for (Talk t : talks.values()) {
			for (Comment c : t.comments) {
				if (c.user == me || (unreadOnly && c.read)) continue;
				if (t.author == me || c.replyTo == me) out.add(c);
			}
		}
		return out;
	}

	List<Object> content(StubServer server, Talk t) {
		List<Object> list = new ArrayList<Object>();
		for (String key : t.keys) {
			String url = QiniuPaths.fileUrl(server, key);
			list.add(Json.obj("thumb", url, "ori", url));
		}
		return list;
	}

	Map<String, Object> item(StubServer server, Talk t) {
		Map<String, Object> talk = Json.obj("text", t.text, "update_time", String.valueOf(t.createTime),
				"create_time", String.valueOf(t.createTime));
		if (!t.keys.isEmpty()) talk.put("content", content(server, t));
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : t.comments) {
			Map<String, Object> m = Json.obj("talk_id", String.valueOf(t.id), "_id", String.valueOf(c.id),
					"user_id", String.valueOf(c.user.id), "user_name", c.user.name, "user_img", c.user.avatar,
					"type", c.type, "create_time", String.valueOf(c.createTime));
			if (c.replyTo != null) {
				m.put("reply_uid", String.valueOf(c.replyTo.id));
				m.put("reply_name", c.replyTo.name);
			}
			if (c.text != null) m.put("comment", c.text);
			comments.add(m);
		}
		return Json.obj("talk_id", String.valueOf(t.id), "uname", t.author.name, "uid", String.valueOf(t.author.id),
				"uimg", t.author.avatar, "talk", talk, "comments", comments);
	}

	/** 新的在前; pageindex 从 1 起 */
	Map<String, Object> page(StubServer server, Req r, Set<Long> who) throws Fail {
		r.user();
		int size = (int) Math.max(1, TeamPaths.parseLong(r.get("pagesize", "10")));
		int index = (int) Math.max(1, TeamPaths.parseLong(r.get("pageindex", "1")));
		List<Talk> mine = new ArrayList<Talk>();
		for (Talk t : talks.values()) {
			if (who.contains(t.author.id)) mine.add(0, t);
		}
		List<Object> out = new ArrayList<Object>();
		for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
			out.add(item(server, mine.get(i)));
		}
		return Json.obj("counts", String.valueOf(mine.size()), "talks", out);
	}
}
