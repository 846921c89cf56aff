// Stand-in for Qiniu (upload host and download domain) and the app server's upload-token path /api/qn/get_group_token: the form upload accepts only tokens this server issued and serves the file back under its key.
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.RawHandler;
import com.lzx.iteam.stubserver.StubServer.Req;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class QiniuPaths {

	/** 下载地址: base + FILE_PREFIX + key */
	static final String FILE_PREFIX = "/file/";
	/** 七牛表单上传的地址 (上传域名的根路径) */
	static final String UPLOAD_PATH = "/";

	private QiniuPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		// 团队头像的上传凭证: key 由应用给出, gid 是团队
		server.on("/api/qn/get_group_token", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = store.groups.get(TeamPaths.parseLong(r.get("gid", "0")));
				if (g == null || store.memberOf(g, r.user()) == null) {
					throw new Fail(StubServer.ERR_INPUT, "团队不存在或您不在该团队");
				}
				return Json.obj("token", issue(store, r.user(), r.need("key"), "group", String.valueOf(g.id)).token);
			}
		});

		server.onRaw(UPLOAD_PATH, new RawHandler() {
			public void handle(HttpExchange ex, Req r) throws IOException {
				Store.Upload up;
				synchronized (store) {
					Store.UpToken t = store.upTokens.get(r.get("token"));
					byte[] file = r.files.get("file");
					String key = r.get("key") != null ? r.get("key") : (t == null ? null : t.key);
					// Only the token's presence in upTokens is checked and the policy deadline is
					// ignored, unlike Qiniu, which rejects an expired token.
					if (t == null) {
						qiniuReply(ex, 401, Json.obj("error", "bad token"));
						return;
					}
					if (file == null || key == null || (t.key != null && !t.key.equals(key))) {
						qiniuReply(ex, 400, Json.obj("error", "bad upload"));
						return;
					}
					up = new Store.Upload();
					up.key = key;
					up.bytes = file;
					up.contentType = r.fileTypes.get("file");
					store.uploads.put(key, up);
					landed(store, t, fileUrl(server, key));
				}
				// The hash is URL-safe Base64 of the bare SHA-1, unlike Qiniu's etag, which for a
				// file of up to 4 MB puts a 0x16 byte before the SHA-1.
				qiniuReply(ex, 200, Json.obj("key", up.key, "hash", sha1(up.bytes)));
			}
		});

		server.onRaw(FILE_PREFIX, new RawHandler() {
			public void handle(HttpExchange ex, Req r) throws IOException {
				String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(FILE_PREFIX.length()), "UTF-8");
				Store.Upload up;
				synchronized (store) {
					up = store.uploads.get(key);
				}
				if (up == null) {
					StubServer.reply(ex, 404, Json.write(Json.obj("error", "no such key")));
				} else {
					StubServer.reply(ex, 200, up.contentType, up.bytes);
				}
			}
		});
	}

	/** 发一个七牛格式的凭证 ak:sign:policy, 记下用途 */
	static Store.UpToken issue(Store store, Store.User u, String key, String purpose, String targetId) {
		long deadline = System.currentTimeMillis() / 1000L + 3600;
		String policy = Json.write(Json.obj("scope", "iteam:" + key, "deadline", deadline));
		Base64.Encoder b64 = Base64.getUrlEncoder();
		String encoded = b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		Store.UpToken t = new Store.UpToken();
		// The middle part is Base64 of random hex, unlike Qiniu, where it is the HMAC-SHA1 of the
		// encoded policy signed with the secret key.
		t.token = "stub-ak:" + b64.encodeToString(store.randomHex(10).getBytes(StandardCharsets.UTF_8)) + ":" + encoded;
		t.key = key;
		t.user = u;
		t.purpose = purpose;
		t.targetId = targetId;
		store.upTokens.put(t.token, t);
		return t;
	}

	/** 文件到达后, 按凭证用途更新对应记录 (团队头像) */
	static void landed(Store store, Store.UpToken t, String url) {
		if ("group".equals(t.purpose)) {
			Store.Group g = store.groups.get(TeamPaths.parseLong(t.targetId));
			if (g != null) {
				g.img = url;
				g.updateTime = System.currentTimeMillis() / 1000L;
			}
		}
	}

	static String fileUrl(StubServer server, String key) {
		try {
			return server.base() + FILE_PREFIX + URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void qiniuReply(HttpExchange ex, int status, Object body) throws IOException {
		ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
		StubServer.reply(ex, status, Json.write(body));
	}

	private static String sha1(byte[] b) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(b);
			return Base64.getUrlEncoder().encodeToString(d);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
