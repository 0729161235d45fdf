/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTPS server (the JDK's
 * com.sun.net.httpserver, its key and certificate in the keystore that the build makes, README.md) that
 * answers every call the app makes (E1-E46 in routes()) and the calls README.md lists as added for the
 * missing screens (N1-N5, and the Ping++ webhook), and does the work in memory:
 * customers, sessions, SMS codes (printed, not sent), companies, accountants, bill groups with their images
 * and comments, messages, tickets, progress records and Ping++ charges. The books (chart, vouchers, ledgers,
 * statements, tax returns) are computed by Books. State is seeded from a data file at start and never
 * written back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's HTTPS calls from in-memory maps. serve picks a handler by exact path, or by the
 * image prefix. Each envelope call registered through post reads the JSESSIONID cookie, checks
 * what the call needs, and runs its handler while holding the instance's lock, so handlers share
 * the maps without further locking. Answers carry code 1000 with the result, 1001 when the session
 * is missing or not logged in, and 1002 with a Fail's message or a parse error. Sessions come from
 * login or from the SMS-code call, and register and reset succeed only on the session that
 * received the code.
 */
public class Backend {

	/** An error whose message the app shows (code 1002). */
	static class Fail extends Exception {
		Fail(String msg) {
			super(msg);
		}
	}

	/** What a call needs before its handler runs. */
	enum Need { NOTHING, SESSION, CUSTOMER, COMPANY }

	interface Call {
		Object answer(Req r) throws Exception;
	}

	/** One request: its JSON body and the session's customer and company (when the call needs them). */
	static class Req {
		JSONObject body;
		Session session;
		JSONObject customer;
		JSONObject company;

		String customerId() {
			return customer.optString("id");
		}

		String companyId() {
			return company.optString("id");
		}
	}

	static class Session {
		final String id;
		String customer, company, smsTel, smsType, smsCode;

		Session(String id) {
			this.id = id;
		}
	}

	static final String[] FLAGS = {"sfscwbqdj", "sfclwdjz", "sfjz", "sbsfzzwc", "sfqrsbbsj", "sfwcsb", "wssbkksfcg"};
	static final String IMAGE = "/Customer/getBillImage/";
	static final Object NULL = JSONObject.NULL;

	private final SecureRandom random = new SecureRandom();
	private final Map<String, HttpHandler> routes = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, JSONObject> customers, companies, accountants, groups, messages, tickets;
	private final Map<String, JSONObject> bills = new HashMap<>(), billFiles = new HashMap<>(), charges = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final JSONArray regions;
	private final JSONObject progress;
	private final JSONObject version;
	private final byte[] app;
	private final Books books;
	private long nextId = 10000;
	private HttpServer server;
	private ExecutorService pool;

	Backend(JSONObject seed) throws JSONException {
		customers = index(seed.optJSONArray("customers"));
		companies = index(seed.optJSONArray("companies"));
		accountants = index(seed.optJSONArray("accountants"));
		groups = index(seed.optJSONArray("groups"));
		messages = index(seed.optJSONArray("messages"));
		tickets = index(seed.optJSONArray("tickets"));
		regions = seed.has("regions") ? seed.getJSONArray("regions") : new JSONArray();
		progress = seed.has("progress") ? seed.getJSONObject("progress") : new JSONObject();
		version = seed.optJSONObject("version");
		JSONObject pictures = seed.has("images") ? seed.getJSONObject("images") : new JSONObject();
		for (JSONObject g : groups.values()) {
			for (int i = 0; i < g.getJSONArray("bills").length(); i++) {
				JSONObject b = g.getJSONArray("bills").getJSONObject(i);
				b.put("group", g.getString("id"));
				if (!b.has("comments")) {
					b.put("comments", new JSONArray());
				}
				bills.put(b.getString("id"), b);
				billFiles.put(b.getString("filename"), b);
				images.put(b.getString("filename"), Base64.getDecoder().decode(pictures.getString(b.getString("image"))));
			}
		}
		app = archive(version == null ? "" : version.optString("versionName"));
		books = new Books(seed, (companyId, groupId) -> {
			JSONObject g = groups.get(groupId);
			return g != null && g.optString("company").equals(companyId) ? g.optString("name") : null;
		});
		routes();
	}

