/*
 * Answers the portal's JSON services from accounts, plants and readings held only in memory, so
 * nothing outlives the JVM. Readings are not uploaded by any logger: catchUp makes them up from a
 * formula, and serve runs it for every device before each request, so values and charts advance
 * with the clock. Every failure comes back as HTTP 200 with a {"code", "desc"} object, except an
 * unknown service name, which gets 404.
 */
package com.torverel.installer.standin;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the plant portal www.plantportal.example: HTTP on 127.0.0.2:80 (build/hosts, given
 * to the JVM with -Djdk.net.hosts.file, maps the name here). It keeps accounts, each with one plant
 * of units and devices, and each device's power readings: watts per 15-minute slot of a day
 * (-1: no reading). An online device reports one reading a slot up to now, as its logger uploads
 * them: a clear-sky curve of its rated power for the day of the year times that day's weather.
 * Registering adds an account with its plant, a unit named after the serial number and the device
 * of that serial number (reporting from the start of that day). Device values and every chart are
 * computed from the readings for the dates asked, over one device (dId), a plant (pid/pId) or all
 * of a user's plants (userId). Every reply is one bare JSON object; an error is
 * {"code": n, "desc": text}. The account demo / 123456 exists, its device reporting since
 * 2014-01-01. Tests change a device with setOnline, setFault and putReadings.
 */
public class PortalStandIn {

	public static final String HOST = "127.0.0.2";
	static final long SLOT = 15 * 60 * 1000L;

	static class Device {
		int id, rated = 5000, fault;
		String sn, pwd, model = "INV-5K";
		boolean online = true;
		long reported;
		TreeMap<String, int[]> days = new TreeMap<String, int[]>();
	}

	static class Unit {
		int id;
		String name;
		List<Device> devices = new ArrayList<Device>();
	}

	static class Plant {
		int id;
		String name, city = "", country = "";
		List<Unit> units = new ArrayList<Unit>();
	}

	static class Account {
		int id;
		String name, password;
		List<Plant> plants = new ArrayList<Plant>();
	}

	private static PortalStandIn running;

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<Integer, Plant> plants = new HashMap<Integer, Plant>();
	private final Map<Integer, Unit> units = new HashMap<Integer, Unit>();
	private final Map<Integer, Device> devices = new HashMap<Integer, Device>();
	private final Map<String, Device> bySn = new HashMap<String, Device>();
	private int nextId = 1;
	private final NanoHTTPD http = new NanoHTTPD(HOST, 80) {
		@Override
		public Response serve(IHTTPSession session) {
			return PortalStandIn.this.serve(session);
		}
	};

	/** Starts the portal once per JVM with the demo account; returns the running one. */
	public static synchronized PortalStandIn start() throws Exception {
		if (running == null) {
			PortalStandIn portal = new PortalStandIn();
			Calendar since = Calendar.getInstance();
			since.clear();
			since.set(2014, Calendar.JANUARY, 1);
			Account demo = portal.addAccount("demo", "123456", "DM00000001", "12345678", since.getTimeInMillis());
			demo.plants.get(0).name = "Demo plant";
			demo.plants.get(0).city = "Lisbon";
			demo.plants.get(0).country = "Portugal";
			portal.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			running = portal;
		}
		return running;
	}

	public static PortalStandIn get() {
		return running;
	}

	/** The device stops (false) or resumes (true) reporting; stopped, it shows as offline. */
	public synchronized void setOnline(String sn, boolean online) {
		catchUp(bySn.get(sn));
		bySn.get(sn).online = online;
	}

	/** The device reports fault code (0: none). */
	public synchronized void setFault(String sn, int code) {
		bySn.get(sn).fault = code;
	}

	/** Puts a day's readings (yyyyMMdd, watts from 00:00 a slot); the device reports from its end. */
	public synchronized void putReadings(String sn, String day, int... watts) throws Exception {
		Device d = bySn.get(sn);
		catchUp(d);
		int[] slots = new int[96];
		Arrays.fill(slots, -1);
		System.arraycopy(watts, 0, slots, 0, Math.min(96, watts.length));
		d.days.put(day, slots);
		d.reported = Math.max(d.reported, new SimpleDateFormat("yyyyMMdd").parse(day).getTime() + 96 * SLOT);
	}

