// Stand-in for the app server's account and session paths (User host /api/user/*, among them the address book's sync_contacts, /api/app/android_push, and the chat host's /user/token and /user/info).
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

final class AccountPaths {

	/** 融云替身的规则: token = "rong:" + userId */
	static final String RONG_TOKEN_PREFIX = "rong:";

	private AccountPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		// 注册验证码
		server.onUnsigned("/api/user/send_code", new Handler() {
			public Object handle(Req r) throws Fail {
				String phone = r.need("phone");
				if (store.usersByPhone.containsKey(phone)) {
					throw new Fail(StubServer.ERR_INPUT, "该手机号已注册");
				}
				store.issueCode(phone);
				return null;
			}
		});

		server.onUnsigned("/api/user/register", new Handler() {
			public Object handle(Req r) throws Fail {
				String phone = r.need("phone");
				String password = r.need("password");
				checkCode(store, phone, r.need("code"));
				if (store.usersByPhone.containsKey(phone)) {
					throw new Fail(StubServer.ERR_INPUT, "该手机号已注册");
				}
				Store.User u = new Store.User();
				u.id = store.newId();
				u.phone = phone;
				u.password = password;
				u.name = phone;
				store.usersByPhone.put(phone, u);
				return sessionData(store.newSession(u));
			}
		});

		server.onUnsigned("/api/user/login", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = store.usersByPhone.get(r.need("phone"));
				if (u == null) {
					throw new Fail(StubServer.ERR_INPUT, "该手机号未注册");
				}
				if (!u.password.equals(r.need("password"))) {
					throw new Fail(StubServer.ERR_INPUT, "密码错误");
				}
				return sessionData(store.newSession(u));
			}
		});

		// 找回密码验证码
		server.onUnsigned("/api/user/send_code_password", new Handler() {
			public Object handle(Req r) throws Fail {
				String phone = r.need("phone");
				if (!store.usersByPhone.containsKey(phone)) {
					throw new Fail(StubServer.ERR_INPUT, "该手机号未注册");
				}
				store.issueCode(phone);
				return null;
			}
		});

		server.onUnsigned("/api/user/forget_pass", new Handler() {
			public Object handle(Req r) throws Fail {
				String phone = r.need("phone");
				String password = r.need("password");
				Store.User u = store.usersByPhone.get(phone);
				if (u == null) {
					throw new Fail(StubServer.ERR_INPUT, "该手机号未注册");
				}
				checkCode(store, phone, r.need("code"));
				u.password = password;
				return sessionData(store.newSession(u));
			}
		});

		server.on("/api/user/reset_pass", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				if (!u.password.equals(r.get("raw_password"))) {
					throw new Fail(StubServer.ERR_INPUT, "原密码错误");
				}
				u.password = r.need("new_password");
				return null;
			}
		});

		server.on("/api/user/logout", new Handler() {
			public Object handle(Req r) throws Fail {
				store.sessions.remove(r.session().sid);
				return null;
			}
		});

		// JPush 注册 id
		server.on("/api/app/android_push", new Handler() {
			public Object handle(Req r) throws Fail {
				r.user().pushId = r.need("registration_id");
				return null;
			}
		});

		server.on("/api/user/mynamecard", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				return Json.obj("name", u.name, "phone", u.phone, "landline", u.landline,
						"company", u.company, "job", u.job, "email", u.email,
						"address", u.address, "avatar", u.avatar, "sex", u.sex);
			}
		});

		// 通讯录里哪些号码已注册: users 是号码的 JSON 数组 (可带空格, 横线或国家码 86), 回复其中已注册的号码 (原样) 和用户 id
		server.on("/api/user/sync_contacts", new Handler() {
			public Object handle(Req r) throws Fail {
				r.user();
				Object users;
				try {
					users = new JSONParser().parse(r.need("users"));
				} catch (Exception e) {
					throw new Fail(StubServer.ERR_INPUT, "参数错误 users");
				}
				if (!(users instanceof JSONArray)) throw new Fail(StubServer.ERR_INPUT, "参数错误 users");
				List<Object> registered = new ArrayList<Object>();
				for (Object o : (JSONArray) users) {
					String phone = String.valueOf(o);
					String digits = phone.replace(" ", "").replace("-", "");
					Store.User u = store.usersByPhone.get(digits);
					if (u == null && digits.startsWith("86")) u = store.usersByPhone.get(digits.substring(2));
					if (u != null) registered.add(Json.obj("phone", phone, "user_id", String.valueOf(u.id)));
				}
				return registered;
			}
		});

		// 融云 token (聊天服务器, 不签名)
		server.onUnsigned("/user/token", new Handler() {
			public Object handle(Req r) throws Fail {
				// The token here is only the fixed prefix followed by the user id, unlike
				// RongCloud, whose server API issues an opaque token that its client SDK then
				// presents when connecting.
				return Json.obj("token", RONG_TOKEN_PREFIX + r.user().id);
			}
		});

		// 用户名和头像, user_ids 逗号分隔
		server.onUnsigned("/user/info", new Handler() {
			public Object handle(Req r) throws Fail {
				r.user();
				List<Object> info = new ArrayList<Object>();
				for (String id : r.get("user_ids", "").split(",")) {
					Store.User u;
					try {
						u = store.userById(Long.parseLong(id.trim()));
					} catch (NumberFormatException e) {
						u = null;
					}
					if (u != null) {
						info.add(Json.obj("user_id", String.valueOf(u.id), "user_name", u.name, "avatar", u.avatar));
					}
				}
				return Json.obj("info", info);
			}
		});
	}

	private static void checkCode(Store store, String phone, String code) throws Fail {
		String issued = store.codes.get(phone);
		if (issued == null || !issued.equals(code.trim())) {
			throw new Fail(StubServer.ERR_INPUT, "验证码错误");
		}
		store.codes.remove(phone);
	}

	private static Object sessionData(Store.Session s) {
		return Json.obj("sid", s.sid, "user_id", String.valueOf(s.user.id), "security_key", s.securityKey);
	}
}
