/*
 * Stand-in for the app's servers, in memory on 127.0.0.1: the CMS API (Urls.app_api), the ad
 * server (ClientShowAd.ad_main) and the share bind page. It answers from the data a run puts in
 * its public fields; nothing is canned.
 */
package com.ellavel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	public static final int PAGE = 10;
	/** The rows of each list type; a row's "keyword" and "parent" (past issue nid) are searched. */
	public final Map<String, List<JSONObject>> lists = new HashMap<>();
	/** Comments by article id, feedback texts, queued push messages and seconds used by user id. */
	public final Map<String, List<JSONObject>> comments = new HashMap<>();
	public final List<String> feedback = new ArrayList<>();
	public final Map<String, List<JSONObject>> push = new HashMap<>();
	public final Map<String, Long> apptime = new HashMap<>();
	/** Accounts the bind page signs in ({"name", "image"} by sname), and what each user bound. */
	public final Map<String, JSONObject> accounts = new HashMap<>();
	public final Map<String, Set<String>> bound = new HashMap<>();
	/** Ad pages by "type_pos": {title, link}; the home ads; the full-screen ad; files by path. */
	public final Map<String, String[]> ads = new HashMap<>();
	public JSONArray homeAds = new JSONArray();
	public JSONObject fullAd;
	public final Map<String, byte[]> files = new HashMap<>();
	public String base;
	private HttpServer server;

	public StandInServer start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds a row to a list, from key/value pairs. */
	public JSONObject row(String type, String... pairs) throws Exception {
		JSONObject row = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		synchronized (this) {
			lists.computeIfAbsent(type, k -> new ArrayList<>()).add(row);
		}
		return row;
	}

	/** GETs the path and query of url from this server, whatever its host: what a WebView loads. */
	public String fetch(String url) throws Exception {
		URI uri = new URI(url);
		HttpURLConnection c = (HttpURLConnection) new URL(base + uri.getRawPath()
				+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())).openConnection();
		return c.getResponseCode() == 200 ? new String(read(c.getInputStream()), StandardCharsets.UTF_8) : null;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private void handle(HttpExchange ex) {
		try {
			Map<String, String> q = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), q);
			form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), q);
			byte[] body;
			synchronized (this) {
				Object answer = answer(ex.getRequestURI().getPath(), q);
				body = answer instanceof byte[] ? (byte[]) answer
						: answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private Object answer(String path, Map<String, String> q) throws Exception {
		String uid = q.get("uid"), key = q.get("key");
		switch (path) {
		case "/app_api.php":
			return api(q.get("action"), q, uid, key);
		case "/adshow.php":
			if (!q.containsKey("type")) {
				return fullAd;
			}
			String[] ad = ads.get(q.get("type") + "_" + q.get("pos"));
			return ad == null ? page("{\"msg\":\"no ad\"}", "") : page(ad[0], "<a href=\"" + ad[1] + "\">AD</a>");
		case "/api/api_ad_info.php":
			return homeAds;
		case "/wb/bind_v2.php":
			JSONObject account = accounts.get(q.get("sname"));
			return account == null ? null : page("bind", "<a href=\"/wb/bind_result.php?uid=" + uid + "&sname="
					+ q.get("sname") + "&bind_name=" + enc(account.getString("name")) + "&bind_image="
					+ enc(account.getString("image")) + "\">OK</a>");
		case "/wb/bind_result.php":
			bound.computeIfAbsent(uid, k -> new HashSet<>()).add(q.get("sname"));
			return page("bound", q.get("bind_name"));
		default:
			return files.get(path);
		}
	}

	private Object api(String action, Map<String, String> q, String uid, String key) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		switch (action) {
		case "list":
			rows = lists.getOrDefault(q.get("type"), rows);
			break;
		case "search":
			for (JSONObject r : lists.getOrDefault(q.get("type"), rows)) {
				if (r.optString("title").contains(key) || r.optString("des").contains(key)) {
					rows.add(r);
				}
			}
			break;
		case "keyword":
			for (List<JSONObject> list : lists.values()) {
				for (JSONObject r : list) {
					if (key.equals(r.optString("keyword"))) {
						rows.add(r);
					}
				}
			}
			break;
		case "issue":
			for (JSONObject r : lists.getOrDefault(q.get("type"), rows)) {
				if (key.equals(r.optString("parent"))) {
					rows.add(r);
				}
			}
			break;
		case "comments":
			rows = comments.getOrDefault(key, rows);
			break;
		case "commentcount":
			return new JSONObject().put("count", comments.getOrDefault(q.get("id"), rows).size() + "");
		case "addcomment":
			comments.computeIfAbsent(q.get("id"), k -> new ArrayList<>()).add(new JSONObject().put("title", q.get("text")));
			return "{}";
		case "feedback":
			feedback.add(q.get("text"));
			return "{}";
		case "unbind":
			boolean was = bound.getOrDefault(uid, new HashSet<>()).remove(q.get("sname"));
			return new JSONObject().put("result", was ? "ok" : "fail");
		case "push":
			rows = push.getOrDefault(uid, rows);
			push.remove(uid);
			break;
		case "apptime":
			apptime.merge(uid, Long.parseLong(q.get("seconds")), Long::sum);
			return "{}";
		default:
			return null;
		}
		int from = Math.min(rows.size(), (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * PAGE);
		return new JSONObject().put("list", new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE))));
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