	private Account addAccount(String name, String password, String sn, String snpwd, long since) {
		Device d = bySn.get(sn);
		if (d == null) {
			d = new Device();
			d.id = nextId++;
			d.sn = sn;
			d.pwd = snpwd;
			d.reported = since;
			devices.put(d.id, d);
			bySn.put(sn, d);
		}
		Unit unit = new Unit();
		unit.id = nextId++;
		unit.name = sn;
		unit.devices.add(d);
		units.put(unit.id, unit);
		Plant plant = new Plant();
		plant.id = nextId++;
		plant.name = name;
		plant.units.add(unit);
		plants.put(plant.id, plant);
		Account account = new Account();
		account.id = nextId++;
		account.name = name;
		account.password = password;
		account.plants.add(plant);
		accounts.put(name, account);
		return account;
	}

	synchronized NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
		JSONObject reply;
		try {
			if (session.getMethod() == NanoHTTPD.Method.POST) {
				session.parseBody(new HashMap<String, String>());
			}
			Map<String, String> p = session.getParms();
			String name = session.getUri().substring(session.getUri().lastIndexOf('/') + 1).toLowerCase(Locale.US);
			for (Device d : devices.values()) {
				catchUp(d);
			}
			if (name.equals("loginvalidv2")) {
				reply = login(p.get("username"), p.get("password"));
			} else if (name.equals("autoregbyusername")) {
				reply = register(p);
			} else if (name.equals("findpassword")) {
				// The password is neither changed nor sent anywhere. The reply depends only on
				// whether the account name exists.
				reply = accounts.containsKey(p.get("username"))
						? new JSONObject().put("desc", "A new password was sent to " + p.get("username"))
						: error(102, "No account " + p.get("username"));
			} else if (name.equals("plantunits")) {
				reply = plantUnits(plants.get(number(p, "pid")));
			} else if (name.equals("unitdevices")) {
				reply = unitDevices(units.get(number(p, "uid")));
			} else if (name.equals("deviceinfov2")) {
				reply = deviceInfo(devices.get(number(p, "dId")));
			} else if (name.matches("(device|plant|monitor)daychart")) {
				reply = dayChart(scope(p), p.get("startYYYYMMDDHH"), p.get("endYYYYMMDDHH"));
			} else if (name.matches("(device|plant|allplant)monthdaychart")) {
				reply = monthDayChart(scope(p), p.get("startYYYYMMDD"), p.get("endYYYYMMDD"));
			} else if (name.matches("(device|plant|allplant)yearmmchart")) {
				reply = yearMonthChart(scope(p), p.get("startYM"), p.get("endYM"));
			} else if (name.matches("(device|plant|allplant)yearchart")) {
				reply = yearsChart(scope(p));
			} else {
				return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "application/json; charset=UTF-8",
						error(404, "No such service").toString());
			}
		} catch (Exception e) {
			reply = error(400, e.toString());
		}
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", reply.toString());
	}

	private JSONObject login(String name, String password) throws Exception {
		Account a = accounts.get(name);
		if (a == null) {
			return error(102, "No account " + name);
		}
		if (!a.password.equals(password)) {
			return error(101, "Wrong password");
		}
		List<Device> all = scopeOf(a);
		JSONArray list = new JSONArray();
		for (Plant plant : a.plants) {
			List<Device> ds = devicesOf(plant);
			list.put(new JSONObject().put("id", plant.id).put("name", plant.name).put("fullpic", "")
					.put("todayEnergy", format("%.1f", today(ds))).put("power", String.valueOf(power(ds)))
					.put("totalEnergy", String.valueOf(Math.round(total(ds)))));
		}
		return energies(new JSONObject(), all).put("userId", a.id).put("username", a.name)
				.put("warnNums", faults(all)).put("hasFault", faults(all) > 0)
				.put("isHYUser", !a.plants.isEmpty()).put("plants", list);
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		String name = p.get("username");
		if (accounts.containsKey(name)) {
			return error(103, "The account " + name + " exists");
		}
		Device d = bySn.get(p.get("sn"));
		if (d != null && !d.pwd.equals(p.get("snpwd"))) {
			return error(104, "Wrong device password");
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		addAccount(name, p.get("password"), p.get("sn"), p.get("snpwd"), today.getTimeInMillis());
		return new JSONObject().put("userId", accounts.get(name).id);
	}

	private JSONObject plantUnits(Plant plant) throws Exception {
		JSONArray list = new JSONArray();
		for (Unit unit : plant.units) {
			list.put(new JSONObject().put("name", unit.name).put("unitId", unit.id)
					.put("workStatus", String.valueOf(status(unit.devices))).put("deviceNums", unit.devices.size()));
		}
		List<Device> ds = devicesOf(plant);
		// Revenue uses a fixed 0.10 EUR per kWh for every plant, and energies uses a fixed 0.7 kg
		// of CO2 per kWh. For example, a total of 1234.5 kWh gives a revenue of 123.45.
		return energies(new JSONObject(), ds).put("revenue", Math.round(total(ds) * 0.10 * 100) / 100.0)
				.put("revenueUnit", "EUR").put("city", plant.city).put("country", plant.country)
				.put("name", plant.name).put("pic", "").put("plantId", plant.id).put("errorcount", faults(ds))
				.put("units", list);
	}

	private JSONObject unitDevices(Unit unit) throws Exception {
		JSONArray list = new JSONArray();
		for (Device d : unit.devices) {
			List<Device> one = Collections.singletonList(d);
			list.put(new JSONObject().put("pic", "").put("deviceType", "inverter").put("deviceModel", d.model)
					.put("deviceId", d.id).put("deviceName", d.model).put("workStatus", String.valueOf(status(one)))
					.put("address", d.sn).put("lastUpdatedTime", lastUpdate(d))
					.put("displayField", power(one) + " W").put("displayStatus", status(one) < 0 ? "offline" : "online"));
		}
		return new JSONObject().put("unitId", unit.id).put("name", unit.name)
				.put("units", new JSONArray().put(new JSONObject().put("type", "inverter").put("devices", list)));
	}

	private JSONObject deviceInfo(Device d) throws Exception {
		List<Device> one = Collections.singletonList(d);
		JSONArray fields = new JSONArray()
				.put(new JSONObject().put("name", "E-Today").put("value", format("%.1f", today(one))).put("unit", "kWh"))
				.put(new JSONObject().put("name", "E-Total").put("value", String.valueOf(Math.round(total(one)))).put("unit", "kWh"))
				.put(new JSONObject().put("name", "Power").put("value", String.valueOf(power(one))).put("unit", "W"));
		return new JSONObject().put("address", d.sn).put("deviceId", d.id).put("deviceModel", d.model)
				.put("deviceName", d.model).put("deviceTypeCode", "1").put("deviceType", "inverter")
				.put("lastUpdateTime", lastUpdate(d)).put("hasChart", "true")
				.put("workStatus", String.valueOf(status(one))).put("faultCode", String.valueOf(d.fault))
				.put("faultData1", String.valueOf(d.fault)).put("displayField", fields).put("datas", new JSONArray());
	}

	/** Power of each slot from startHH:00 to endHH:00 of the day, W. */
	private JSONObject dayChart(List<Device> ds, String start, String end) throws Exception {
		String day = start.substring(0, 8);
		List<String> categories = new ArrayList<String>();
		List<Double> data = new ArrayList<Double>();
		for (int s = Integer.parseInt(start.substring(8, 10)) * 4; s <= Math.min(95, Integer.parseInt(end.substring(8, 10)) * 4); s++) {
			categories.add(format("%02d:%02d", s / 4, s % 4 * 15));
			Double sum = null;
			for (Device d : ds) {
				int[] slots = d.days.get(day);
				if (slots != null && slots[s] >= 0) {
					sum = (sum == null ? 0 : sum) + slots[s];
				}
			}
			data.add(sum);
		}
		return chart("Power", "W", "area", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6), categories, data);
	}

	/** Energy of each day from start to end (yyyyMMdd), kWh; categories are the days of the month. */
	private JSONObject monthDayChart(List<Device> ds, String start, String end) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(start));
		List<String> categories = new ArrayList<String>();
		List<Double> data = new ArrayList<Double>();
		while (f.format(c.getTime()).compareTo(end) <= 0) {
			categories.add(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			data.add(energy(ds, f.format(c.getTime())));
			c.add(Calendar.DATE, 1);
		}
		return chart("Energy", "kWh", "column", start.substring(0, 4) + "-" + start.substring(4, 6), categories, data);
	}

	/** Energy of each month from startYM to endYM (yyyyMM), kWh; categories are the months. */
	private JSONObject yearMonthChart(List<Device> ds, String start, String end) throws Exception {
		List<String> categories = new ArrayList<String>();
		List<Double> data = new ArrayList<Double>();
		for (int ym = Integer.parseInt(start); ym <= Integer.parseInt(end); ym = ym % 100 == 12 ? ym + 89 : ym + 1) {
			categories.add(format("%02d", ym % 100));
			data.add(energy(ds, String.valueOf(ym)));
		}
		return chart("Energy", "kWh", "column", start.substring(0, 4), categories, data);
	}

	/** Energy of each year from the first reading to this year, kWh. */
	private JSONObject yearsChart(List<Device> ds) throws Exception {
		int first = Calendar.getInstance().get(Calendar.YEAR);
		for (Device d : ds) {
			if (!d.days.isEmpty()) {
				first = Math.min(first, Integer.parseInt(d.days.firstKey().substring(0, 4)));
			}
		}
		List<String> categories = new ArrayList<String>();
		List<Double> data = new ArrayList<Double>();
		for (int y = first; y <= Calendar.getInstance().get(Calendar.YEAR); y++) {
			categories.add(String.valueOf(y));
			data.add(energy(ds, String.valueOf(y)));
		}
		return chart("Energy", "kWh", "column", "Total", categories, data);
	}

	private JSONObject chart(String name, String unit, String type, String title, List<String> categories,
			List<Double> data) throws Exception {
		JSONArray values = new JSONArray();
		double max = 0;
		for (Double v : data) {
			values.put(v == null ? JSONObject.NULL : (Object) v);
			max = v == null ? max : Math.max(max, v);
		}
		boolean has = values.length() > 0 && !data.equals(Collections.nCopies(data.size(), null));
		JSONArray series = new JSONArray();
		if (has) {
			series.put(new JSONObject().put("name", title).put("color", "#F39800").put("type", type)
					.put("yAxis", "0").put("max", Math.max(1, Math.ceil(max * 1.2))).put("min", 0).put("data", values));
		}
		return new JSONObject().put("name", name).put("isHasData", has)
				.put("errorDesc", has ? JSONObject.NULL : (Object) "No data for " + title).put("serieNo", String.valueOf(series.length()))
				.put("names", new JSONArray().put(name)).put("colors", new JSONArray().put("#F39800"))
				.put("units", new JSONArray().put(unit)).put("categories", new JSONArray(categories)).put("series", series);
	}

	private JSONObject energies(JSONObject o, List<Device> ds) throws Exception {
		double total = total(ds);
		return o.put("totalEnergy", Math.round(total * 10) / 10.0).put("totalEnergyUnit", "kWh")
				.put("todayEnergy", Math.round(today(ds) * 10) / 10.0).put("todayEnergyUnit", "kWh")
				.put("power", power(ds)).put("powerUnit", "W")
				.put("co2Reduction", Math.round(total * 0.7)).put("co2ReductionUnit", "kg");
	}

	private static JSONObject error(int code, String desc) {
		try {
			return new JSONObject().put("code", code).put("desc", desc);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int number(Map<String, String> p, String key) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key)) {
				return Integer.parseInt(e.getValue());
			}
		}
		throw new IllegalArgumentException("No " + key);
	}

	private List<Device> scope(Map<String, String> p) {
		if (p.containsKey("dId")) {
			return Collections.singletonList(devices.get(number(p, "dId")));
		}
		if (p.containsKey("userId")) {
			for (Account a : accounts.values()) {
				if (a.id == number(p, "userId")) {
					return scopeOf(a);
				}
			}
		}
		return devicesOf(plants.get(number(p, "pid")));
	}

	private List<Device> scopeOf(Account a) {
		List<Device> ds = new ArrayList<Device>();
		for (Plant plant : a.plants) {
			ds.addAll(devicesOf(plant));
		}
		return ds;
	}

	private static List<Device> devicesOf(Plant plant) {
		List<Device> ds = new ArrayList<Device>();
		for (Unit unit : plant.units) {
			ds.addAll(unit.devices);
		}
		return ds;
	}

	/** Energy in kWh of the days whose key starts with prefix (a day, month or year), null with no readings. */
	private static Double energy(List<Device> ds, String prefix) {
		Double sum = null;
		for (Device d : ds) {
			for (Map.Entry<String, int[]> e : d.days.subMap(prefix, prefix + "\uffff").entrySet()) {
				double wh = 0;
				for (int w : e.getValue()) {
					wh += Math.max(0, w) * 0.25;
				}
				sum = (sum == null ? 0 : sum) + wh / 1000;
			}
		}
		return sum == null ? null : Math.round(sum * 10) / 10.0;
	}

	private static double today(List<Device> ds) {
		Double e = energy(ds, new SimpleDateFormat("yyyyMMdd").format(new Date()));
		return e == null ? 0 : e;
	}

	private static double total(List<Device> ds) {
		Double e = energy(ds, "");
		return e == null ? 0 : e;
	}

	/** The latest reading of today of the online devices, W. */
	private static int power(List<Device> ds) {
		int sum = 0;
		for (Device d : ds) {
			int[] slots = d.days.get(new SimpleDateFormat("yyyyMMdd").format(new Date()));
			int slot = (int) Math.min(95, (System.currentTimeMillis() - startOfToday()) / SLOT);
			while (d.online && slots != null && slot >= 0 && slots[slot] < 0) {
				slot--;
			}
			sum += d.online && slots != null && slot >= 0 ? slots[slot] : 0;
		}
		return sum;
	}

	/** -1 offline, 1 in fault, 0 running. */
	private static int status(List<Device> ds) {
		int status = 0;
		for (Device d : ds) {
			status = !d.online ? -1 : d.fault != 0 && status == 0 ? 1 : status;
		}
		return status;
	}

	private static int faults(List<Device> ds) {
		int n = 0;
		for (Device d : ds) {
			n += d.fault != 0 ? 1 : 0;
		}
		return n;
	}

	private static String lastUpdate(Device d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.reported - SLOT));
	}

	private static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static String format(String pattern, Object... args) {
		return String.format(Locale.US, pattern, args);
	}

	/** Adds the readings an online device reported since its last one, a slot at a time up to now. */
	private static void catchUp(Device d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		while (d.online && d.reported <= System.currentTimeMillis()) {
			c.setTimeInMillis(d.reported);
			String day = f.format(c.getTime());
			int[] slots = d.days.get(day);
			if (slots == null) {
				slots = new int[96];
				Arrays.fill(slots, -1);
				d.days.put(day, slots);
			}
			double hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
			double season = Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 172) / 365.0);
			double rise = 6.0 - 1.5 * season, set = 19.0 + 1.5 * season;
			// The weather factor is drawn from a Random seeded with the device id, year and day of
			// year. The same device and day therefore always get the same factor between 0.3 and
			// 1.0, and repeated runs see identical curves.
			double weather = 0.3 + 0.7 * new Random((d.id * 100000L + c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR)) * 0x9E3779B97F4A7C15L).nextDouble();
			double sun = hour > rise && hour < set ? Math.sin(Math.PI * (hour - rise) / (set - rise)) : 0;
			// Each reading is the rated power scaled by season, weather and a sine arc between
			// sunrise and sunset, never a measured value. For example, at midsummer (season 1)
			// rise is 4.5 and set is 20.5, so at 12:30 sun is 1. With weather 1, the slot then
			// holds 5000 × 0.8 = 4000 W.
			slots[c.get(Calendar.HOUR_OF_DAY) * 4 + c.get(Calendar.MINUTE) / 15] = (int) Math.round(d.rated * (0.6 + 0.2 * season) * weather * sun);
			d.reported += SLOT;
		}
	}
}
