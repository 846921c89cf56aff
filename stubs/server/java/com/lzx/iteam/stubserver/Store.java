// Stand-in for the app server's database: the in-memory state of the stub server (users, sessions, SMS codes, teams, contacts, tags, upload tokens, uploaded files).
package com.lzx.iteam.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static class User {
		public long id;
		public String phone;
		public String password;
		public String pushId;
		// 名片 (mynamecard 的字段)
		public String name;
		public String landline = "";
		public String company = "";
		public String job = "";
		public String email = "";
		public String address = "";
		public String avatar = "";
		public String sex = "0";
	}

	public static class Session {
		public String sid;
		public String securityKey;
		public User user;
	}

	public static class Group {
		public long id;
		public String name;
		public int type;
		public String img = "";
		public long updateTime;
		public final List<Contact> contacts = new ArrayList<Contact>();
		public final List<Tag> tags = new ArrayList<Tag>();
	}

	public static class Contact {
		public long id;
		public Group group;
		/** 0 = 未注册 */
		public long userId;
		public String name;
		public String phone = "";
		public String job = "";
		public String image = "";
		/** "3" 创建者, "2" 管理员, "1" 成员 */
		public String userType = "1";
		public long tagId;
		// 名片其余字段 (contact/addlist)
		public String company = "";
		public String email = "";
		public String address = "";
		public String remarks = "";
		public String sex = "0";
	}

	public static class Tag {
		public long id;
		public Group group;
		/** 0 = 顶层 */
		public long pid;
		public String name;
		/** "a/b/c": 从顶层到本标签的 id */
		public String path;
	}

	/** 七牛上传凭证: 谁为哪个 key 取的, 用途 (如 group), 目标 id */
	public static class UpToken {
		public String token;
		public String key;
		public User user;
		public String purpose;
		public String targetId;
	}

	public static class Upload {
		public String key;
		public String contentType;
		public byte[] bytes;
	}

	private final SecureRandom random = new SecureRandom();
	private long nextId = 1000;

	public final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** phone → 待用的短信验证码 (用过即删) */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** phone → 最后发出的短信验证码 (测试读取) */
	public final Map<String, String> sentCodes = new HashMap<String, String>();
	public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	public final Map<String, UpToken> upTokens = new HashMap<String, UpToken>();
	public final Map<String, Upload> uploads = new HashMap<String, Upload>();

	public synchronized long newId() {
		return ++nextId;
	}

	/** 给手机号发一个新的 6 位验证码 */
	public String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		sentCodes.put(phone, code);
		return code;
	}

	public String randomBase64(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return Base64.getEncoder().encodeToString(b);
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	public User userById(long id) {
		for (User u : usersByPhone.values()) {
			if (u.id == id) return u;
		}
		return null;
	}

	public Session newSession(User u) {
		Session s = new Session();
		s.sid = randomBase64(16);
		s.securityKey = randomHex(16);
		s.user = u;
		sessions.put(s.sid, s);
		return s;
	}

	/** 用户在该团队里的联系人, 不在团队中为 null */
	public Contact memberOf(Group g, User u) {
		for (Contact c : g.contacts) {
			if (c.userId == u.id) return c;
		}
		return null;
	}

	public Contact contactById(long id) {
		for (Group g : groups.values()) {
			for (Contact c : g.contacts) {
				if (c.id == id) return c;
			}
		}
		return null;
	}
}
