// Stand-in for the work-order server, which cannot be had here (see the class comment and README).
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the work-order server, which can't be had here: a small HTTP server on loopback
 * that answers the app's calls from the users, work orders, flow types, version and share text in
 * a data file (stubs/server/workorders.json is the sample).
 * <ul>
 * <li>form field input (JSON with code): C001 login by password or token, C003 share text, C004
 * version, C006 upopenid from an apk name;</li>
 * <li>form fields serviceCode and inputXml (userInfo with the user's password or token, recordInfo
 * with the call's values): L001 a page of work orders, L008 the flow types, G2001 accept.</li>
 * </ul>
 * Work orders change state in memory only. Start it alone with
 * {@code mvn -q test-compile exec:java -Dexec.mainClass=stubs.WorkOrderServer -Dexec.classpathScope=test}
 * (arguments: data file, port).
 */
public class WorkOrderServer implements HttpHandler {
	private static final String FLOW_TYPE_HEADER = "工单类型";
	private final Gson gson = new Gson();
	private final Data data;
	/** The token each user's latest login was given. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final HttpServer server;

	static class Data {
		Map<String, String> version;
		String share;
		List<Map<String, String>> flowTypes;
		List<Map<String, String>> users;
		List<Map<String, String>> orders;
	}

	/** Starts on loopback; port 0 takes a free one. */
	public WorkOrderServer(File dataFile, int port) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/workorders.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		System.out.println("work-order server at " + new WorkOrderServer(dataFile, port).url());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			reply = answer(readForm(exchange.getRequestBody()));
		} catch (Exception e) {
			reply = error("bad request: " + e.getMessage());
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private synchronized String answer(Map<String, String> form) throws Exception {
		if (form.containsKey("input")) {
			JsonObject input = gson.fromJson(form.get("input"), JsonObject.class);
			String code = text(input, "code");
			if ("C001".equals(code)) {
				return login(text(input, "username"), text(input, "password"), text(input, "token"));
			} else if ("C003".equals(code)) {
				return json("content", data.share);
			} else if ("C004".equals(code)) {
				Map<String, Object> version = new HashMap<String, Object>();
				version.put("version", Long.parseLong(data.version.get("code")));
				version.put("message", data.version.get("message"));
				return gson.toJson(version);
			} else if ("C006".equals(code)) {
				return json("upopenid", upopenid(text(input, "openid"), text(input, "apkname")));
			}
			return error("unknown code " + code);
		}
		String serviceCode = form.get("serviceCode");
		Element request = DocumentHelper.parseText(form.get("inputXml")).getRootElement();
		String user = authenticate(request.element("userInfo"));
		Element record = request.element("recordInfo");
		if ("G2001".equals(serviceCode)) {
			return accept(user, record.elementText("baseid"), record.elementText("taskId"));
		}
		if (user == null) {
			return error("登录已失效，请重新登录");
		}
		if ("L001".equals(serviceCode)) {
			return list(user, record);
		} else if ("L008".equals(serviceCode)) {
			List<Map<String, String>> types = new ArrayList<Map<String, String>>();
			Map<String, String> header = new HashMap<String, String>();
			header.put("wftype", FLOW_TYPE_HEADER);
			header.put("wfvalue", "全部类型");
			types.add(header);
			types.addAll(data.flowTypes);
			return gson.toJson(types);
		}
		return error("unknown serviceCode " + serviceCode);
	}

	private String login(String username, String password, String token) {
		if (!empty(token)) {
			String user = userOfToken(token);
			return user == null ? error("登录已失效，请重新登录") : loggedIn(user, token);
		}
		for (Map<String, String> user : data.users) {
			if (user.get("username").equals(username) && user.get("password").equals(password)) {
				return loggedIn(username, UUID.randomUUID().toString());
			}
		}
		return error("用户名或密码错误");
	}

	private String loggedIn(String username, String token) {
		tokens.put(username, token);
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("token", token);
		reply.put("umengShareId", findUser(username).get("umengShareId"));
		return gson.toJson(reply);
	}

	private String userOfToken(String token) {
		for (Map.Entry<String, String> entry : tokens.entrySet()) {
			if (entry.getValue().equals(token)) {
				return entry.getKey();
			}
		}
		return null;
	}

	private Map<String, String> findUser(String username) {
		for (Map<String, String> user : data.users) {
			if (user.get("username").equals(username)) {
				return user;
			}
		}
		return null;
	}

	/** The user that userInfo's token or password proves, or null. */
	private String authenticate(Element userInfo) {
		String tokenUser = userOfToken(userInfo.elementText("token"));
		if (tokenUser != null) {
			return tokenUser;
		}
		Map<String, String> user = findUser(userInfo.elementText("username"));
		return user != null && user.get("password").equals(userInfo.elementText("password"))
				? user.get("username") : null;
	}

	/** isWait 1: to-do, accepted or not; 2: to-do not yet accepted; 0: done; 4: all. */
	private String list(String user, Element record) {
		String isWait = record.elementText("isWait");
		String searchV = record.elementText("searchV");
		String fwtype = record.elementText("fwtype");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : data.orders) {
			String state = order.get("state");
			boolean wanted = "1".equals(isWait) ? !"done".equals(state)
					: "2".equals(isWait) ? "todo".equals(state)
					: "0".equals(isWait) ? "done".equals(state) : "4".equals(isWait);
			if (wanted && user.equals(order.get("owner"))
					&& (empty(fwtype) || fwtype.equals(order.get("BaseSchema")))
					&& (empty(searchV) || order.get("BaseSummary").contains(searchV)
							|| order.get("BaseSN").contains(searchV) || order.get("basename").contains(searchV))) {
				rows.add(row(order));
			}
		}
		int pageNum = Math.max(1, Integer.parseInt(record.elementText("pageNum")));
		int pageSize = Integer.parseInt(record.elementText("pageSize"));
		int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("listInfo", rows.subList(from, Math.min(rows.size(), from + pageSize)));
		return gson.toJson(reply);
	}

	/** A work order as the lists show it: its fields, its status and the time to its deadline. */
	private Map<String, String> row(Map<String, String> order) {
		Map<String, String> row = new LinkedHashMap<String, String>(order);
		row.remove("owner");
		row.remove("state");
		row.remove("deadline");
		String state = order.get("state");
		row.put("BaseStatus", "todo".equals(state) ? "待受理" : "accepted".equals(state) ? "处理中" : "已办结");
		try {
			long minutes = (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(order.get("deadline")).getTime()
					- System.currentTimeMillis()) / 60000;
			row.put("SYS_ISOUT", minutes < 0 ? "1" : "0");
			row.put("BaseDealOuttime", String.valueOf(Math.abs(minutes)));
			row.put("BaseDealOuttimeStr", Math.abs(minutes) / 1440 + "天" + Math.abs(minutes) % 1440 / 60 + "小时");
		} catch (Exception e) {
			row.put("BaseDealOuttime", "0");
		}
		return row;
	}

	/** Accepts a to-do order of the user's that no one has accepted yet. */
	private String accept(String user, String baseid, String taskId) {
		for (Map<String, String> order : data.orders) {
			if (order.get("BaseID").equals(baseid)) {
				if (user == null || !user.equals(order.get("owner"))) {
					return acceptReply(false, "无权受理该工单", user);
				}
				if (!"todo".equals(order.get("state")) || !order.get("TaskID").equals(taskId)) {
					return acceptReply(false, "该工单已受理", user);
				}
				order.put("state", "accepted");
				order.put("bgdate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
				return acceptReply(true, "受理成功", user);
			}
		}
		return acceptReply(false, "工单不存在", user);
	}

	private String acceptReply(boolean legal, String message, String user) {
		Element response = DocumentHelper.createElement("response");
		response.addElement("isLegal").setText(String.valueOf(legal));
		response.addElement("message").setText(message);
		if (user != null && tokens.containsKey(user)) {
			response.addElement("BppTokenId").setText(tokens.get(user));
		}
		return response.asXML();
	}

	private static String upopenid(String openid, String apkname) {
		if (empty(apkname)) {
			return "";
		}
		return openid + "-" + apkname.replaceFirst("^zzz-mobile-", "").replaceFirst("\\.apk$", "");
	}

	private String json(String key, String value) {
		Map<String, String> reply = new HashMap<String, String>();
		reply.put(key, value);
		return gson.toJson(reply);
	}

	private String error(String message) {
		return json("errmsg", message);
	}

	private static String text(JsonObject input, String key) {
		return input.has(key) && !input.get(key).isJsonNull() ? input.get(key).getAsString() : null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