	private void routes() {
		post("/download/app/getTheLatestVersion", Need.NOTHING, this::latestVersion);        // E1
		post("/login/customer", Need.NOTHING, this::login);                                   // E2
		post("/aliyun/smscode", Need.NOTHING, this::sendSmsCode);                             // E3
		post("/register/customer", Need.SESSION, r -> account(r, "register"));                // E4
		post("/resetpwd/customer", Need.SESSION, r -> account(r, "resetpwd"));                // E5
		post("/Customer/getCompanies", Need.CUSTOMER, this::companyList);                     // E6
		post("/Customer/setSelectedCompany", Need.CUSTOMER, this::selectCompany);             // E7
		post("/Customer/getAllSubjects", Need.COMPANY, r -> books.subjects(r.companyId()));   // E8
		post("/Customer/saveCompany", Need.CUSTOMER, this::saveCompany);                      // E9
		post("/commons/accountantFilter/getAddress", Need.CUSTOMER, r -> regions);            // E10
		post("/commons/accountantFilter/getWantedAccountants", Need.CUSTOMER, this::findAccountants); // E11
		post("/commons/accountantFilter/applyForAccountant", Need.COMPANY, this::applyForAccountant); // E12
		routes.put("/download/app/getApplication/android/customer", this::application);      // E13
		routes.put("/logout", this::logout);                                                  // E14
		routes.put("/pingpp/charge", this::charge);                                           // E15
		routes.put("/pingpp/webhook", this::webhook);                                         // Ping++ event
		post("/Customer/editCustomer", Need.CUSTOMER, this::profile);                         // E16
		post("/Customer/saveCustomer", Need.CUSTOMER, this::saveProfile);                     // E17
		post("/commons/companyInformation/getEditCompany", Need.CUSTOMER, this::companyInfo); // E18
		post("/commons/companyInformation/saveEditCompany", Need.CUSTOMER, this::saveCompanyInfo); // E19
		post("/Customer/getGsmqjd", Need.COMPANY, r -> flags(r.companyId(), period(r, "requestPeriod"))); // E20
		post("/Customer/updateGsmqjd", Need.COMPANY, this::updateProgress);                   // E21
		post("/accountant/getVoucherData", Need.COMPANY, r -> books.vouchers(r.companyId(), period(r, "requestMonth"))); // E22
		post("/Customer/getGroup", Need.COMPANY, r -> groupView(group(r, r.body.optString("id")))); // E23
		post("/accountant/getVoucherTable", Need.COMPANY, this::voucher);                     // E24
		post("/accountant/getZcfzb", Need.COMPANY, r -> books.balanceSheet(r.companyId(), period(r, "requestPeriod")));    // E25
		post("/accountant/getLrb", Need.COMPANY, r -> books.incomeStatement(r.companyId(), period(r, "requestPeriod")));   // E26
		post("/accountant/getXjllb", Need.COMPANY, r -> books.cashFlow(r.companyId(), period(r, "requestPeriod")));        // E27
		post("/accountant/getZongZhang", Need.COMPANY, r -> books.generalLedger(r.companyId(),
				text(r.body, "subjectCode"), r.body.optString("requestYear")));               // E28
		post("/accountant/getMxZhang", Need.COMPANY, r -> books.detailLedger(r.companyId(),
				text(r.body, "subjectCode"), period(r, "beginPeriod"), period(r, "endPeriod"))); // E29
		post("/accountant/getTaxRemarks", Need.COMPANY, this::taxRemarks);                   // E30
		post("/Customer/getGroupList", Need.COMPANY, this::groupList);                        // E31
		post("/Customer/saveGroup", Need.COMPANY, this::saveGroups);                          // E32
		post("/Customer/deleteGroup", Need.COMPANY, this::deleteGroup);                       // E33
		post("/Customer/getNextPeriod", Need.COMPANY, this::nextUploadPeriod);                // E34
		post("/Customer/setCompanyStatus", Need.COMPANY, this::setCompanyStatus);             // E35
		routes.put(IMAGE, this::image);                                                       // E36 (prefix)
		post("/Customer/deleteSingleBill", Need.COMPANY, this::deleteBill);                   // E37
		post("/Customer/saveMessage", Need.COMPANY, this::saveComment);                       // E38
		post("/Customer/getAllMessages", Need.COMPANY, r -> bill(r, r.body.optString("id")).getJSONArray("comments")); // E39
		post("/commons/messageCenter/findMessages", Need.CUSTOMER, this::findMessages);       // E40
		post("/commons/messageCenter/updateStatus", Need.CUSTOMER, this::messageStatus);      // E41
		post("/commons/messageCenter/deleteMsg", Need.CUSTOMER, this::deleteMessage);         // E42
		post("/commons/ticketSystem/getMyReplies", Need.CUSTOMER, r -> ticket(r, r.body.optString("id")).getJSONArray("replies")); // E43
		post("/commons/ticketSystem/saveMyComment", Need.CUSTOMER, this::closeTicket);        // E44
		post("/commons/ticketSystem/replyToTicket", Need.CUSTOMER, this::replyToTicket);      // E45
		post("/commons/ticketSystem/deleteTicket", Need.CUSTOMER, this::deleteTicket);        // E46
		post("/Customer/uploadBills", Need.COMPANY, this::uploadBills);                       // N1
		post("/commons/ticketSystem/getMyTickets", Need.CUSTOMER, this::ticketList);          // N2
		post("/accountant/getKmyeb", Need.COMPANY, r -> books.trialBalance(r.companyId(), period(r, "requestPeriod")));    // N3
		post("/accountant/getZzsb", Need.COMPANY, r -> books.taxReturn(r.companyId(), "zzs", period(r, "requestPeriod"))); // N4
		post("/accountant/getSdsb", Need.COMPANY, r -> books.taxReturn(r.companyId(), "sds", period(r, "requestPeriod"))); // N5
	}

	// ---------------------------------------------------------------- start, stop, plumbing

