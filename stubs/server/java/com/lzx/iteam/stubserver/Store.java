// Stand-in for the app server's database: the in-memory state of the stub server (users, sessions, SMS codes, teams, contacts, tags, upload tokens, uploaded files, system messages, feedback, upgrade codes, the released version).
package com.lzx.iteam.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
		/** 账户等级: 0 普通, 1 已用升级码升级 */
		public int vipLevel;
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
		/** 套餐: 0 免费版, 用过升级码后 1 */
		public int plan;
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

	/** 小秘书的系统消息 (审批, 事件, 日程, 周报等发给 user 的通知); extra 是 JSON 文本 */
	public static class SystemMessage {
		public String id;
		public User user;
		/** "01" 审批, "02" 考勤, "03" 事件, "04" 日程, "05" 周报; 可为 null */
		public String pushType;
		public long createTime;
		public String title;
		public String extra;
		/** 已在 /api/system/list 取过 */
		public boolean read;
	}

	public static class Feedback {
		public User user;
		public String context;
		public String email;
	}

	/** 已发布的安卓版本 */
	public static class Release {
		public String version;
		public String download;
		public final List<String> log = new ArrayList<String>();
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
	/** 售出未用的团队升级码 (用过即删) */
	public final java.util.Set<String> teamUpgradeCodes = new java.util.HashSet<String>();
	/** 按发出的先后 */
	public final List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** 售出但未用的账户升级码 */
	public final Set<String> upgradeCodes = new HashSet<String>();
	/** 当前发布的版本, 未发布为 null */
	public Release release;
	/** "我的用户 id:他的用户 id" → {access, shield}: access 1 = 不让他看我的人脉圈, shield 1 = 不看他的 */
	final Map<String, int[]> auths = new HashMap<String, int[]>();

	int[] auth(long me, long him) {
		int[] a = auths.get(me + ":" + him);
		if (a == null) {
			a = new int[2];
			auths.put(me + ":" + him, a);
		}
		return a;
	}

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

	/** 售出一个账户升级码 (12 位小写字母或数字) */
	public String issueUpgradeCode() {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		upgradeCodes.add(sb.toString());
		return sb.toString();
	}

	/** 给 user 发一条系统消息 */
	public SystemMessage addSystemMessage(User user, String pushType, String title, String extraJson) {
		SystemMessage m = new SystemMessage();
		m.id = String.valueOf(newId());
		m.user = user;
		m.pushType = pushType;
		m.createTime = System.currentTimeMillis() / 1000L;
		m.title = title;
		m.extra = extraJson;
		systemMessages.add(m);
		return m;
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
