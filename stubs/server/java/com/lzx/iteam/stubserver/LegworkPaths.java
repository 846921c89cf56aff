// Stand-in for the app server's legwork paths (event host): signing at a place outside the office, and today's records.
package com.lzx.iteam.stubserver;

import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LegworkPaths {

	public static class Record {
		public long id, userId, groupId, time;
		public String formId, remark, address;
		public double latitude, longitude;
		/** 七牛 key */
		public final List<String> attachments = new ArrayList<String>();
	}

	private static final Map<Store, LegworkPaths> BY_STORE = new java.util.WeakHashMap<Store, LegworkPaths>();

	/** 该服务器的外勤记录 (测试读取) */
	public static synchronized LegworkPaths of(Store store) {
		return BY_STORE.get(store);
	}

	public final List<Record> records = new ArrayList<Record>();

	private LegworkPaths() {
	}

	static void register(final StubServer server) {
		final LegworkPaths l = new LegworkPaths();
		synchronized (LegworkPaths.class) {
			BY_STORE.put(server.store, l);
		}

		server.on("/api/event/legwork/do", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(server.store, r);
				Record rec = new Record();
				rec.userId = r.user().id;
				rec.groupId = g.id;
				rec.formId = r.need("form_id");
				rec.remark = r.get("remark", "");
				rec.address = r.need("address");
				try {
					rec.latitude = Double.parseDouble(r.need("latitude"));
					rec.longitude = Double.parseDouble(r.need("longitude"));
					if (r.get("attachment") != null) {
						for (Object o : (JSONArray) new JSONParser().parse(r.get("attachment"))) {
							rec.attachments.add(String.valueOf(((JSONObject) o).get("data")));
						}
					}
				} catch (Exception e) {
					throw new Fail(StubServer.ERR_INPUT, "参数错误");
				}
				rec.id = server.store.newId();
				rec.time = System.currentTimeMillis() / 1000;
				l.records.add(rec);
				return Json.obj("_id", String.valueOf(rec.id));
			}
		});

		// 我今天在该团队该考勤点的外勤记录
		server.on("/api/event/legwork/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = TeamPaths.myGroup(server.store, r);
				long uid = r.user().id;
				String formId = r.get("form_id", "");
				long dayBegin = AttendancePaths.dayBegin(System.currentTimeMillis());
				List<Object> list = new ArrayList<Object>();
				for (Record rec : l.records) {
					if (rec.userId != uid || rec.groupId != g.id || !formId.equals(rec.formId)
							|| rec.time < dayBegin) {
						continue;
					}
					List<Object> files = new ArrayList<Object>();
					for (String key : rec.attachments) {
						String url = QiniuPaths.fileUrl(server, key);
						files.add(Json.obj("thumb", url, "ori", url));
					}
					list.add(Json.obj("_id", String.valueOf(rec.id), "address", rec.address, "latitude",
							rec.latitude, "longitude", rec.longitude, "time", String.valueOf(rec.time), "remark",
							rec.remark, "attachment", files));
				}
				return Json.obj("result", list);
			}
		});
	}
}
