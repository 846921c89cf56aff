// Stand-in for the app server's shell paths: the version check (/api/app/version), account level and upgrade (/api/user/vip, /upgrade), feedback (/api/user/feed), the 小秘书 system messages (/api/system/list, the unread summary /api/system/msg) and the teams' paid-tool limits (/api/permission/group_list).
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

final class ShellPaths {

	private ShellPaths() {
	}

	/** 发给 u 的系统消息, 按发出的先后 */
	static List<Store.SystemMessage> mine(Store store, Store.User u) {
		List<Store.SystemMessage> mine = new ArrayList<Store.SystemMessage>();
		for (Store.SystemMessage m : store.systemMessages) {
			if (m.user == u) mine.add(m);
		}
		return mine;
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		// 检查更新: 客户端版本与已发布版本不同时给出新版本, 否则 version 为空
		server.on("/api/app/version", new Handler() {
			public Object handle(Req r) throws Fail {
				r.user();
				Store.Release rel = store.release;
				if (rel == null || rel.version.equals(r.get("app_version", ""))) {
					return Json.obj("version", "", "download", "", "versionLog", new ArrayList<Object>());
				}
				return Json.obj("version", rel.version, "download", rel.download, "versionLog", rel.log);
			}
		});

		server.on("/api/user/vip", new Handler() {
			public Object handle(Req r) throws Fail {
				return Json.obj("level", Json.obj("level", r.user().vipLevel));
			}
		});

		// 升级码: 售出过且未用过的才有效, 用后作废
		server.on("/api/user/upgrade", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				if (!store.upgradeCodes.remove(r.need("code").trim())) {
					throw new Fail(StubServer.ERR_INPUT, "升级码无效");
				}
				u.vipLevel = 1;
				return null;
			}
		});

		server.on("/api/user/feed", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Feedback f = new Store.Feedback();
				f.user = r.user();
				f.context = r.need("context");
				f.email = r.get("email");
				store.feedbacks.add(f);
				return null;
			}
		});

		// 小秘书: 第 1 页是最新的 pagesize 条, 每页内按时间先后 (应用把后取的旧页插在上面); 取到的记为已读
		server.on("/api/system/list", new Handler() {
			public Object handle(Req r) throws Fail {
				int size = (int) r.needLong("pagesize");
				int page = (int) r.needLong("pageindex");
				List<Store.SystemMessage> mine = mine(store, r.user());
				int end = Math.max(0, mine.size() - (page - 1) * size);
				int start = Math.max(0, end - size);
				List<Object> datas = new ArrayList<Object>();
				for (Store.SystemMessage m : mine.subList(start, end)) {
					m.read = true;
					java.util.Map<String, Object> item = Json.obj("_id", m.id, "create_time", String.valueOf(m.createTime),
							"push_title", m.title, "extra", m.extra);
					if (m.pushType != null) {
						item.put("push_type", m.pushType);
					}
					datas.add(item);
				}
				return Json.obj("counts", mine.size(), "datas", datas);
			}
		});

		// 小秘书的未读摘要: 最新一条的时间和标题, 未读条数; 没有消息时只有条数 0
		server.on("/api/system/msg", new Handler() {
			public Object handle(Req r) throws Fail {
				List<Store.SystemMessage> mine = mine(store, r.user());
				int unread = 0;
				for (Store.SystemMessage m : mine) {
					if (!m.read) unread++;
				}
				if (mine.isEmpty()) {
					return Json.obj("msg_count", 0);
				}
				Store.SystemMessage last = mine.get(mine.size() - 1);
				return Json.obj("msg_time", String.valueOf(last.createTime), "msg_title", last.title, "msg_count", unread);
			}
		});

		// 付费工具: 用户所在的团队和各项上限
		server.on("/api/permission/group_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> groups = new ArrayList<Object>();
				for (Store.Group g : store.groups.values()) {
					if (store.memberOf(g, u) == null) continue;
					java.util.Map<String, Object> m = ContactsManagePaths.limits(g);
					m.put("group_img", g.img);
					m.put("group_name", g.name);
					m.put("group_id", String.valueOf(g.id));
					groups.add(m);
				}
				return Json.obj("groups", groups);
			}
		});
	}
}