	public static Backend start(File dataFile, int port) throws IOException {
		Backend backend;
		try {
			backend = new Backend(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		backend.server = server;
		backend.pool = Executors.newCachedThreadPool();
		backend.server.setExecutor(backend.pool);
		backend.server.createContext("/", backend::serve);
		backend.server.start();
		return backend;
	}

	/** The server's key and certificate, from the keystore that the build makes (README.md). */
	private static SSLContext tls() throws IOException {
		char[] password = "standin".toCharArray();
		try (InputStream in = new FileInputStream("target/standin.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException("bad keystore: " + e.getMessage(), e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public synchronized String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/seed.json"), 8080);
		System.out.println("backend stand-in listening on https://127.0.0.1:8080");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			HttpHandler handler = routes.get(path.startsWith(IMAGE) ? IMAGE : path);
			if (handler == null) {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				handler.handle(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Registers an envelope call: POST, JSON body (empty = {}), answer {"code","msg","result"}. */
	private void post(String path, Need need, Call call) {
		routes.put(path, ex -> {
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain;charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String text = read(ex);
			JSONObject reply;
			synchronized (this) {
				reply = envelope(ex, text, need, call);
			}
			sendJson(ex, 200, reply);
		});
	}

	private JSONObject envelope(HttpExchange ex, String text, Need need, Call call) {
		try {
			Req r = new Req();
			r.session = session(ex);
			if (need != Need.NOTHING && (r.session == null || need != Need.SESSION && r.session.customer == null)) {
				return reply(1001, "身份验证过期，请重新登录", NULL);
			}
			r.body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
			if (need == Need.CUSTOMER || need == Need.COMPANY) {
				r.customer = customers.get(r.session.customer);
			}
			if (need == Need.COMPANY) {
				r.company = r.session.company == null ? null : companies.get(r.session.company);
				if (r.company == null) {
					throw new Fail("请先选择公司");
				}
			}
			Object result = call.answer(r);
			return reply(1000, "ok", result == null ? NULL : result);
		} catch (Fail e) {
			return reply(1002, e.getMessage(), NULL);
		} catch (JSONException e) {
			return reply(1002, "请求数据有误：" + e.getMessage(), NULL);
		} catch (Exception e) {
			e.printStackTrace();
			return reply(1002, "服务器处理出错：" + e, NULL);
		}
	}

	private static JSONObject reply(int code, String msg, Object result) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).put("result", result);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private Session session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String cookie : header.split(";")) {
				if (cookie.trim().startsWith("JSESSIONID=")) {
					return sessions.get(cookie.trim().substring("JSESSIONID=".length()));
				}
			}
		}
		return null;
	}

	private Session newSession() {
		Session s = new Session(token(32));
		sessions.put(s.id, s);
		return s;
	}

	private String token(int length) {
		String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private String newId(Map<String, JSONObject> taken) {
		String id;
		do {
			id = String.valueOf(nextId++);
		} while (taken.containsKey(id));
		return id;
	}

	private static String read(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** contentType null sends no Content-Type header at all (the bill images, E36). */
	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			ex.getResponseHeaders().set("Content-Type", contentType);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// ---------------------------------------------------------------- JSON and period helpers

	private static Map<String, JSONObject> index(JSONArray records) throws JSONException {
		Map<String, JSONObject> map = new LinkedHashMap<>();
		for (int i = 0; records != null && i < records.length(); i++) {
			map.put(records.getJSONObject(i).getString("id"), records.getJSONObject(i));
		}
		return map;
	}

	/** A copy of the named fields, JSON null where absent. */
	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.has(key) ? from.get(key) : NULL);
		}
		return to;
	}

	/** The string value, or null when the key is absent or JSON null. */
	private static String text(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}

	private static String period(Req r, String key) throws Fail {
		String p = r.body.optString(key);
		if (!p.matches("\\d{4}-(0[1-9]|1[0-2])")) {
			throw new Fail("期间格式不对：" + p);
		}
		return p;
	}

	private static String month(long ms) {
		return YearMonth.from(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault())).toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- E1, E13, E14: version, update, logout

	private Object latestVersion(Req r) throws JSONException {
		return version == null ? null : new JSONObject(version.toString()).put("appSize", app.length);
	}

