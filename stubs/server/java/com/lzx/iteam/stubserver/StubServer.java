// Stand-in for the app's server (hosts iteam/user/event/moments/chat .teamapp.example, the chat token host, and Qiniu's upload host): an in-memory HTTP server on 127.0.0.1 that answers the app's paths in the envelope {"code":0,"msg":"","data":...}.
package com.lzx.iteam.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用法: String base = StubServer.start(); ... StubServer.stop();
 * start 同时设置系统属性 iteam.server, AsynHttpClient.host 和 DialerApp.getUploadManager 读它.
 * 每个路径一个 Handler: on(path, h) 要求签名, onUnsigned(path, h) 不要求 (登录注册类, /user/*, CRM).
 */
public final class StubServer {

	/** 应用读取的设置: 存在时替换所有服务器地址的 scheme 和 host */
	public static final String PROPERTY = "iteam.server";
	/** 与 AsynHttpClient.__key__ 相同 */
	public static final String SIGN_KEY = "YOUR_APP_SIGN_KEY";
	/** 与 LocalLogin.VISITOR_SID 相同 */
	public static final String VISITOR_SID = "AA2Fhot5Uu4AlYxYm7YRgg==";

	public static final int ERR_SIGN = 1001;
	public static final int ERR_SESSION = 1002;
	public static final int ERR_INPUT = 1010;
	public static final int ERR_NO_PATH = 1404;

	/** 一个路径的处理: 返回 data (可为 null), 出错抛 Fail */
	public interface Handler {
		Object handle(Req r) throws Fail;
	}

	/** 处理自己写回应的路径 (七牛上传, 文件下载) */
	public interface RawHandler {
		void handle(HttpExchange ex, Req r) throws IOException;
	}

	public static class Fail extends Exception {
		public final int code;
		/** 出错时也要给的 data (如考勤成员冲突 5001) */
		public Object data;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 一个请求: 路径, 表单参数, multipart 文件部分 */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileTypes = new HashMap<String, String>();
		final Store store;

		Req(String path, Store store) {
			this.path = path;
			this.store = store;
		}

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		/** 必填参数, 缺少时 ERR_INPUT */
		public String need(String name) throws Fail {
			String v = params.get(name);
			if (v == null || v.length() == 0) {
				throw new Fail(ERR_INPUT, "缺少参数 " + name);
			}
			return v;
		}

		public long needLong(String name) throws Fail {
			try {
				return Long.parseLong(need(name).trim());
			} catch (NumberFormatException e) {
				throw new Fail(ERR_INPUT, "参数错误 " + name);
			}
		}

		/** 会话 (api_key 或 sid), 没有或失效时 1002 */
		public Store.Session session() throws Fail {
			String sid = params.containsKey("api_key") ? params.get("api_key") : params.get("sid");
			Store.Session s = sid == null ? null : store.sessions.get(sid);
			if (s == null) {
				throw new Fail(ERR_SESSION, "登录已失效, 请重新登录");
			}
			return s;
		}

		public Store.User user() throws Fail {
			return session().user;
		}
	}

	private static class Route {
		Handler handler;
		RawHandler raw;
		boolean signed;
	}

	private static StubServer sRunning;

	public final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private ExecutorService executor;
	private String base;

	/** 启动 (已启动则沿用), 返回 "http://127.0.0.1:PORT" 并设置系统属性 iteam.server */
	public static synchronized String start() throws IOException {
		if (sRunning == null) {
			StubServer s = new StubServer();
			s.open();
			sRunning = s;
		}
		System.setProperty(PROPERTY, sRunning.base);
		return sRunning.base;
	}

	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.http.stop(0);
			sRunning.executor.shutdownNow();
			sRunning = null;
		}
		System.clearProperty(PROPERTY);
	}

	/** 正在运行的服务器 (测试读取状态用), 未启动为 null */
	public static synchronized StubServer running() {
		return sRunning;
	}

	/** 最后发给该手机号的短信验证码 */
	public static String lastCode(String phone) {
		StubServer s = running();
		if (s == null) return null;
		synchronized (s.store) {
			return s.store.sentCodes.get(phone);
		}
	}

	public String base() {
		return base;
	}

	private StubServer() {
		ContactsPaths.register(this);
		AccountPaths.register(this);
		TeamPaths.register(this);
		QiniuPaths.register(this);
		AttendancePaths.register(this);
		ApprovalPaths.register(this);
		LegworkPaths.register(this);
		ContactsManagePaths.register(this);
		EventPaths.register(this);
		SalaryPaths.register(this);
		WeeklyPaths.register(this);
		ShellPaths.register(this);
		CalendarTalkPaths.register(this);
	}

	public void on(String path, Handler h) {
		Route r = new Route();
		r.handler = h;
		r.signed = true;
		routes.put(path, r);
	}

	public void onUnsigned(String path, Handler h) {
		Route r = new Route();
		r.handler = h;
		routes.put(path, r);
	}

	public void onRaw(String path, RawHandler h) {
		Route r = new Route();
		r.raw = h;
		routes.put(path, r);
	}

	private void open() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply(ex, 500, envelope(500, String.valueOf(e), null));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Req req = new Req(path, store);
		parseQuery(ex.getRequestURI().getRawQuery(), req);
		byte[] body = readAll(ex.getRequestBody());
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		if (ctype != null && ctype.startsWith("multipart/form-data")) {
			Multipart.parse(body, ctype, req);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.UTF_8), req);
		}

		Route route = routes.get(path);
		if (route == null && path.startsWith(ContactsPaths.PYS_PREFIX)) {
			route = routes.get(ContactsPaths.PYS_PREFIX);
		}
		if (route == null && path.startsWith(QiniuPaths.FILE_PREFIX)) {
			route = routes.get(QiniuPaths.FILE_PREFIX);
		}
		if (route == null) {
			reply(ex, 404, envelope(ERR_NO_PATH, "no such path: " + path, null));
			return;
		}
		if (route.raw != null) {
			route.raw.handle(ex, req);
			return;
		}
		String out;
		synchronized (store) {
			try {
				if (route.signed) {
					checkSign(req);
				}
				out = envelope(0, "", route.handler.handle(req));
			} catch (Fail f) {
				out = envelope(f.code, f.getMessage(), f.data);
			}
		}
		reply(ex, 200, out);
	}

	/**
	 * 与 AsynHttpClient.CcMsgSender 同一规则:
	 * sign = Base64NoWrap(HmacSHA256(key = __key__ + sid, msg = sid + security_key + timestamp + path)),
	 * sid 是应用当时的 LocalLogin.mSid (登录后即 api_key/sid 参数, 未登录为访客 sid).
	 */
	private void checkSign(Req req) throws Fail {
		String sign = req.get("sign");
		String timestamp = req.get("timestamp");
		String version = req.get("version");
		if (sign == null || timestamp == null || version == null || !version.startsWith("android/")) {
			throw new Fail(ERR_SIGN, "签名错误");
		}
		String sid = req.params.containsKey("api_key") ? req.get("api_key") : req.get("sid");
		Store.Session s = sid == null ? null : store.sessions.get(sid);
		if (s != null) {
			if (sign.equals(sign(s.sid, s.securityKey, timestamp, req.path))) return;
			throw new Fail(ERR_SIGN, "签名错误");
		}
		// 没有有效会话: 访客 sid 加空的或以前发出的 security_key
		String signer = sid == null ? VISITOR_SID : sid;
		if (sign.equals(sign(signer, "", timestamp, req.path))) return;
		for (Store.Session old : store.sessions.values()) {
			if (sign.equals(sign(signer, old.securityKey, timestamp, req.path))) return;
		}
		throw new Fail(sid == null ? ERR_SIGN : ERR_SESSION, sid == null ? "签名错误" : "登录已失效, 请重新登录");
	}

	public static String sign(String sid, String securityKey, String timestamp, String path) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec((SIGN_KEY + sid).getBytes(), "HmacSHA256"));
			byte[] b = mac.doFinal((sid + securityKey + timestamp + path).getBytes());
			return Base64.getEncoder().encodeToString(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String envelope(int code, String msg, Object data) {
		return Json.write(Json.obj("code", code, "msg", msg == null ? "" : msg, "data", data));
	}

	static void reply(HttpExchange ex, int status, String json) throws IOException {
		reply(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	private static void parseQuery(String q, Req req) throws UnsupportedEncodingException {
		if (q == null || q.length() == 0) return;
		for (String pair : q.split("&")) {
			if (pair.length() == 0) continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			// 签名的 version 附加在最后; 设置页和 /api/app/in 自己先带了一个 version (版本名), 以后来者为准
			if (!req.params.containsKey(k) || "version".equals(k)) {
				req.params.put(k, v);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
