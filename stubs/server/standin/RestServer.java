/*
 * Stand-in for the app's REST server: a small working server on 127.0.0.1 (JDK HttpServer + Gson)
 * serving the endpoints the app calls, on an in-memory store seeded from data.json.
 * Run: mvn -q exec:java -Dexec.args=<port>   (prints its base URL)
 * From Java: RestServer.start(port) (0 = any free port), baseUrl(), stop().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestServer {

	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Store store;
	private final HttpServer server;
	private final ExecutorService executor;

	/** An answer other than 200: plain text message with that status. */
	private static class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private RestServer(int port) throws IOException {
		store = Store.load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static RestServer start(int port) {
		try {
			return new RestServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		RestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server: " + s.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (method.equals("GET") && path.startsWith("/Upload/")) {
				byte[] file;
				synchronized (store) {
					file = store.files.get(path);
				}
				if (file == null)
					throw new ApiError(404, "文件不存在");
				send(ex, 200, fileType(path), file);
				return;
			}
			JsonElement answer;
			synchronized (store) {
				answer = route(ex, method, path, q, body);
			}
			send(ex, 200, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (ApiError e) {
			if (e.code == 401)
				ex.getResponseHeaders().set("WWW-Authenticate", "Token");
			send(ex, e.code, TEXT, e.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			send(ex, 500, TEXT, msg.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private JsonElement route(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) {
		// open: no token needed
		if (method.equals("GET") && path.equals("/Business/Domain"))
			return domains();
		if (method.equals("GET") && path.equals("/Business/Login"))
			return login(q.get("userName"), q.get("password"));
		if (method.equals("GET") && path.equals("/User"))
			return sendCode(q.get("userName"));
		if (method.equals("PUT") && path.equals("/User/Reset"))
			return reset(json(body));

		Store.User me = signedIn(ex);
		Integer id;
		switch (method) {
		case "GET":
			if (path.equals("/Business/Info"))
				return info();
			if (path.equals("/Business/Subject"))
				return subjects(null, q);
			if (path.equals("/Business/Subject/NoReply"))
				return subjects(false, q);
			if (path.equals("/Business/Subject/AlreadyReply"))
				return subjects(true, q);
			if ((id = id(path, "/BBS/Subject/")) != null)
				return subjectDetail(id);
			if (path.equals("/BBS/Reply"))
				return comments(Integer.parseInt(q.get("subjectID")), q);
			if ((id = id(path, "/BBS/Reply/")) != null)
				return replies(id);
			if (path.equals("/Business/MSG"))
				return consultList(null, q);
			if (path.equals("/Business/MSG/NoReply"))
				return consultList(false, q);
			if (path.equals("/Business/MSG/AlreadyReply"))
				return consultList(true, q);
			if (path.equals("/MSG"))
				return conversation(q.get("ToID"), q);
			if (path.equals("/SchoolSign"))
				return signs(q);
			if ((id = id(path, "/SchoolSign/")) != null)
				return sign(id);
			if (path.equals("/Message"))
				return messages(null, q);
			if (path.equals("/Message/Unread"))
				return messages(false, q);
			if (path.equals("/Message/Read"))
				return messages(true, q);
			break;
		case "POST":
			if (path.equals("/BBS/Reply/Official"))
				return comment(me, json(body));
			if (path.equals("/File"))
				return upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
			if (path.equals("/BBS/BusinessSubject"))
				return addSubject(me, json(body));
			if (path.equals("/MSG"))
				return sendConsult(me, q.get("lastID"), json(body));
			break;
		case "PUT":
			if ((id = id(path, "/Message/")) != null)
				return readMessage(id);
			break;
		case "DELETE":
			if ((id = id(path, "/BBS/Reply/")) != null)
				return deleteReply(me, id);
			break;
		}
		throw new ApiError(404, "接口不存在: " + method + " " + path);
	}

	private Store.User signedIn(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String userId = null;
		if (auth != null && auth.startsWith("Token "))
			userId = store.tokens.get(auth.substring(6).trim());
		if (userId == null)
			throw new ApiError(401, "请先登录");
		return store.users.get(userId);
	}

	/** The int after prefix, or null when path is not prefix + digits. */
	private static Integer id(String path, String prefix) {
		if (!path.startsWith(prefix))
			return null;
		String rest = path.substring(prefix.length());
		return rest.matches("\\d{1,9}") ? Integer.valueOf(rest) : null;
	}

	private static JsonObject json(byte[] body) {
		String s = new String(body, StandardCharsets.UTF_8).trim();
		return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int intParam(Map<String, String> q, String key, int def) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int size = intParam(q, "pageSize", 20);
		int from = (intParam(q, "pageIndex", 1) - 1) * size;
		if (from < 0 || from >= list.size())
			return new ArrayList<T>();
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static JsonPrimitive ok() {
		return new JsonPrimitive("ok");
	}

	private JsonObject user(String id) {
		Store.User u = store.users.get(id);
		JsonObject o = new JsonObject();
		o.addProperty("ID", id);
		o.addProperty("Nick", u != null ? u.Nick : "");
		o.addProperty("Face", u != null ? u.Face : "");
		return o;
	}

	// ---------------------------------------------------------------- login, password

	private JsonElement domains() {
		JsonArray a = new JsonArray();
		for (String name : store.Platforms) {
			JsonObject o = new JsonObject();
			o.addProperty("Name", name);
			o.addProperty("Domain", baseUrl());
			a.add(o);
		}
		return a;
	}

	private JsonElement login(String mobile, String password) {
		Store.User u = store.staffByMobile(mobile == null ? "" : mobile);
		if (u == null || !u.Password.equals(password))
			throw new ApiError(403, "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.put(token, u.ID);
		JsonObject o = new JsonObject();
		o.addProperty("Token", token);
		o.addProperty("ID", u.ID);
		return o;
	}

	private JsonElement sendCode(String mobile) {
		if (mobile == null || store.staffByMobile(mobile) == null)
			throw new ApiError(403, "手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		store.codes.put(mobile, code);
		System.out.println("[stand-in] verification code for " + mobile + ": " + code);
		return new JsonObject();
	}

	private JsonElement reset(JsonObject b) {
		String mobile = str(b, "Mobile");
		String code = mobile == null ? null : store.codes.get(mobile);
		if (code == null || !code.equals(str(b, "Code")))
			throw new ApiError(403, "验证码错误");
		store.staffByMobile(mobile).Password = str(b, "Password");
		store.codes.remove(mobile);
		return new JsonObject();
	}

	// ---------------------------------------------------------------- forum

	private JsonElement info() {
		JsonObject o = new JsonObject();
		o.addProperty("SchoolName", store.SchoolName);
		o.addProperty("AttentionCount", store.AttentionCount);
		o.addProperty("SubjectCount", store.Threads.size());
		o.addProperty("SignCount", store.SchoolSigns.size());
		o.addProperty("MessageCount", store.Messages.size());
		return o;
	}

	private JsonElement subjects(Boolean replied, Map<String, String> q) {
		List<Store.Subject> list = new ArrayList<Store.Subject>();
		for (Store.Subject t : store.Threads) {
			if (replied == null || replied == store.replied(t))
				list.add(t);
		}
		list.sort(Comparator.comparing((Store.Subject t) -> t.Intime).thenComparingInt(t -> t.ID).reversed());
		JsonArray a = new JsonArray();
		for (Store.Subject t : page(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", t.ID);
			o.addProperty("Title", t.Title);
			o.addProperty("Content", t.Content);
			o.addProperty("Tag", t.Tag);
			o.addProperty("Intime", t.Intime);
			o.add("User", user(t.UserID));
			JsonArray pics = new JsonArray();
			if (t.Pictures != null) {
				for (String p : t.Pictures)
					pics.add(p);
			}
			o.add("Pictures", pics);
			a.add(o);
		}
		return a;
	}

	private JsonElement subjectDetail(int id) {
		Store.Subject t = store.subject(id);
		if (t == null)
			throw new ApiError(404, "帖子不存在");
		JsonObject o = new JsonObject();
		o.addProperty("ID", t.ID);
		o.addProperty("Title", t.Title);
		o.addProperty("Content", t.Content);
		o.addProperty("Intime", t.Intime);
		o.add("User", user(t.UserID));
		JsonArray pics = new JsonArray();
		if (t.Pictures != null) {
			for (String p : t.Pictures) {
				JsonObject pic = new JsonObject();
				pic.addProperty("Thumbnail", p);
				pic.addProperty("Picute", p);
				pics.add(pic);
			}
		}
		o.add("Pictures", pics);
		return o;
	}

	private JsonObject reply(Store.Reply r) {
		JsonObject o = new JsonObject();
		o.addProperty("ID", r.ID);
		o.addProperty("Content", r.Content);
		o.add("User", user(r.UserID));
		o.addProperty("Intime", r.Intime);
		return o;
	}

	private JsonArray replyList(Store.Comment c) {
		JsonArray a = new JsonArray();
		for (Store.Reply r : c.replies)
			a.add(reply(r));
		return a;
	}

	private JsonElement comments(int subjectId, Map<String, String> q) {
		List<Store.Comment> list = new ArrayList<Store.Comment>();
		for (Store.Comment c : store.Comments) {
			if (c.SubjectID == subjectId)
				list.add(c);
		}
		list.sort(Comparator.comparing((Store.Comment c) -> c.Intime).thenComparingInt(c -> c.ID));
		JsonArray a = new JsonArray();
		for (Store.Comment c : page(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", c.ID);
			o.addProperty("Content", c.Content);
			o.add("User", user(c.UserID));
			o.addProperty("Intime", c.Intime);
			o.addProperty("ReplyCount", c.replies.size());
			o.add("Replies", replyList(c));
			o.addProperty("IsOfficial", c.IsOfficial);
			a.add(o);
		}
		return a;
	}

	private JsonElement replies(int commentId) {
		Store.Comment c = store.comment(commentId);
		if (c == null)
			throw new ApiError(404, "评论不存在");
		JsonObject o = new JsonObject();
		o.add("Replies", replyList(c));
		return o;
	}

	private JsonElement comment(Store.User me, JsonObject b) {
		int subjectId = b.has("SubjectID") ? b.get("SubjectID").getAsInt() : 0;
		if (store.subject(subjectId) == null)
			throw new ApiError(404, "帖子不存在");
		String replyId = str(b, "ReplyID");
		if (replyId == null || replyId.isEmpty()) {
			Store.Comment c = new Store.Comment();
			c.ID = ++store.nextReply;
			c.SubjectID = subjectId;
			c.Content = str(b, "Content");
			c.UserID = me.ID;
			c.Intime = now();
			c.IsOfficial = true;
			store.Comments.add(c);
		} else {
			Store.Comment c = store.comment(Integer.parseInt(replyId.trim()));
			if (c == null)
				throw new ApiError(404, "评论不存在");
			Store.Reply r = new Store.Reply();
			r.ID = ++store.nextReply;
			r.CommentID = c.ID;
			r.Content = str(b, "Content");
			r.UserID = me.ID;
			r.Intime = now();
			c.replies.add(r);
		}
		return ok();
	}

	private JsonElement deleteReply(Store.User me, int id) {
		for (Store.Comment c : store.Comments) {
			for (Store.Reply r : c.replies) {
				if (r.ID == id) {
					if (!r.UserID.equals(me.ID))
						throw new ApiError(403, "只能删除自己的回复");
					c.replies.remove(r);
					return new JsonObject();
				}
			}
		}
		throw new ApiError(404, "回复不存在");
	}

	private JsonElement addSubject(Store.User me, JsonObject b) {
		Store.Subject t = new Store.Subject();
		t.ID = ++store.nextSubject;
		t.Title = str(b, "Title");
		t.Content = str(b, "Content");
		t.Intime = now();
		t.UserID = me.ID;
		t.Pictures = new ArrayList<String>();
		if (b.has("Pictures") && b.get("Pictures").isJsonArray()) {
			for (JsonElement p : b.getAsJsonArray("Pictures"))
				t.Pictures.add(p.getAsString());
		}
		store.Threads.add(t);
		return ok();
	}

	// ---------------------------------------------------------------- files

	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_TYPE = Pattern.compile("content-type:\\s*([^\\s;]+)", Pattern.CASE_INSENSITIVE);

	/** Stores each part of a multipart/form-data body under /Upload/<uuid>.<ext>; answers their paths. */
	private JsonElement upload(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			throw new ApiError(400, "需要 multipart/form-data");
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		JsonArray paths = new JsonArray();
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-')
				break;
			int next = indexOf(data, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(data, blank, start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
				String path = "/Upload/" + UUID.randomUUID() + "." + extension(head);
				store.files.put(path, Arrays.copyOfRange(data, headEnd + 4, next));
				paths.add(path);
			}
			pos = next;
		}
		return paths;
	}

	private static String extension(String partHead) {
		Matcher m = FILENAME.matcher(partHead);
		if (m.find()) {
			String name = m.group(1);
			int dot = name.lastIndexOf('.');
			String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
			if (ext.matches("[a-z0-9]{1,5}"))
				return ext;
		}
		m = PART_TYPE.matcher(partHead);
		if (m.find()) {
			switch (m.group(1).toLowerCase()) {
			case "image/png":
				return "png";
			case "image/jpeg":
				return "jpg";
			case "image/gif":
				return "gif";
			}
		}
		return "bin";
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	private static String fileType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "gif":
			return "image/gif";
		default:
			return "application/octet-stream";
		}
	}

	// ---------------------------------------------------------------- consultations

	private Store.User student(String id) {
		Store.User u = id == null ? null : store.users.get(id.trim());
		if (u == null || u.staff)
			throw new ApiError(404, "学生不存在");
		return u;
	}

	private JsonElement consultList(Boolean answered, Map<String, String> q) {
		List<Store.Consult> latest = new ArrayList<Store.Consult>();
		for (Store.User s : store.Students) {
			List<Store.Consult> conv = store.conversation(s.ID);
			boolean wrote = false;
			for (Store.Consult m : conv)
				wrote |= m.FromID.equals(s.ID);
			if (!wrote)
				continue;
			Store.Consult last = conv.get(conv.size() - 1);
			boolean schoolLast = !last.FromID.equals(s.ID);
			if (answered == null || answered == schoolLast)
				latest.add(last);
		}
		latest.sort(Comparator.comparing((Store.Consult m) -> m.Intime).thenComparingInt(m -> m.ID).reversed());
		JsonArray a = new JsonArray();
		for (Store.Consult m : page(latest, q)) {
			String studentId = store.users.get(m.FromID).staff ? m.ToID : m.FromID;
			JsonObject o = new JsonObject();
			o.add("From", user(studentId));
			o.addProperty("Content", m.Content);
			o.addProperty("Intime", m.Intime);
			o.addProperty("IsRead", store.ConsultRead.getOrDefault(studentId, false));
			a.add(o);
		}
		return a;
	}

	private JsonObject consult(Store.Consult m) {
		JsonObject o = new JsonObject();
		o.addProperty("ID", m.ID);
		o.add("From", user(m.FromID));
		o.add("To", user(m.ToID));
		o.addProperty("Content", m.Content);
		o.addProperty("Intime", m.Intime);
		return o;
	}

	/** Page 1 = the newest pageSize messages, page 2 the ones before; each page oldest first. */
	private JsonElement conversation(String studentId, Map<String, String> q) {
		Store.User s = student(studentId);
		List<Store.Consult> conv = store.conversation(s.ID);
		int size = intParam(q, "pageSize", 20);
		int end = conv.size() - (intParam(q, "pageIndex", 1) - 1) * size;
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, end - size); i < end; i++)
			a.add(consult(conv.get(i)));
		store.ConsultRead.put(s.ID, true);
		return a;
	}

	private JsonElement sendConsult(Store.User me, String lastId, JsonObject b) {
		Store.User s = student(str(b, "ToID"));
		Store.Consult m = new Store.Consult();
		m.ID = ++store.nextConsult;
		m.FromID = me.ID;
		m.ToID = s.ID;
		m.Content = str(b, "Content");
		m.Intime = now();
		store.Consults.add(m);
		int after = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
		List<Store.Consult> list = new ArrayList<Store.Consult>();
		for (Store.Consult c : store.conversation(s.ID)) {
			if (c.ID > after)
				list.add(c);
		}
		list.sort(Comparator.comparingInt(c -> c.ID));
		JsonArray a = new JsonArray();
		for (Store.Consult c : list)
			a.add(consult(c));
		return a;
	}

	// ---------------------------------------------------------------- sign-ups, messages

	private JsonElement signs(Map<String, String> q) {
		List<Store.Sign> list = new ArrayList<Store.Sign>(store.SchoolSigns);
		list.sort(Comparator.comparing((Store.Sign s) -> s.Intime).thenComparingInt(s -> s.ID).reversed());
		return gson.toJsonTree(page(list, q));
	}

	private JsonElement sign(int id) {
		for (Store.Sign s : store.SchoolSigns) {
			if (s.ID == id) {
				s.Read = true;
				return gson.toJsonTree(s);
			}
		}
		throw new ApiError(404, "报名信息不存在");
	}

	private JsonElement messages(Boolean read, Map<String, String> q) {
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : store.Messages) {
			if (read == null || read == m.IsRead)
				list.add(m);
		}
		list.sort(Comparator.comparing((Store.Message m) -> m.Intime).thenComparingInt(m -> m.ID).reversed());
		return gson.toJsonTree(page(list, q));
	}

	private JsonElement readMessage(int id) {
		for (Store.Message m : store.Messages) {
			if (m.ID == id) {
				m.IsRead = true;
				return ok();
			}
		}
		throw new ApiError(404, "消息不存在");
	}
}