	/** The update download: a small zip, not an APK signed like the app, so the app never installs it. */
	private static byte[] archive(String versionName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("README.txt");
			entry.setTime(1451620800000L);
			zip.putNextEntry(entry);
			zip.write(("Stand-in for the customer app's update package " + versionName
					+ ". It is not an installable APK.\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private void application(HttpExchange ex) throws IOException {
		send(ex, 200, "application/zip", app);
	}

	private void logout(HttpExchange ex) throws IOException {
		read(ex);
		synchronized (this) {
			Session s = session(ex);
			if (s != null) {
				sessions.remove(s.id);
			}
		}
		sendJson(ex, 200, reply(1000, "ok", NULL));
	}

	// ---------------------------------------------------------------- E2-E5: login, SMS code, register, reset

	private JSONObject customerNamed(String name) {
		for (JSONObject c : customers.values()) {
			if (c.optString("name").equals(name)) {
				return c;
			}
		}
		return null;
	}

	private Object login(Req r) throws Exception {
		JSONObject c = customerNamed(r.body.optString("name").trim());
		if (c == null || !c.getString("pwd").equals(r.body.optString("pwd").trim())) {
			throw new Fail("用户名或密码错误");
		}
		Session s = newSession();
		s.customer = c.getString("id");
		int unread = 0;
		for (JSONObject m : messages.values()) {
			if (m.optString("customer").equals(s.customer) && m.optString("status").equals("1")) {
				unread++;
			}
		}
		JSONObject user = pick(c, "id", "amount", "email", "djrq", "tempMsg").put("unReadNums", unread);
		return new JSONObject().put("sid", s.id).put("user", user);
	}

	private Object sendSmsCode(Req r) throws JSONException {
		String tel = r.body.optString("tel"), type = r.body.optString("type");
		if (!tel.matches("1\\d{10}") || !type.equals("register") && !type.equals("resetpwd")) {
			return new JSONObject().put("success", false);
		}
		Session s = newSession();
		s.smsTel = tel;
		s.smsType = type;
		s.smsCode = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(tel, s.smsCode);
		System.out.println("SMS code for " + tel + ": " + s.smsCode);
		return new JSONObject().put("success", true).put("sid", s.id);
	}

	private Object account(Req r, String type) throws Exception {
		String name = r.body.optString("name"), pwd = r.body.optString("pwd");
		JSONObject c = customerNamed(name);
		if (type.equals("register") && c != null) {
			throw new Fail("该手机号已经注册过了");
		}
		if (type.equals("resetpwd") && c == null) {
			throw new Fail("该手机号还没有注册");
		}
		Session s = r.session;
		if (s.smsCode == null || !s.smsCode.equals(r.body.optString("salt")) || !name.equals(s.smsTel) || !type.equals(s.smsType)) {
			throw new Fail("验证码错误");
		}
		if (pwd.length() < 6 || pwd.length() > 12) {
			throw new Fail("密码应为6-12位");
		}
		if (c == null) {
			c = new JSONObject().put("id", Long.parseLong(newId(customers))).put("name", name).put("amount", 0)
					.put("djrq", System.currentTimeMillis());
			for (String key : new String[] {"email", "address", "identityCard", "qq", "phone"}) {
				c.put(key, NULL);
			}
			customers.put(c.getString("id"), c);
		}
		c.put("pwd", pwd);
		s.smsCode = null;
		return null;
	}

	// ---------------------------------------------------------------- E6-E9, E18, E19: companies

	private boolean owns(Req r, JSONObject company) {
		return company != null && company.optString("customer").equals(r.customerId());
	}

	private JSONObject companyView(JSONObject c) throws JSONException {
		int uploaded = 0, done = 0;
		for (JSONObject g : groups.values()) {
			if (g.getString("company").equals(c.getString("id"))) {
				uploaded++;
				done += g.optString("done").equals("Y") ? 1 : 0;
			}
		}
		return pick(c, "id", "name", "shortName", "status", "uploadPeriod", "curPeriod", "startPeriod")
				.put("uploaded_groups", uploaded).put("done_groups", done);
	}

	private Object companyList(Req r) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : companies.values()) {
			if (owns(r, c)) {
				list.put(companyView(c));
			}
		}
		return list;
	}

	private Object selectCompany(Req r) throws Fail {
		String id = r.body.optString("companyId");
		ownCompany(r, id);
		r.session.company = id;
		return null;
	}

	private Object saveCompany(Req r) throws Exception {
		String name = r.body.optString("name").trim(), start = period(r, "startPeriod");
		if (name.isEmpty()) {
			throw new Fail("公司名称不能为空");
		}
		JSONObject c = new JSONObject().put("id", newId(companies)).put("customer", r.customer.get("id"))
				.put("name", name).put("shortName", "").put("description", r.body.optString("description"))
				.put("address", r.body.optString("address")).put("type", "0").put("status", "2")
				.put("startPeriod", start).put("curPeriod", start).put("uploadPeriod", start).put("accountant", NULL);
		companies.put(c.getString("id"), c);
		return companyView(c);
	}

	/** The company {@code id} names, which must be the customer's own. */
	private JSONObject ownCompany(Req r, String id) throws Fail {
		JSONObject c = companies.get(id);
		if (!owns(r, c)) {
			throw new Fail("没有找到这家公司");
		}
		return c;
	}

	private Object companyInfo(Req r) throws Exception {
		JSONObject c = ownCompany(r, r.body.optString("id"));
		return pick(c, "name", "description", "address", "startPeriod", "type");
	}

	private Object saveCompanyInfo(Req r) throws Exception {
		JSONObject c = ownCompany(r, r.body.optString("id"));
		String name = r.body.optString("name").trim();
		if (name.isEmpty()) {
			throw new Fail("公司名称不能为空");
		}
		c.put("name", name).put("address", r.body.optString("address")).put("description", r.body.optString("description"));
		return null;
	}

	// ---------------------------------------------------------------- E10-E12: accountants

