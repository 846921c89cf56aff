// Stand-in for the app server's event paths (event host): the work feed (/api/event/list_v3, get_list_by_events), publishing (add, add_active, add_vote, calendar/add_meeting with the meeting's sign-in QR code as a served PNG, the event image token), detail (get_comments, add_comment, join, vote, reg), members (get_members, add_members; each receiver gets a 小秘书 message), remove, and custom templates (make_templates, get_templates).
package com.lzx.iteam.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class EventPaths {

	/** 事件已被删除 */
	public static final int ERR_GONE = 7000;

	/** 一个接收人 (或加入的发布者): 读, 报名, 投票, 签到 */
	public static class Member {
		public long id;
		public long userId;
		public String name = "";
		public String image = "";
		public String contactId = "";
		public boolean read;
		public String join = "0";
		public String vote;
		/** 签到时间 (秒), 0 = 未签到 */
		public long regTime;
	}

	public static class Reply {
		public Store.User user;
		public String content;
		public long time;
		public Object attachment;
	}

	public static class Event {
		public long id;
		public String type;
		public Store.User creator;
		public String title;
		public String templName = "";
		public String author;
		/** 原样保存的 event_content */
		public String content;
		public String address;
		public long start;
		public long end;
		public String isQrcode;
		public String qrcode;
		public String maxChoice;
		public long createTime;
		public long updateTime;
		public final List<String> imageKeys = new ArrayList<String>();
		public final List<Member> members = new ArrayList<Member>();
		public final List<Reply> replies = new ArrayList<Reply>();
	}

	public static class Template {
		public long id;
		public Store.User user;
		public String name;
		public String title;
		public String receivers;
		public String contents;
	}

	/** 所有事件, 新的在后 */
	public final Map<Long, Event> events = new LinkedHashMap<Long, Event>();
	public final Map<Long, Template> templates = new LinkedHashMap<Long, Template>();

	private final StubServer server;
	private final Store store;
	private static EventPaths sLast;

	private EventPaths(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** 最近启动的服务器的事件状态 (测试读取) */
	public static synchronized EventPaths current() {
		return sLast;
	}

	static void register(final StubServer server) {
		final EventPaths p = new EventPaths(server);
		synchronized (EventPaths.class) {
			sLast = p;
		}
		final Store store = server.store;

		server.on("/api/event/list_v3", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				String type = r.get("event_type", "0");
				int size = (int) Math.max(1, r.needLong("pagesize"));
				int index = (int) Math.max(1, r.needLong("pageindex"));
				List<Event> mine = new ArrayList<Event>();
				for (Event e : p.events.values()) {
					if (("0".equals(type) || type.equals(e.type)) && p.sees(e, u)) {
						mine.add(0, e);
					}
				}
				java.util.Collections.sort(mine, new java.util.Comparator<Event>() {
					public int compare(Event a, Event b) {
						return Long.compare(b.updateTime, a.updateTime);
					}
				});
				List<Object> datas = new ArrayList<Object>();
				for (int i = (index - 1) * size; i < mine.size() && i < index * size; i++) {
					datas.add(p.item(mine.get(i), u));
				}
				return Json.obj("counts", String.valueOf(mine.size()), "datas", datas);
			}
		});

		server.on("/api/event/get_list_by_events", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> datas = new ArrayList<Object>();
				for (String id : r.get("event_ids", "").split(",")) {
					Event e = p.events.get(TeamPaths.parseLong(id.trim()));
					if (e != null && p.sees(e, u)) {
						datas.add(p.item(e, u));
					}
				}
				return datas;
			}
		});

		// 事件图片和语音的上传凭证: 每个 key 一个
		server.on("/api/qn/get_event_token", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Map<String, Object> tokens = new LinkedHashMap<String, Object>();
				for (String key : r.need("key").split(",")) {
					if (key.length() > 0) {
						tokens.put(key, QiniuPaths.issue(store, u, key, "event", null).token);
					}
				}
				return Json.obj("tokens", tokens);
			}
		});

		Handler add = new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Event e = new Event();
				e.id = store.newId();
				e.creator = u;
				e.type = r.need("event_type");
				e.title = r.need("event_title");
				e.content = r.get("event_content", "");
				e.templName = r.get("event_templ_name", "");
				e.author = r.get("author");
				e.address = r.get("event_address");
				e.maxChoice = r.get("max_choice_count");
				if (r.path.endsWith("/add_active")) {
					e.start = r.needLong("event_date");
				} else if (r.path.endsWith("/add_meeting")) {
					e.start = r.needLong("start_datetime");
					e.end = TeamPaths.parseLong(r.get("end_datetime", "0"));
					e.isQrcode = r.get("is_qrcode", "0");
					e.qrcode = "1".equals(e.isQrcode) ? p.signInCode(e) : "";
				}
				if ("8".equals(e.type) && parse(e.content).getAsJsonArray().size() > 10) {
					throw new Fail(StubServer.ERR_INPUT, "最多10个选项");
				}
				e.createTime = e.updateTime = System.currentTimeMillis() / 1000L;
				p.addMembers(e, r.need("recv_members"));
				String att = r.get("attachment", "");
				if (att.length() > 0) {
					for (JsonElement a : parse(att).getAsJsonArray()) {
						e.imageKeys.add(a.getAsJsonObject().get("data").getAsString());
					}
				}
				p.events.put(e.id, e);
				Map<String, Object> d = Json.obj("published_datetime", String.valueOf(e.createTime),
						"published_user_name", u.name, "published_user_id", String.valueOf(u.id),
						"event_id", String.valueOf(e.id), "event_title", e.title, "reply_count", "0",
						"member_count", String.valueOf(e.members.size()), "attachment", p.attachment(e),
						"event_content", p.content(e));
				if (e.author != null) d.put("author", e.author);
				if (e.address != null) d.put("event_address", e.address);
				if (e.start > 0) d.put("event_date", String.valueOf(e.start));
				if (e.qrcode != null) d.put("qrcode", e.qrcode);
				return d;
			}
		};
		server.on("/api/event/add", add);
		server.on("/api/event/add_active", add);
		server.on("/api/event/add_vote", add);
		server.on("/api/event/calendar/add_meeting", add);

		// 发布者删除事件, 接收人退出事件
		server.on("/api/event/remove", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Event e = p.event(r, u);
				if (e.creator == u) {
					p.events.remove(e.id);
				} else {
					e.members.remove(p.member(e, u));
				}
				return null;
			}
		});

		server.on("/api/event/add_members", new Handler() {
			public Object handle(Req r) throws Fail {
				Event e = p.event(r, r.user());
				p.addMembers(e, r.need("recv_members"));
				return null;
			}
		});

		// 打开详情: 标记已读, 按类型回答报名, 票数, 签到或回复
		server.on("/api/event/get_comments", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Event e = p.event(r, u);
				Member me = p.member(e, u);
				if (me != null) me.read = true;
				if ("7".equals(e.type)) {
					List<Object> joined = new ArrayList<Object>();
					for (Member m : e.members) {
						if (!"1".equals(m.join)) continue;
						Store.User mu = store.userById(m.userId);
						joined.add(Json.obj("user_image", m.image, "user_name", m.name, "user_phone",
								mu == null ? "" : mu.phone, "user_id", String.valueOf(m.userId)));
					}
					return Json.obj("member_count", String.valueOf(e.members.size()),
							"join_count", String.valueOf(joined.size()), "join_members", joined);
				}
				if ("8".equals(e.type)) {
					Map<String, Object> counts = new LinkedHashMap<String, Object>();
					int options = parse(e.content).getAsJsonArray().size();
					int voters = 0;
					for (int i = 0; i < options; i++) {
						counts.put(String.valueOf((char) ('A' + i)), 0);
					}
					for (Member m : e.members) {
						if (m.vote == null) continue;
						voters++;
						for (String o : m.vote.split(",")) {
							counts.put(o, (Integer) counts.get(o) + 1);
						}
					}
					counts.put("vote_member", voters);
					return counts;
				}
				if ("9".equals(e.type)) {
					List<Object> ok = new ArrayList<Object>();
					List<Object> late = new ArrayList<Object>();
					List<Object> none = new ArrayList<Object>();
					for (Member m : e.members) {
						Map<String, Object> o = Json.obj("user_id", String.valueOf(m.userId), "user_name", m.name,
								"user_image", m.image, "reg_time", String.valueOf(m.regTime));
						(m.regTime == 0 ? none : m.regTime <= e.start ? ok : late).add(o);
					}
					return Json.obj("jok", ok, "jlate", late, "jnone", none);
				}
				List<Object> list = new ArrayList<Object>();
				for (Reply rp : e.replies) {
					list.add(p.reply(e, rp));
				}
				return list;
			}
		});

		server.on("/api/event/add_comment", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Event e = p.event(r, u);
				Reply rp = new Reply();
				rp.user = u;
				rp.content = r.get("content", "");
				String att = r.get("attachment", "");
				rp.attachment = att.length() == 0 ? null : plain(parse(att));
				if (rp.content.length() == 0 && rp.attachment == null) {
					throw new Fail(StubServer.ERR_INPUT, "回复内容不能为空");
				}
				rp.time = e.updateTime = System.currentTimeMillis() / 1000L;
				e.replies.add(rp);
				Map<String, Object> d = p.reply(e, rp);
				d.put("update_time", d.remove("create_time"));
				return d;
			}
		});

		server.on("/api/event/join", new Handler() {
			public Object handle(Req r) throws Fail {
				Member m = p.needMember(r);
				m.join = "1".equals(r.get("type")) ? "1" : "0";
				return null;
			}
		});

		server.on("/api/event/vote", new Handler() {
			public Object handle(Req r) throws Fail {
				Member m = p.needMember(r);
				Event e = p.event(r, r.user());
				String option = r.need("option");
				int options = parse(e.content).getAsJsonArray().size();
				String[] picked = option.split(",");
				int max = e.maxChoice == null ? 1 : (int) TeamPaths.parseLong(e.maxChoice);
				if (m.vote != null) throw new Fail(StubServer.ERR_INPUT, "您已经投过票了");
				if (picked.length > Math.max(1, max)) throw new Fail(StubServer.ERR_INPUT, "最多选" + max + "项");
				for (String o : picked) {
					if (o.length() != 1 || o.charAt(0) < 'A' || o.charAt(0) >= 'A' + options) {
						throw new Fail(StubServer.ERR_INPUT, "没有该选项");
					}
				}
				m.vote = option;
				return Json.obj("voted", option);
			}
		});

		// 扫码签到 (CodeResultActivity)
		server.on("/api/event/reg", new Handler() {
			public Object handle(Req r) throws Fail {
				Member m = p.needMember(r);
				if (m.regTime == 0) m.regTime = System.currentTimeMillis() / 1000L;
				m.join = "1";
				return null;
			}
		});

		server.on("/api/event/get_members", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Event e = p.event(r, u);
				Member me = p.member(e, u);
				if (me != null) me.read = true;
				List<Object> list = new ArrayList<Object>();
				for (Member m : e.members) {
					Map<String, Object> o = Json.obj("user_id", String.valueOf(m.userId), "user_name", m.name,
							"user_image", m.image, "user_type", m.userId == e.creator.id ? "1" : "0",
							"has_read", m.read ? "1" : "0", "_id", String.valueOf(m.id), "has_join", m.join);
					if (m.vote != null) o.put("vote", m.vote);
					list.add(o);
				}
				return list;
			}
		});

		server.on("/api/event/make_templates", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				Template t = p.templates.get(TeamPaths.parseLong(r.get("tmp_event_id", "0")));
				if (t == null || t.user != u) {
					t = new Template();
					t.id = store.newId();
					t.user = u;
					p.templates.put(t.id, t);
				}
				t.name = r.need("event_temp_name");
				t.title = r.get("event_title", "");
				t.receivers = r.get("init_recv_uids", "[]");
				t.contents = r.get("event_contents", "[]");
				return Json.obj("tmp_event_id", String.valueOf(t.id));
			}
		});

		server.on("/api/event/get_templates", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> list = new ArrayList<Object>();
				for (Template t : p.templates.values()) {
					if (t.user != u) continue;
					list.add(Json.obj("user_id", String.valueOf(u.id), "event_temp_name", t.name, "event_title",
							t.title, "init_recv_uids", plain(parse(t.receivers.length() == 0 ? "[]" : t.receivers)),
							"_id", String.valueOf(t.id), "event_contents", plain(parse(t.contents))));
				}
				return list;
			}
		});
	}

	/**
	 * 会议的签到二维码: 内容是签到地址 (扫码后 CodeResultActivity 取其中 event_id= 之后的部分),
	 * 画成 PNG 存为文件, 回答它的下载地址 (RegCodeActivity 按图片地址显示)
	 */
	String signInCode(Event e) throws Fail {
		Store.Upload up = new Store.Upload();
		up.key = "qrcode/event-" + e.id + ".png";
		up.contentType = "image/png";
		try {
			BitMatrix m = new QRCodeWriter().encode(server.base() + "/api/event/reg?event_id=" + e.id,
					BarcodeFormat.QR_CODE, 400, 400);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			up.bytes = png.toByteArray();
		} catch (WriterException | IOException ex) {
			throw new Fail(StubServer.ERR_INPUT, "二维码生成失败");
		}
		store.uploads.put(up.key, up);
		return QiniuPaths.fileUrl(server, up.key);
	}

	boolean sees(Event e, Store.User u) {
		return e.creator == u || member(e, u) != null;
	}

	Member member(Event e, Store.User u) {
		for (Member m : e.members) {
			if (m.userId == u.id) return m;
		}
		return null;
	}

	Event event(Req r, Store.User u) throws Fail {
		Event e = events.get(TeamPaths.parseLong(r.need("event_id")));
		if (e == null || !sees(e, u)) {
			throw new Fail(ERR_GONE, "该事件已被删除");
		}
		return e;
	}

	Member needMember(Req r) throws Fail {
		Store.User u = r.user();
		Member m = member(event(r, u), u);
		if (m == null) throw new Fail(StubServer.ERR_INPUT, "您不是该事件的接收人");
		return m;
	}

	/** recv_members: [{user_name, user_id, user_image, contact_id}], 同一用户只加一次 */
	void addMembers(Event e, String json) throws Fail {
		JsonArray arr;
		try {
			arr = parse(json).getAsJsonArray();
		} catch (RuntimeException ex) {
			throw new Fail(StubServer.ERR_INPUT, "参数错误 recv_members");
		}
		for (JsonElement el : arr) {
			JsonObject o = el.getAsJsonObject();
			Member m = new Member();
			m.userId = TeamPaths.parseLong(str(o, "user_id"));
			m.name = str(o, "user_name");
			m.image = str(o, "user_image");
			m.contactId = str(o, "contact_id");
			boolean dup = false;
			for (Member old : e.members) {
				dup |= m.userId != 0 ? old.userId == m.userId : old.userId == 0 && old.name.equals(m.name);
			}
			if (dup) continue;
			m.id = store.newId();
			m.read = m.userId == e.creator.id;
			e.members.add(m);
			Store.User to = store.userById(m.userId);
			if (to != null && to != e.creator) {
				store.addSystemMessage(to, "03", ApprovalPaths.name(e.creator) + "发布了「" + e.title + "」",
						Json.write(Json.obj("event_id", String.valueOf(e.id))));
			}
		}
	}

	Map<String, Object> item(Event e, Store.User u) {
		Member me = member(e, u);
		int read = 0, joined = 0;
		for (Member m : e.members) {
			if (m.read) read++;
			if ("1".equals(m.join)) joined++;
		}
		Map<String, Object> ev = Json.obj("event_type", e.type, "_id", String.valueOf(e.id), "user_id",
				String.valueOf(e.creator.id), "user_name", e.creator.name, "update_time", String.valueOf(e.updateTime),
				"user_img", e.creator.avatar, "create_time", e.createTime, "member_count",
				String.valueOf(e.members.size()), "event_title", e.title, "has_read_count", String.valueOf(read),
				"reply_count", String.valueOf(e.replies.size()), "attachment", attachment(e), "join_count",
				String.valueOf(joined), "event_templ_name", e.templName, "event_content", content(e));
		if (e.maxChoice != null) ev.put("max_choice_count", e.maxChoice);
		if (e.author != null) ev.put("author", e.author);
		if (e.address != null) ev.put("event_address", e.address);
		if ("7".equals(e.type)) ev.put("event_date", String.valueOf(e.start));
		if ("9".equals(e.type)) {
			ev.put("event_time", String.valueOf(e.start));
			ev.put("end_datetime", String.valueOf(e.end));
			ev.put("is_qrcode", e.isQrcode);
			ev.put("qrcode", e.qrcode);
		}
		Reply last = e.replies.isEmpty() ? null : e.replies.get(e.replies.size() - 1);
		Map<String, Object> d = Json.obj("user_type", e.creator == u ? "1" : "0",
				"has_read", e.creator == u || (me != null && me.read) ? "1" : "0",
				"_id", me == null ? String.valueOf(e.id) : String.valueOf(me.id),
				"reply", last == null ? Json.obj() : Json.obj("uname", last.user.name, "reply", last.content),
				"event", ev);
		if (me != null) {
			d.put("has_join", me.join);
			if (me.vote != null) d.put("vote", me.vote);
		}
		return d;
	}

	Map<String, Object> reply(Event e, Reply rp) {
		Map<String, Object> o = Json.obj("event_id", String.valueOf(e.id), "user_id", String.valueOf(rp.user.id),
				"user_name", rp.user.name, "content", rp.content, "create_time", String.valueOf(rp.time),
				"user_image", rp.user.avatar);
		if (rp.attachment != null) o.put("attachment", rp.attachment);
		return o;
	}

	/** 7, 9 为字符串, 8 为含数组的字符串, 其余为数组 */
	Object content(Event e) {
		if ("7".equals(e.type) || "9".equals(e.type) || "8".equals(e.type)) {
			return e.content;
		}
		return e.content.length() == 0 ? new ArrayList<Object>() : plain(parse(e.content));
	}

	/** 已上传的图片 */
	List<Object> attachment(Event e) {
		List<Object> list = new ArrayList<Object>();
		for (String key : e.imageKeys) {
			if (store.uploads.containsKey(key)) {
				String url = QiniuPaths.fileUrl(server, key);
				list.add(Json.obj("thumb", url, "ori", url));
			}
		}
		return list;
	}

	static JsonElement parse(String s) {
		return JsonParser.parseString(s);
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** gson 的树转成 Json.write 认识的 Map/List/String */
	static Object plain(JsonElement el) {
		if (el == null || el.isJsonNull()) return null;
		if (el.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : el.getAsJsonArray()) l.add(plain(x));
			return l;
		}
		if (el.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> x : el.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
			return m;
		}
		if (el.getAsJsonPrimitive().isNumber()) return el.getAsNumber();
		if (el.getAsJsonPrimitive().isBoolean()) return el.getAsBoolean();
		return el.getAsString();
	}
}
