/*
 * Stand-in for the app's backend server, which can't be had: a small in-process HTTP server that
 * speaks the app's protocol (../shared/notes/server-api.md) and does each endpoint's work from state
 * it keeps in memory. Tests and the start command start it and point AppClient.WEB_ROOT_URL at url().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dorvara.yoga.utils.KeyUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server: API calls are POSTs under /api/ answered {"Code":200,"Data":...} (refusals
 * carry a code of net/ErrorCode.java, with HTTP 200); files (media, pictures, uploaded images, the
 * APK) are served by GET under /files/ with Range support. The API sits under /api/ because two of
 * the app's paths start with a slash: "host//AppAPI/CheckApp" would make the JDK server read
 * "AppAPI" as a host name, while "host/api//AppAPI/CheckApp" is a plain path.
 */
public class StubServer {
	/** Refusal codes of net/ErrorCode.java; what each means is this server's choice. */
	static final int BAD_ACD = 1001, BAD_BODY = 1002, NOT_LOGGED_IN = 1004;
	static final int BAD_NAME_OR_PASSWORD = 2001, ACCOUNT_EXISTS = 2002, NO_ACCOUNT = 2003, WRONG_PASSWORD = 2004;
	static final int NO_CODE = 3001, WRONG_CODE = 3002, CODE_NOT_VALIDATED = 3003;
	static final int NO_RECORD = 4001, NO_COURSE = 4002, BAD_IMAGE = 4003;