	private Object findAccountants(Req r) throws JSONException {
		String county = r.body.optString("customerId");
		int type = r.body.optInt("voucherId");
		JSONArray list = new JSONArray();
		for (JSONObject a : accountants.values()) {
			JSONArray types = a.getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				if (a.getString("region").equals(county) && types.getInt(i) == type) {
					list.put(pick(a, "id", "nick_name", "ranking", "counter", "qualifications", "adeptJobs"));
					break;
				}
			}
		}
		return list;
	}

	/** "1" assigned, "3" no such accountant, "2" the company is not waiting for an accountant,
	 *  "4" the accountant takes no new clients, "-1" the accountant is at the service limit. */
	private Object applyForAccountant(Req r) throws JSONException {
		JSONObject a = accountants.get(r.body.optString("id"));
		if (a == null) {
			return "3";
		}
		if (!r.company.optString("status").equals("2")) {
			return "2";
		}
		if (!a.optBoolean("accepting", true)) {
			return "4";
		}
		if (a.getInt("counter") >= a.getInt("limit")) {
			return "-1";
		}
		a.put("counter", a.getInt("counter") + 1);
		r.company.put("accountant", a.getString("id")).put("status", "0");
		return "1";
	}

	// ---------------------------------------------------------------- E15, webhook: Ping++ charges

	private void charge(HttpExchange ex) throws IOException {
		String text = read(ex);
		int status = 200;
		JSONObject answer;
		synchronized (this) {
			try {
				JSONObject req = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
				Session s = session(ex);
				String customer = s != null && s.customer != null ? s.customer
						: customers.containsKey(req.optString("uid")) ? req.optString("uid") : null;
				answer = newCharge(customer, req);
			} catch (Fail | JSONException e) {
				status = 400;
				answer = new JSONObject();
				try {
					answer.put("error", new JSONObject().put("type", "invalid_request_error").put("message", e.getMessage()));
				} catch (JSONException never) {
					throw new IllegalStateException(never);
				}
			}
		}
		sendJson(ex, status, answer);
	}

	private JSONObject newCharge(String customer, JSONObject req) throws Fail, JSONException {
		// Ping++ itself rejects a charge request that lacks any of its required parameters, such
		// as app, currency, client_ip, subject or body. This stub checks only the customer, a
		// positive amount and the channel, and fills missing strings with empty ones.
		int amount = req.optInt("amount");
		String channel = req.optString("channel");
		if (customer == null) {
			throw new Fail("用户不存在，请重新登录");
		}
		if (amount <= 0) {
			throw new Fail("充值金额必须大于0");
		}
		long created = System.currentTimeMillis() / 1000;
		JSONObject credential = new JSONObject().put("object", "credential");
		// Only alipay and wx are accepted here, whereas Ping++ also offers further channels such
		// as UnionPay; any other channel ends in a 400 invalid_request_error answer from charge.
		if (channel.equals("alipay")) {
			// Alipay's real orderInfo carries more fields and an RSA signature over them; here the
			// sign is the fixed text standin, so this string would not pass Alipay's own check.
			credential.put("alipay", new JSONObject().put("orderInfo", "_input_charset=\"utf-8\"&out_trade_no=\""
					+ req.optString("order_no") + "\"&total_fee=\"" + amount / 100.0 + "\"&sign=\"standin\""));
		} else if (channel.equals("wx")) {
			// The WeChat Pay fields are made up here: appId, partnerId and sign are fixed values,
			// and prepayId is a random token rather than one issued by WeChat Pay.
			credential.put("wx", new JSONObject().put("appId", "wx_standin").put("partnerId", "1000000000")
					.put("prepayId", "wx" + token(24)).put("nonceStr", token(16)).put("timeStamp", created)
					.put("packageValue", "Sign=WXPay").put("sign", "standin"));
		} else {
			throw new Fail("不支持的支付渠道：" + channel);
		}
		// The app id and currency are fixed (app_standin, cny) whatever the request says, and
		// livemode is always false. paid stays false until a charge.succeeded event for this id
		// reaches the webhook, whereas Ping++ marks a charge paid once the channel confirms the
		// payment.
		JSONObject charge = new JSONObject().put("id", "ch_" + token(24)).put("object", "charge").put("created", created)
				.put("livemode", false).put("paid", false).put("refunded", false).put("app", "app_standin")
				.put("channel", channel).put("order_no", req.optString("order_no")).put("client_ip", req.optString("client_ip"))
				.put("amount", amount).put("currency", "cny").put("subject", req.optString("subject"))
				.put("body", req.optString("body")).put("time_paid", NULL).put("time_expire", created + 86400)
				.put("transaction_no", NULL).put("extra", new JSONObject())
				.put("metadata", new JSONObject().put("uid", customer)).put("credential", credential);
		charges.put(charge.getString("id"), charge);
		return charge;
	}

	/** A Ping++ event as the platform posts it; charge.succeeded credits its charge once. */
	private void webhook(HttpExchange ex) throws IOException {
		String text = read(ex), answer = "ok";
		int status = 200;
		synchronized (this) {
			try {
				// Ping++ signs each webhook it posts with an RSA signature in the
				// X-Pingplusplus-Signature header; this stub reads no header and accepts any
				// well-formed event body, so a test can post a charge.succeeded event itself to
				// credit a charge made through E15.
				JSONObject event = new JSONObject(text);
				if (event.getString("type").equals("charge.succeeded")) {
					JSONObject charge = charges.get(event.getJSONObject("data").getJSONObject("object").getString("id"));
					if (charge == null) {
						status = 400;
						answer = "unknown charge";
					} else if (!charge.getBoolean("paid")) {
						charge.put("paid", true).put("time_paid", System.currentTimeMillis() / 1000);
						JSONObject c = customers.get(charge.getJSONObject("metadata").getString("uid"));
						c.put("amount", c.getLong("amount") + charge.getLong("amount"));
					}
				}
			} catch (JSONException e) {
				status = 400;
				answer = "bad event: " + e.getMessage();
			}
		}
		send(ex, status, "text/plain;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- E16, E17: customer profile

	private Object profile(Req r) throws JSONException {
		return pick(r.customer, "id", "name", "address", "identityCard", "email", "qq", "phone", "djrq", "amount");
	}

	private Object saveProfile(Req r) throws JSONException {
		for (String key : new String[] {"address", "identityCard", "email", "qq", "phone"}) {
			if (r.body.has(key)) {
				r.customer.put(key, r.body.get(key));
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- E20, E21, E30: progress and tax remarks

	private JSONObject flags(String company, String period) throws JSONException {
		JSONObject stored = progress.optJSONObject(company) == null ? null : progress.getJSONObject(company).optJSONObject(period);
		JSONObject flags = new JSONObject();
		for (String f : FLAGS) {
			flags.put(f, stored == null ? "0" : stored.optString(f, "0"));
		}
		return flags;
	}

	private void setFlag(String company, String period, String flag, String value) throws JSONException {
		if (!progress.has(company)) {
			progress.put(company, new JSONObject());
		}
		progress.getJSONObject(company).put(period, flags(company, period).put(flag, value));
	}

	private Object updateProgress(Req r) throws Exception {
		String period = period(r, "requestPeriod"), value = r.body.optString("sfwcjd");
		int flag = r.body.optInt("flag");
		if (flag < 1 || flag > FLAGS.length || !value.equals("0") && !value.equals("1")) {
			throw new Fail("进度参数不对");
		}
		setFlag(r.companyId(), period, FLAGS[flag - 1], value);
		return flags(r.companyId(), period);
	}

	/** szbz 1 (VAT): every period whose return is prepared; szbz 2 (income tax): those ending a quarter. */
	private Object taxRemarks(Req r) throws Exception {
		int szbz = r.body.optInt("szbz");
		if (szbz != 1 && szbz != 2) {
			throw new Fail("税种不对");
		}
		List<String> periods = new ArrayList<>();
		JSONObject records = progress.optJSONObject(r.companyId());
		for (Iterator<String> it = records == null ? Collections.<String>emptyIterator() : records.keys(); it.hasNext(); ) {
			String period = it.next();
			if (flags(r.companyId(), period).getString("sbsfzzwc").equals("1")
					&& (szbz == 1 || Integer.parseInt(period.substring(5)) % 3 == 0)) {
				periods.add(period);
			}
		}
		Collections.sort(periods);
		return new JSONArray(periods);
	}

	// ---------------------------------------------------------------- E23, E24, E31-E35, N1: bill groups

	/** The group of the session's company, or Fail. */
	private JSONObject group(Req r, String id) throws Fail {
		JSONObject g = groups.get(id);
		if (g == null || !g.optString("company").equals(r.companyId())) {
			throw new Fail("这个单据组不存在");
		}
		return g;
	}

	/** An initial group's period is its company's start period. */
	private String periodOf(JSONObject g) throws JSONException {
		return g.optBoolean("initial") ? companies.get(g.getString("company")).getString("startPeriod") : g.getString("period");
	}

	private JSONObject groupView(JSONObject g) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray stored = g.getJSONArray("bills");
		for (int i = 0; i < stored.length(); i++) {
			list.put(pick(stored.getJSONObject(i), "id", "filename", "message"));
		}
		return pick(g, "id", "name", "done", "type", "note", "createDate", "voucherId")
				.put("period", periodOf(g)).put("bills", list);
	}

	/** Oldest first: the upload screen draws the list from its end, so the newest group comes on top. */
	private Object groupList(Req r) throws Exception {
		boolean initial = r.body.optString("requestPeriod").equals("initial");
		String period = initial ? null : period(r, "requestPeriod");
		JSONArray list = new JSONArray();
		for (JSONObject g : groups.values()) {
			if (g.getString("company").equals(r.companyId()) && g.optBoolean("initial") == initial
					&& (initial || g.getString("period").equals(period))) {
				list.put(groupView(g));
			}
		}
		return list;
	}

	private Object voucher(Req r) throws Exception {
		JSONObject v = books.voucher(r.companyId(), r.body.getJSONObject("voucher").optString("id"));
		if (v == null) {
			throw new Fail("这张凭证不存在");
		}
		return v;
	}

	private Object saveGroups(Req r) throws Exception {
		JSONArray list = r.body.getJSONArray("billGroups");
		for (int i = 0; i < list.length(); i++) {
			JSONObject change = list.getJSONObject(i);
			JSONObject g = group(r, change.optString("id"));
			if (!g.optString("type").equals("customer")) {
				throw new Fail("这个组是会计创建的，不能修改");
			}
			if (change.optString("name").trim().isEmpty()) {
				throw new Fail("组名不能为空");
			}
			g.put("name", change.optString("name")).put("note", change.optString("note"));
		}
		return null;
	}

	private Object deleteGroup(Req r) throws JSONException {
		JSONObject g = groups.get(r.body.optString("id"));
		if (g == null || !g.optString("company").equals(r.companyId())) {
			return "-2";
		}
		if (!g.optString("type").equals("customer")) {
			return "-1";
		}
		groups.remove(g.getString("id"));
		JSONArray list = g.getJSONArray("bills");
		for (int i = 0; i < list.length(); i++) {
			forget(list.getJSONObject(i));
		}
		return "1";
	}

	/** Ends uploading for the upload period: its bills count as uploaded, and the next month opens. */
	private Object nextUploadPeriod(Req r) throws JSONException {
		String period = r.company.getString("uploadPeriod");
		setFlag(r.companyId(), period, "sfscwbqdj", "1");
		r.company.put("uploadPeriod", YearMonth.parse(period).plusMonths(1).toString());
		return r.company.getString("uploadPeriod");
	}

	private Object setCompanyStatus(Req r) throws Exception {
		String status = r.body.optString("companyStatus");
		if (!status.matches("[0-5]")) {
			throw new Fail("公司状态不对");
		}
		r.company.put("status", status);
		return null;
	}

	private Object uploadBills(Req r) throws Exception {
		JSONArray pictures = r.body.optJSONArray("images");
		if (pictures == null || pictures.length() == 0) {
			throw new Fail("BOSS，请先选择单据照片");
		}
		boolean initial = r.body.optString("type").equals("initial");
		String groupId = r.body.optString("groupId", "0");
		JSONObject g;
		if (groupId.equals("0")) {
			g = new JSONObject().put("id", newId(groups)).put("company", r.companyId()).put("name", r.body.optString("name"))
					.put("period", initial ? r.company.getString("startPeriod") : r.company.getString("uploadPeriod"))
					.put("done", "N").put("type", "customer").put("note", r.body.optString("note"))
					.put("createDate", System.currentTimeMillis()).put("voucherId", NULL).put("bills", new JSONArray());
			if (initial) {
				g.put("initial", true);
			}
		} else {
			g = group(r, groupId);
			if (g.optString("done").equals("Y")) {
				throw new Fail("这个组已经处理完了，不能再添加单据");
			}
			if (!g.optString("type").equals("customer")) {
				throw new Fail("这个组是会计创建的，不能添加单据");
			}
			if (!g.optBoolean("initial") && !g.getString("period").equals(r.company.getString("uploadPeriod"))) {
				throw new Fail("只能往上传期间的单据组里添加单据");
			}
		}
		if (g.getJSONArray("bills").length() + pictures.length() > 20) {
			throw new Fail("BOSS，每组单据只能上传20张呢");
		}
		List<byte[]> decoded = new ArrayList<>();
		for (int i = 0; i < pictures.length(); i++) {
			try {
				decoded.add(Base64.getMimeDecoder().decode(pictures.getString(i)));
			} catch (IllegalArgumentException e) {
				throw new Fail("单据照片的数据不对");
			}
		}
		groups.put(g.getString("id"), g);
		if (!groupId.equals("0")) {
			g.put("note", r.body.optString("note"));
		}
		for (byte[] bytes : decoded) {
			String id = newId(bills);
			JSONObject b = new JSONObject().put("id", id).put("filename", "bill" + id + ".jpg").put("message", NULL)
					.put("group", g.getString("id")).put("comments", new JSONArray());
			g.getJSONArray("bills").put(b);
			bills.put(id, b);
			billFiles.put(b.getString("filename"), b);
			images.put(b.getString("filename"), bytes);
		}
		return new JSONObject().put("id", g.getString("id")).put("count", g.getJSONArray("bills").length());
	}

	// ---------------------------------------------------------------- E36-E39: bills, images, comments

	/** The bill of the session's company, or Fail. */
	private JSONObject bill(Req r, String id) throws Fail, JSONException {
		JSONObject b = bills.get(id);
		if (b == null || !groups.get(b.getString("group")).optString("company").equals(r.companyId())) {
			throw new Fail("这张单据不存在");
		}
		return b;
	}

	private void forget(JSONObject bill) throws JSONException {
		bills.remove(bill.getString("id"));
		billFiles.remove(bill.getString("filename"));
		images.remove(bill.getString("filename"));
	}

	/** GET /Customer/getBillImage/<filename>/<png|jpg>/<period>: the bytes with no Content-Type. */
	private void image(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().substring(IMAGE.length()).split("/");
		byte[] bytes = null;
		synchronized (this) {
			Session s = session(ex);
			if (s == null || s.customer == null) {
				sendJson(ex, 200, reply(1001, "身份验证过期，请重新登录", NULL));
				return;
			}
			JSONObject b = billFiles.get(parts[0]);
			if (ex.getRequestMethod().equals("GET") && parts.length == 3 && parts[1].matches("png|jpg") && b != null) {
				JSONObject company = companies.get(groups.get(b.optString("group")).optString("company"));
				if (company.optString("customer").equals(s.customer)) {
					bytes = images.get(parts[0]);
				}
			}
		}
		if (bytes == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "no such image".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, null, bytes);
		}
	}

	private Object deleteBill(Req r) throws Exception {
		JSONObject b = billFiles.get(r.body.optString("billName"));
		b = bill(r, b == null ? "" : b.getString("id"));
		JSONArray list = groups.get(b.getString("group")).getJSONArray("bills");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i) == b) {
				list.remove(i);
				break;
			}
		}
		forget(b);
		return null;
	}

	private Object saveComment(Req r) throws Exception {
		JSONObject b = bill(r, r.body.optString("id"));
		String text = r.body.optString("message").trim();
		if (text.isEmpty()) {
			throw new Fail("留言不能为空");
		}
		JSONObject comment = new JSONObject().put("accontant_id", NULL).put("customer_id", r.customer.get("id"))
				.put("message", text).put("timeStamp", now());
		b.getJSONArray("comments").put(comment);
		return comment;
	}

	// ---------------------------------------------------------------- E40-E42: message centre

	private JSONObject message(Req r, String id) throws Fail {
		JSONObject m = messages.get(id);
		if (m == null || !m.optString("customer").equals(r.customerId())) {
			throw new Fail("这条消息不存在");
		}
		return m;
	}

	/** Newest first, those sent within [beginPeriod, endPeriod]. */
	private Object findMessages(Req r) throws Exception {
		String begin = period(r, "beginPeriod"), end = period(r, "endPeriod");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : messages.values()) {
			String month = month(m.getLong("timePaid"));
			if (m.optString("customer").equals(r.customerId()) && month.compareTo(begin) >= 0 && month.compareTo(end) <= 0) {
				found.add(m);
			}
		}
		found.sort((a, b) -> Long.compare(b.optLong("timePaid"), a.optLong("timePaid")));
		JSONArray list = new JSONArray();
		for (JSONObject m : found) {
			list.put(pick(m, "id", "status", "theme", "content", "period", "timePaid", "company_id"));
		}
		return list;
	}

	private Object messageStatus(Req r) throws Exception {
		JSONObject m = message(r, r.body.optString("msgId"));
		String status = r.body.optString("msgStatus");
		if (!status.matches("[123]")) {
			throw new Fail("消息状态不对");
		}
		m.put("status", status);
		return null;
	}

	private Object deleteMessage(Req r) throws Exception {
		JSONObject m = message(r, r.body.optString("msgId"));
		if (!m.optString("status").equals("3")) {
			throw new Fail("只有垃圾箱里的消息才能彻底删除");
		}
		messages.remove(m.getString("id"));
		return null;
	}

	// ---------------------------------------------------------------- E43-E46, N2: tickets

	private JSONObject ticket(Req r, String id) throws Fail {
		JSONObject t = tickets.get(id);
		if (t == null || !t.optString("customer").equals(r.customerId())) {
			throw new Fail("这个工单不存在");
		}
		return t;
	}

	private Object ticketList(Req r) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject t : tickets.values()) {
			if (t.optString("customer").equals(r.customerId())) {
				mine.add(t);
			}
		}
		mine.sort((a, b) -> Long.compare(b.optLong("timeStamp"), a.optLong("timeStamp")));
		JSONArray list = new JSONArray();
		for (JSONObject t : mine) {
			list.put(pick(t, "id", "problem", "timeStamp", "status", "ticketType", "eveluation")
					.put("flag", t.getJSONArray("replies").length() > 0 ? 1 : 0));
		}
		return list;
	}

	private Object closeTicket(Req r) throws JSONException {
		JSONObject t = tickets.get(r.body.optString("id"));
		int rating = r.body.optInt("eveluation");
		String failure = t == null || !t.optString("customer").equals(r.customerId()) ? "这个工单不存在"
				: t.getInt("status") == 4 ? "该工单已关闭"
				: rating < 50 || rating > 90 || rating % 10 != 0 ? "请选择评价" : null;
		if (failure != null) {
			return new JSONObject().put("response", "fail").put("msg", failure);
		}
		t.put("status", 4).put("eveluation", rating);
		return new JSONObject().put("response", "ok").put("msg", "工单已关闭，感谢您的评价");
	}

	private Object replyToTicket(Req r) throws Exception {
		JSONObject t = ticket(r, r.body.getJSONObject("ticket").optString("id"));
		String text = r.body.optString("message").trim();
		if (t.getInt("status") == 4) {
			throw new Fail("该工单已关闭，不能再回复");
		}
		if (text.isEmpty() || text.length() > 200) {
			throw new Fail("回复内容应为1-200字");
		}
		JSONObject reply = new JSONObject().put("message", text).put("timeStamp", System.currentTimeMillis())
				.put("accountant", NULL).put("customer", pick(r.customer, "id", "name")).put("user", NULL);
		t.getJSONArray("replies").put(reply);
		return reply;
	}

	private Object deleteTicket(Req r) throws JSONException {
		JSONObject t = tickets.get(r.body.optString("id"));
		if (t == null || !t.optString("customer").equals(r.customerId())) {
			return new JSONObject().put("response", "fail");
		}
		tickets.remove(t.getString("id"));
		return new JSONObject().put("response", "ok");
	}
}
