// Stand-in for the app server's salary paths (event host): /api/event/salary/* (teams, rules, rates, bases, member salaries, attendance summary, saved payrolls).
package com.lzx.iteam.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzx.iteam.stubserver.StubServer.Fail;
import com.lzx.iteam.stubserver.StubServer.Handler;
import com.lzx.iteam.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SalaryPaths {

	/** 一个团队的薪酬数据 */
	static class Salary {
		/** group_rule 中设置过的键 (未设置的键不出现, 应用据此用默认值) */
		final Map<String, Object> rule = new LinkedHashMap<String, Object>();
		/** set_salary_fields 的字段 [{order,name}], 未设置为 null */
		List<Object> fields;
		/** 考勤成员 id → {pension_base, medical_base, provident_fund_base} */
		final Map<String, Map<String, Object>> bases = new HashMap<String, Map<String, Object>>();
		/** 考勤成员 id → {base_salary, salary_fields} */
		final Map<String, Map<String, Object>> salaries = new HashMap<String, Map<String, Object>>();
		/** 保存的工资表: {_id, month, create_time, member_salary} */
		final List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>();
	}

	static final String[] RATES = { "p_pension_pc", "p_medical_pc", "p_medical_count", "p_provident_fund_pc",
			"p_unemployment_pc", "c_pension_pc", "c_medical_pc", "c_provident_fund_pc", "c_unemployment_pc",
			"c_injury_pc", "c_birth_pc" };
	static final String[] RULES = { "meal_allowance", "business_allowance", "overtime_allowance", "late_fine",
			"leave_fine", "absent_fine" };

	private SalaryPaths() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		final Map<Long, Salary> data = new HashMap<Long, Salary>();

		// 调用者是创建者或管理员的团队, 各带其薪酬规则
		server.on("/api/event/salary/my_groups", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.User u = r.user();
				List<Object> list = new ArrayList<Object>();
				for (Store.Group g : store.groups.values()) {
					Store.Contact me = store.memberOf(g, u);
					if (me == null || !isBoss(me)) continue;
					Salary s = salary(data, g);
					list.add(Json.obj("group_id", String.valueOf(g.id), "group_name", g.name,
							"salary_status", s.saved.isEmpty() ? 0 : 1, "set_attendance", 0,
							"group_rule", rule(g, s)));
				}
				return Json.obj("groups", list);
			}
		});

		server.on("/api/event/salary/get_rule", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				return Json.obj("group_rule", rule(g, salary(data, g)));
			}
		});

		server.on("/api/event/salary/set_rule", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				putNumbers(r, RULES, salary(data, g).rule);
				return null;
			}
		});

		server.on("/api/event/salary/set_wxyj_pc", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				putNumbers(r, RATES, salary(data, g).rule);
				return null;
			}
		});

		server.on("/api/event/salary/set_group_tax", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				salary(data, g).rule.put("salary_tax", "1".equals(r.need("salary_tax")) ? 1 : 0);
				return null;
			}
		});

		server.on("/api/event/salary/set_salary_fields", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				List<Object> fields = new ArrayList<Object>();
				for (Map<String, Object> f : jsonList(r.need("fields"))) {
					fields.add(Json.obj("order", number(f.get("order")).intValue(), "name", String.valueOf(f.get("name"))));
				}
				salary(data, g).fields = fields;
				return null;
			}
		});

		// 考勤成员及其社保基数
		server.on("/api/event/salary/wxyj_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Salary s = salary(data, g);
				List<Object> list = new ArrayList<Object>();
				for (Store.Contact c : members(g)) {
					Map<String, Object> m = Json.obj("_id", String.valueOf(c.id), "user_name", c.name);
					if (s.bases.containsKey(String.valueOf(c.id))) m.putAll(s.bases.get(String.valueOf(c.id)));
					list.add(m);
				}
				return Json.obj("members", list);
			}
		});

		server.on("/api/event/salary/set_wxyj_base", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Salary s = salary(data, g);
				for (Map<String, Object> m : jsonList(r.need("members"))) {
					String id = member(g, m.get("attendance_id"));
					s.bases.put(id, Json.obj("pension_base", number(m.get("pension_base")),
							"medical_base", number(m.get("medical_base")),
							"provident_fund_base", number(m.get("provident_fund_base"))));
				}
				return null;
			}
		});

		// 成员工资: 基本工资, 其他字段, 社保基数; 团队的字段列
		server.on("/api/event/salary/get_salary", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Salary s = salary(data, g);
				List<Object> list = new ArrayList<Object>();
				for (Store.Contact c : members(g)) {
					String id = String.valueOf(c.id);
					Map<String, Object> m = Json.obj("_id", id, "user_name", c.name);
					if (s.salaries.containsKey(id)) m.putAll(s.salaries.get(id));
					if (s.bases.containsKey(id)) m.putAll(s.bases.get(id));
					list.add(m);
				}
				Map<String, Object> out = Json.obj("members", list);
				if (s.fields != null) out.put("fields", s.fields);
				return out;
			}
		});

		server.on("/api/event/salary/set_salary", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Salary s = salary(data, g);
				for (Map<String, Object> m : jsonList(r.need("member_salary"))) {
					String id = member(g, m.get("attendance_id"));
					Map<String, Object> v = new LinkedHashMap<String, Object>();
					if (m.get("base_salary") != null) v.put("base_salary", String.valueOf(m.get("base_salary")));
					List<Object> fields = new ArrayList<Object>();
					Object given = m.get("salary_fields");
					if (given instanceof List) {
						for (Object o : (List<?>) given) {
							Map<?, ?> f = (Map<?, ?>) o;
							Map<String, Object> field = Json.obj("order", number(f.get("order")).intValue(),
									"name", String.valueOf(f.get("name")));
							if (f.get("money") != null) field.put("money", String.valueOf(f.get("money")));
							fields.add(field);
						}
					}
					v.put("salary_fields", fields);
					s.salaries.put(id, v);
				}
				return null;
			}
		});

		// 一个月的考勤汇总, 按成员所在考勤点的打卡, 排班和已同意的审批算出 (与考勤统计相同);
		// 年假, 婚假, 产假为带薪假期, 事假, 病假为请假; 不该上班的天打了卡为加班. 不在考勤点的成员: total 为周一至周五
		server.on("/api/event/salary/attendance_list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				String month = r.need("month");
				int[] ym = month(month);
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(ym[0], ym[1] - 1, 1);
				int workdays = 0;
				for (int d = 1; d <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
					cal.set(Calendar.DAY_OF_MONTH, d);
					int w = cal.get(Calendar.DAY_OF_WEEK);
					if (w != Calendar.SATURDAY && w != Calendar.SUNDAY) workdays++;
				}
				AttendancePaths attendance = AttendancePaths.of(store);
				List<Object> list = new ArrayList<Object>();
				for (Store.Contact c : members(g)) {
					AttendancePaths.Form f = attendance.formOf(g, c.userId);
					AttendancePaths.Month t = f == null ? new AttendancePaths.Month() : attendance.month(g, f, c.userId, month);
					list.add(Json.obj("_id", String.valueOf(c.id), "user_id", String.valueOf(c.userId),
							"user_name", c.name, "total", f == null ? workdays : t.required,
							"work_day", t.work - t.overtime, "approval_business", t.business,
							"approval_leave", t.leave[0] + t.leave[1], "paid_holidays", t.leave[2] + t.leave[3] + t.leave[4],
							"approval_out", t.out, "work_leave_early_count", t.earlyCount,
							"work_be_late_count", t.lateCount, "un_work", t.absent(), "over_time", t.overtime));
				}
				return Json.obj("members", list);
			}
		});

		// 保存一个月的工资表 (同一月份再次保存时替换)
		server.on("/api/event/salary/save", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Salary s = salary(data, g);
				String month = r.need("str_month");
				month(month);
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> m : jsonList(r.need("member_salary"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(m);
					row.remove("attendance_id");
					row.put("_id", member(g, m.get("attendance_id")));
					row.put("base_salary", m.get("base_salary") == null ? 0 : number(m.get("base_salary")));
					if (!(row.get("salary_fields") instanceof List)) row.put("salary_fields", new ArrayList<Object>());
					rows.add(row);
				}
				for (int i = 0; i < s.saved.size(); i++) {
					if (month.equals(s.saved.get(i).get("month"))) s.saved.remove(i--);
				}
				s.saved.add(Json.obj("_id", String.valueOf(store.newId()), "month", month,
						"create_time", String.valueOf(System.currentTimeMillis() / 1000L), "member_salary", rows));
				return null;
			}
		});

		server.on("/api/event/salary/list_all", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> m : salary(data, g).saved) {
					list.add(Json.obj("_id", m.get("_id"), "month", m.get("month"), "create_time", m.get("create_time")));
				}
				return Json.obj("salary", list);
			}
		});

		server.on("/api/event/salary/list", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Map<String, Object> m = saved(salary(data, g), r.need("group_salary"));
				return Json.obj("member_salary", m.get("member_salary"));
			}
		});

		server.on("/api/event/salary/delete", new Handler() {
			public Object handle(Req r) throws Fail {
				Store.Group g = bossGroup(store, r);
				Salary s = salary(data, g);
				s.saved.remove(saved(s, r.need("salary_list_id")));
				return null;
			}
		});
	}

	static boolean isBoss(Store.Contact c) {
		return "3".equals(c.userType) || "2".equals(c.userType);
	}

	/** group_id 指定的团队, 调用者须是其创建者或管理员 */
	static Store.Group bossGroup(Store store, Req r) throws Fail {
		Store.Group g = TeamPaths.myGroup(store, r);
		if (!isBoss(store.memberOf(g, r.user()))) {
			throw new Fail(StubServer.ERR_INPUT, "薪酬计算器仅提供给企业老板使用");
		}
		return g;
	}

	static Salary salary(Map<Long, Salary> data, Store.Group g) {
		Salary s = data.get(g.id);
		if (s == null) {
			s = new Salary();
			data.put(g.id, s);
		}
		return s;
	}

	static Map<String, Object> rule(Store.Group g, Salary s) {
		Map<String, Object> rule = Json.obj("_id", "rule" + g.id, "group_id", String.valueOf(g.id));
		rule.putAll(s.rule);
		if (s.fields != null) rule.put("salary_fields", s.fields);
		return rule;
	}

	/** 考勤成员: 团队中已注册的联系人, 考勤 id 即联系人 id */
	static List<Store.Contact> members(Store.Group g) {
		List<Store.Contact> out = new ArrayList<Store.Contact>();
		for (Store.Contact c : g.contacts) {
			if (c.userId != 0) out.add(c);
		}
		return out;
	}

	static String member(Store.Group g, Object attendanceId) throws Fail {
		for (Store.Contact c : members(g)) {
			if (String.valueOf(c.id).equals(String.valueOf(attendanceId))) return String.valueOf(c.id);
		}
		throw new Fail(StubServer.ERR_INPUT, "成员不存在: " + attendanceId);
	}

	static Map<String, Object> saved(Salary s, String id) throws Fail {
		for (Map<String, Object> m : s.saved) {
			if (id.equals(m.get("_id"))) return m;
		}
		throw new Fail(StubServer.ERR_INPUT, "工资表不存在");
	}

	static void putNumbers(Req r, String[] keys, Map<String, Object> into) throws Fail {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			values.put(k, number(r.need(k)));
		}
		into.putAll(values);
	}

	static Double number(Object o) throws Fail {
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.valueOf(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			throw new Fail(StubServer.ERR_INPUT, "数字格式错误: " + o);
		}
	}

	/** "Y_M" → {year, month} */
	static int[] month(String s) throws Fail {
		String[] p = s.split("_");
		try {
			int y = Integer.parseInt(p[0]);
			int m = Integer.parseInt(p[1]);
			if (p.length == 2 && m >= 1 && m <= 12) return new int[] { y, m };
		} catch (RuntimeException e) {
			// 下面报错
		}
		throw new Fail(StubServer.ERR_INPUT, "月份格式错误: " + s);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> jsonList(String text) throws Fail {
		try {
			List<Map<String, Object>> list = new Gson().fromJson(text, List.class);
			if (list == null) throw new Fail(StubServer.ERR_INPUT, "缺少数据");
			return list;
		} catch (JsonParseException | ClassCastException e) {
			throw new Fail(StubServer.ERR_INPUT, "JSON 格式错误");
		}
	}
}