	/** A refused call; its code goes back in the envelope. */
	private static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String why) {
			super(why);
			this.code = code;
		}
	}

	/** One API call: who makes it (the user id in acd) and its parsed body (object, array or null). */
	private static final class Call {
		String userId;
		Object body;

		JSONObject obj() {
			if (body instanceof JSONObject) {
				return (JSONObject) body;
			}
			throw new Refusal(BAD_BODY, "a JSON object body is expected");
		}

		JSONArray arr() {
			if (body instanceof JSONArray) {
				return (JSONArray) body;
			}
			throw new Refusal(BAD_BODY, "a JSON array body is expected");
		}
	}

	/** An account; its profile is the UserInfo the app reads. */
	private static final class Account {
		final int id;
		String password;
		final JSONObject profile = new JSONObject(true);

		Account(int id) {
			this.id = id;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final String root, api;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Content content;
	private final SecureRandom random = new SecureRandom();

	private int nextClientId = 1000, nextUserId = 10000, recordLog, uploads;
	private final Map<String, Account> byName = new HashMap<>(), byOauth = new HashMap<>();
	private final Map<Integer, Account> byId = new HashMap<>();
	/** Sent codes by account name + "#" + type, and names whose code was validated (name to type). */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Integer> validated = new HashMap<>();
	/** Practice records per user, a synced section by UUID. */
	private final Map<String, Content.Section<String>> records = new HashMap<>();
	private final List<JSONObject> surveys = new ArrayList<>(), shares = new ArrayList<>();
	/** UUIDs of the course events received, so that a resent event counts once. */
	private final Set<String> downloadEvents = new HashSet<>();
	private final Map<String, Set<Integer>> courses = new HashMap<>();
	private String appVersion = "1.0.0", appNotes = "-first release", apkName;
	private int forcedUpdate = 2;

	/** A server on a free port of 127.0.0.1. */
	public StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		api = root + "api/";
		content = new Content(root + "files/", files);
		setLatestApp(appVersion, appNotes, forcedUpdate);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	public void start() {
		http.start();
		log("listening at " + api);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Root URL of the API ending in "/", for AppClient.WEB_ROOT_URL. */
	public String url() {
		return api;
	}

	/* ---------------------------------------------------------------- test accessors */

	/** The last code sent to an account name for a type (0 register, 1 forgotten password), or null. */
	public synchronized String code(String userName, int type) {
		return codes.get(userName + "#" + type);
	}

	/** The profile (UserInfo) of a user id, or null. */
	public synchronized JSONObject profile(String userId) {
		Account a = account(userId);
		return a == null ? null : (JSONObject) a.profile.clone();
	}

	/** The practice records stored for a user id ("0" = not logged in). */
	public synchronized List<JSONObject> records(String userId) {
		return new ArrayList<>(recordsOf(userId).rows.values());
	}

	/** The surveys received (each with "Owner", the user id of the call). */
	public synchronized List<JSONObject> surveys() {
		return new ArrayList<>(surveys);
	}

	/** The share infos received (each with "Owner", the user id of the call). */
	public synchronized List<JSONObject> shares() {
		return new ArrayList<>(shares);
	}

	/** The course ids in a user's list (added through uploadDownloadRecords). */
	public synchronized List<Integer> courseIds(String userId) {
		return new ArrayList<>(courses.getOrDefault(userId, new LinkedHashSet<>()));
	}

	/** Creates an account as a registration would; returns its user id. */
	public synchronized String addAccount(String userName, String password, String nickName) {
		Account a = newAccount(userName, nickName, "");
		a.password = password;
		byName.put(userName, a);
		return String.valueOf(a.id);
	}

	/** Puts a course into a user's list, as an add event from another device of the user would. */
	public synchronized void addCourse(String userId, int courseId) {
		courses.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(courseId);
	}

	/** Sets the newest app version; CheckApp offers it (with a generated APK) to older apps. */
	public synchronized void setLatestApp(String version, String newCharacter, int forced) {
		appVersion = version;
		appNotes = newCharacter;
		forcedUpdate = forced;
		apkName = "app/yoga-" + version + ".apk";
		files.put(apkName, ("stub apk " + version + "\n").getBytes(StandardCharsets.US_ASCII));
	}

	/** Deletes a content row (section as in Content, e.g. "Article"); the next sync reports it deleted. */
	public synchronized boolean deleteContent(String section, int id) {
		return content.delete(section, id);
	}

	/* ---------------------------------------------------------------- HTTP */

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path.substring("/files/".length()));
			} else if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String reply = call(path.substring("/api/".length()).toLowerCase(Locale.ROOT), ex.getRequestURI().getRawQuery(),
						new String(body, StandardCharsets.UTF_8));
				if (reply == null) {
					send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain", "API calls are POSTs under /api/, files GETs under /files/".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Sends a file, or its rest from byte N when the request asks for "Range: bytes=N-" (206). */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data = files.get(name);
		if (data == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(ex, 200, type(name), data);
			return;
		}
		int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
		send(ex, 206, type(name), Arrays.copyOfRange(data, from, data.length));
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "mp4": return "video/mp4";
		case "mp3": return "audio/mpeg";
		case "html": return "text/html; charset=utf-8";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}

	/* ---------------------------------------------------------------- API */

	/** Answers one API call (path lower-cased, without leading slash); null for an unknown path. */
	private synchronized String call(String path, String query, String body) {
		JSONObject reply = new JSONObject(true);
		try {
			Call call = new Call();
			readAcd(call, query);
			if (!body.trim().isEmpty()) {
				try {
					call.body = JSON.parse(body);
				} catch (RuntimeException e) {
					throw new Refusal(BAD_BODY, "body is not JSON");
				}
			}
			Object data;
			switch (path) {
			case "clientapi/registerclient": data = registerClient(call); break;
			case "userapi/sendcode": data = sendCode(call); break;
			case "userapi/validatecode": data = validateCode(call); break;
			case "userapi/setuserpassword": data = setPassword(call, false); break;
			case "userapi/resetpassword": data = setPassword(call, true); break;
			case "userapi/userownlogin": data = ownLogin(call); break;
			case "userapi/useroauthlogin": data = oauthLogin(call); break;
			case "userapi/updateuserinfo": data = updateUserInfo(call); break;
			case "userapi/syncuserinfo": data = syncUserInfo(call); break;
			case "userapi/getuserrankingpercents": data = rankings(); break;
			case "recordapi/uploadpracticerecords": data = uploadRecords(call); break;
			case "recordapi/updatepracticerecords": data = recordPhotos(call); break;
			case "recordapi/syncpracticerecords": data = syncRecords(call); break;
			case "recordapi/delpracticerecord": data = deleteRecord(call); break;
			case "practice/survey": data = keep(call, surveys); break;
			case "shareapi/uploadshareinfos": data = keep(call, shares); break;
			case "practice/uploaddownloadrecords": data = downloadEvents(call); break;
			case "practice/getuploaddownloadrecords": data = new JSONArray(new ArrayList<Object>(courseIds(call.userId))); break;
			case "appapi/checkapp": data = checkApp(call); break;
			case "practice/getlist": data = practiceList(call); break;
			case "practice/getdetail": data = practiceDetail(call); break;
			case "studyapi/syncactiondatas": data = actionDatas(call); break;
			case "extensionapi/syncarticledatas": data = content.section(Content.ARTICLE).since(call.obj().getIntValue("minLogId")); break;
			case "extensionapi/syncculturedatas": data = cultureDatas(call); break;
			default: return null;
			}
			reply.put("Code", 200);
			if (data != null) {
				reply.put("Data", data);
			}
		} catch (Refusal r) {
			log(path + " refused " + r.code + ": " + r.getMessage());
			reply.put("Code", r.code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.put("Code", BAD_BODY);
		}
		return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
	}

	/** acd = des2Encode(cid + "_" + session + "_" + userId), URL-encoded in the query. */
	private static void readAcd(Call call, String query) {
		String acd = null;
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("acd=")) {
					acd = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
		}
		String plain = decode(acd, BAD_ACD);
		int first = plain.indexOf('_'), last = plain.lastIndexOf('_');
		if (first < 0 || first == last || !plain.substring(last + 1).matches("\\d+")) {
			throw new Refusal(BAD_ACD, "acd is not cid_session_userId");
		}
		call.userId = String.valueOf(Long.parseLong(plain.substring(last + 1)));
	}

	private Object registerClient(Call call) {
		call.obj(); // the device info; only its shape is checked
		String id = String.valueOf(++nextClientId);
		JSONObject data = new JSONObject(true);
		data.put("ClientId", encode(id));
		data.put("BehaviorUserId", String.valueOf(random.nextInt(900000) + 100000));
		return data;
	}

	private Object sendCode(Call call) {
		String name = decode(call.obj().getString("UserName"), BAD_NAME_OR_PASSWORD);
		int type = call.obj().getIntValue("Type");
		if (name.isEmpty() || (type != 0 && type != 1)) {
			throw new Refusal(BAD_NAME_OR_PASSWORD, "bad name or type");
		}
		if (type == 0 && byName.containsKey(name)) {
			throw new Refusal(ACCOUNT_EXISTS, name + " exists");
		}
		if (type == 1 && !byName.containsKey(name)) {
			throw new Refusal(NO_ACCOUNT, "no account " + name);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(name + "#" + type, code);
		validated.remove(name);
		log("verification code for " + name + " (type " + type + "): " + code);
		return null;
	}

	private Object validateCode(Call call) {
		String name = decode(call.obj().getString("UserName"), BAD_NAME_OR_PASSWORD);
		String code = decode(call.obj().getString("Code"), WRONG_CODE);
		for (int type = 0; type <= 1; type++) {
			if (code.equals(codes.get(name + "#" + type))) {
				codes.remove(name + "#" + type);
				validated.put(name, type);
				return null;
			}
		}
		if (codes.containsKey(name + "#0") || codes.containsKey(name + "#1")) {
			throw new Refusal(WRONG_CODE, "wrong code for " + name);
		}
		throw new Refusal(NO_CODE, "no code sent to " + name);
	}

	/** SetUserPassword (reset false) creates the account, ResetPassword changes its password. */
	private Object setPassword(Call call, boolean reset) {
		String name = decode(call.obj().getString("UserName"), BAD_NAME_OR_PASSWORD);
		String password = decode(call.obj().getString("UserPassword"), BAD_NAME_OR_PASSWORD);
		if (password.length() < 6 || password.length() > 16) {
			throw new Refusal(BAD_NAME_OR_PASSWORD, "password must have 6-16 characters");
		}
		Integer type = validated.get(name);
		if (type == null || type != (reset ? 1 : 0)) {
			throw new Refusal(CODE_NOT_VALIDATED, "no validated code for " + name);
		}
		Account a = byName.get(name);
		if (reset && a == null) {
			throw new Refusal(NO_ACCOUNT, "no account " + name);
		}
		if (!reset && a != null) {
			throw new Refusal(ACCOUNT_EXISTS, name + " exists");
		}
		if (a == null) {
			a = newAccount(name, "", "");
			byName.put(name, a);
		}
		a.password = password;
		validated.remove(name);
		return login(a);
	}

	private Object ownLogin(Call call) {
		String name = decode(call.obj().getString("UserName"), BAD_NAME_OR_PASSWORD);
		String password = decode(call.obj().getString("UserPassword"), BAD_NAME_OR_PASSWORD);
		Account a = byName.get(name);
		if (a == null) {
			throw new Refusal(NO_ACCOUNT, "no account " + name);
		}
		if (!password.equals(a.password)) {
			throw new Refusal(WRONG_PASSWORD, "wrong password for " + name);
		}
		return login(a);
	}

	private Object oauthLogin(Call call) {
		JSONObject b = call.obj();
		String uid = b.getString("OauthUserId");
		if (uid == null || uid.isEmpty()) {
			throw new Refusal(BAD_NAME_OR_PASSWORD, "no OauthUserId");
		}
		String key = b.getIntValue("OauthType") + ":" + uid;
		Account a = byOauth.get(key);
		if (a == null) {
			a = newAccount("", nz(b.getString("OauthNickName")), nz(b.getString("OauthHeadUrl")));
			byOauth.put(key, a);
		}
		return login(a);
	}

	private Account newAccount(String name, String nick, String picUrl) {
		Account a = new Account(++nextUserId);
		String now = now();
		Object[] fields = { "UserId", String.valueOf(a.id), "LoginName", name, "NickName", nick, "PicUrl", picUrl,
				"BgPicUrl", "", "Sex", "", "Birth", "", "Height", "", "Weight", "", "CreateTime", now, "UpdateTime", now };
		for (int i = 0; i < fields.length; i += 2) {
			a.profile.put((String) fields[i], fields[i + 1]);
		}
		byId.put(a.id, a);
		return a;
	}

	/** LoginBean: the encoded user id and the user's info. */
	private JSONObject login(Account a) {
		JSONObject data = new JSONObject(true);
		data.put("UserId", encode(String.valueOf(a.id)));
		data.put("UserInfo", a.profile);
		return data;
	}

	private Object updateUserInfo(Call call) {
		Account a = loggedIn(call);
		JSONObject b = call.obj();
		String head = saveImage(b.getString("HeadImage"), b.getString("HeadImageExt"), "user/" + a.id + "_head");
		String bg = saveImage(b.getString("BgImage"), b.getString("BgImageExt"), "user/" + a.id + "_bg");
		if (head != null) {
			a.profile.put("PicUrl", head);
		}
		if (bg != null) {
			a.profile.put("BgPicUrl", bg);
		}
		for (String key : new String[] { "NickName", "Sex", "Height", "Weight", "Birth" }) {
			if (b.get(key) != null) {
				a.profile.put(key, b.getString(key));
			}
		}
		touch(a);
		return a.profile;
	}

	/** The profile, or nothing when the app's copy (LastUpdateTime) is current. */
	private Object syncUserInfo(Call call) {
		Account a = loggedIn(call);
		String last = call.obj().getString("LastUpdateTime");
		return a.profile.getString("UpdateTime").equals(last) ? null : a.profile;
	}

	/** Gives the profile a new UpdateTime, later than the one before. */
	private void touch(Account a) {
		String now = now();
		String before = a.profile.getString("UpdateTime");
		if (now.compareTo(before) <= 0) {
			try {
				now = format().format(new Date(format().parse(before).getTime() + 1000));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
		}
		a.profile.put("UpdateTime", now);
	}

	/** Upserts the records by UUID for the calling user; answers the stored records. */
	private Object uploadRecords(Call call) {
		Content.Section<String> mine = records.computeIfAbsent(call.userId, k -> new Content.Section<>());
		JSONArray out = new JSONArray();
		for (Object o : call.arr()) {
			JSONObject in = (JSONObject) o;
			String uuid = in.getString("UUID");
			if (uuid == null || uuid.isEmpty()) {
				throw new Refusal(BAD_BODY, "record without UUID");
			}
			JSONObject rec = mine.rows.computeIfAbsent(uuid, k -> new JSONObject(true));
			String picUrl = rec.getString("PicUrl");
			rec.putAll(in);
			for (String local : new String[] { "RecordId", "UserId", "Type", "PhotoLocalUrl", "PhotoUpload" }) {
				rec.remove(local);
			}
			if (picUrl != null && !picUrl.isEmpty()) {
				rec.put("PicUrl", picUrl);
			}
			mine.put(uuid, rec, ++recordLog);
			out.add(rec);
		}
		return out;
	}

	/** Stores each record's photo as a file and answers the records with their new PicUrl. */
	private Object recordPhotos(Call call) {
		Content.Section<String> mine = recordsOf(call.userId);
		JSONArray out = new JSONArray();
		for (Object o : call.arr()) {
			JSONObject in = (JSONObject) o;
			JSONObject rec = mine.rows.get(in.getString("UUID"));
			if (rec == null) {
				continue; // not uploaded yet: the app sends the photo again on its next sync
			}
			String url = saveImage(in.getString("Image"), in.getString("ImageExt"), "record/" + rec.getString("UUID"));
			if (url != null) {
				rec.put("PicUrl", url);
				mine.put(rec.getString("UUID"), rec, ++recordLog);
				out.add(rec);
			}
		}
		return out;
	}

	/** {"CourseRecord":{MaxLogId, NeedDeletedIds (UUIDs), Data}} of the user's changes after the cursor. */
	private Object syncRecords(Call call) {
		JSONObject out = new JSONObject(true);
		out.put("CourseRecord", recordsOf(call.userId).since(call.obj().getIntValue("minRecordLogId")));
		return out;
	}

	private Object deleteRecord(Call call) {
		String uuid = call.obj().getString("UUID");
		if (uuid == null || !recordsOf(call.userId).delete(uuid, recordLog + 1)) {
			throw new Refusal(NO_RECORD, "no record " + uuid);
		}
		recordLog++;
		return null;
	}

	/** The user's records, or an empty section (not kept) when there are none. */
	private Content.Section<String> recordsOf(String userId) {
		Content.Section<String> mine = records.get(userId);
		return mine == null ? new Content.Section<>() : mine;
	}

	/** Stores each item of the array body (surveys, shares) with the calling user as "Owner". */
	private Object keep(Call call, List<JSONObject> into) {
		for (Object o : call.arr()) {
			JSONObject item = (JSONObject) ((JSONObject) o).clone();
			item.put("Owner", call.userId);
			into.add(item);
		}
		return null;
	}

	/** Course add (Type 0) / pause-or-delete (Type 1) events; a course stays in the list once added. */
	private Object downloadEvents(Call call) {
		for (Object o : call.arr()) {
			JSONObject event = (JSONObject) o;
			String uuid = event.getString("UUID");
			if (uuid == null || !downloadEvents.add(uuid)) {
				continue;
			}
			if (event.getIntValue("Type") == 0) {
				addCourse(call.userId, event.getIntValue("CourseId"));
			}
		}
		return null;
	}

	/**
	 * Weekly-minute brackets (Percent 10, 20 ... 90, 99): a bracket ends at the minutes reached by
	 * that percentile of the users over the window the app uses (midnight seven days back to now).
	 */
	private Object rankings() {
		Calendar c = Calendar.getInstance();
		String to = format().format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -7);
		String from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + " 00:00:00";
		Set<String> users = new HashSet<>(records.keySet());
		for (Integer id : byId.keySet()) {
			users.add(String.valueOf(id));
		}
		users.remove("0");
		List<Double> minutes = new ArrayList<>();
		for (String user : users) {
			double sum = 0;
			for (JSONObject rec : recordsOf(user).rows.values()) {
				String begin = nz(rec.getString("BeginTime"));
				if (begin.compareTo(from) >= 0 && begin.compareTo(to) < 0) {
					sum += rec.get("DurationMin") != null ? rec.getDoubleValue("DurationMin") : rec.getDoubleValue("Duration") / 60;
				}
			}
			minutes.add(sum);
		}
		if (minutes.isEmpty()) {
			minutes.add(0d);
		}
		minutes.sort(null);
		JSONArray out = new JSONArray();
		double begin = 0;
		for (int percent = 10; percent <= 100; percent += 10) {
			int p = Math.min(percent, 99);
			int index = Math.max(0, (int) Math.ceil(p / 100.0 * minutes.size()) - 1);
			double end = minutes.get(index);
			JSONObject bracket = new JSONObject(true);
			bracket.put("Percent", p);
			bracket.put("Begin", begin);
			bracket.put("End", end);
			out.add(bracket);
			begin = end;
		}
		return out;
	}

	/** A VersionInfo when the app's version (AppNo) is older than the one held, else nothing. */
	private Object checkApp(Call call) {
		String theirs = call.obj().getString("AppNo");
		if (theirs == null || compareVersions(theirs, appVersion) >= 0) {
			return null;
		}
		JSONObject data = new JSONObject(true);
		data.put("AppVersion", appVersion);
		data.put("NewCharacter", appNotes);
		data.put("ForcedUpdate", forcedUpdate);
		data.put("ApkUrl", root + "files/" + apkName);
		return data;
	}

	/** Compares dotted versions number by number ("1.10.0" is newer than "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String digits = parts[i].replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private Object practiceList(Call call) {
		JSONObject b = call.obj();
		Set<Integer> sizes = new HashSet<>();
		JSONArray asked = b.getJSONArray("picSizes");
		if (asked != null) {
			for (int i = 0; i < asked.size(); i++) {
				sizes.add(asked.getIntValue(i));
			}
		}
		return content.practiceList(b.getIntValue("minLogId"), b.getIntValue("minCLogId"),
				b.getIntValue("minPicLogId"), sizes);
	}

	private Object practiceDetail(Call call) {
		JSONObject detail = content.detail(call.obj().getIntValue("Id"));
		if (detail == null) {
			throw new Refusal(NO_COURSE, "no course " + call.obj().get("Id"));
		}
		return detail;
	}

	private Object actionDatas(Call call) {
		JSONObject b = call.obj();
		JSONObject out = new JSONObject(true);
		out.put("Action", content.section(Content.ACTION).since(b.getIntValue("minLogId")));
		out.put("ActionPic", content.section(Content.ACTION_PIC).since(b.getIntValue("minPicLogId")));
		out.put("Effect", content.section(Content.EFFECT).since(b.getIntValue("minEffectLogId")));
		out.put("Pose", content.section(Content.POSE).since(b.getIntValue("minPostureLogId")));
		out.put("ActionGroup", content.section(Content.ACTION_GROUP).since(b.getIntValue("minGroupLogId")));
		return out;
	}

	private Object cultureDatas(Call call) {
		JSONObject b = call.obj();
		JSONObject out = new JSONObject(true);
		out.put("Culture", content.section(Content.CULTURE).since(b.getIntValue("minLogId")));
		out.put("CultureSeries", content.section(Content.CULTURE_SERIES).since(b.getIntValue("minSLogId")));
		return out;
	}

	/* ---------------------------------------------------------------- helpers */

	private Account loggedIn(Call call) {
		Account a = account(call.userId);
		if (a == null) {
			throw new Refusal(NOT_LOGGED_IN, "user " + call.userId + " has no account");
		}
		return a;
	}

	private Account account(String userId) {
		try {
			return byId.get(Integer.valueOf(userId));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Stores a base64 image (empty = none) as a new file; returns its URL or null. */
	private String saveImage(String base64, String ext, String name) {
		if (base64 == null || base64.isEmpty()) {
			return null;
		}
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			throw new Refusal(BAD_IMAGE, "image is not base64");
		}
		String file = name + "_" + (++uploads) + "." + (ext == null || ext.isEmpty() ? "png" : ext);
		files.put(file, data);
		return root + "files/" + file;
	}

	private static String decode(String text, int refusal) {
		String plain;
		try {
			plain = text == null ? null : KeyUtils.des2Decode(text);
		} catch (Exception e) {
			throw new Refusal(refusal, "value cannot be decoded");
		}
		if (plain == null) {
			throw new Refusal(refusal, "value missing");
		}
		return plain;
	}

	private static String encode(String plain) {
		try {
			return KeyUtils.des2Encode(plain);
		} catch (Exception e) {
			throw new IllegalStateException("KeyUtils.des2Encode failed", e);
		}
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	private static String now() {
		return format().format(new Date());
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static void log(String message) {
		System.out.println("[StubServer] " + message);
	}
}
