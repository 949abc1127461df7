/*
 * Serves an in-memory storage API over HTTP: one synchronized handler rejects any request without
 * the exact Basic credentials with 401, then dispatches on the path after /v1/ and the method,
 * answering 405 to methods it does not serve and 400 to an unknown project header or any JSON or
 * runtime error. Collections and files share one insertion-ordered map keyed by ids from a single
 * counter and tagged with their project, so listings, lookups and name clashes see only the
 * requesting project's entries. Deleting a collection removes everything below it, and port 0
 * binds a free port that getUrl reports.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud storage REST service that api.CloudClient talks to (the "cloudapi"
 * storage). HTTP on 127.0.0.1 under /v1/, one user with Basic auth, the projects given at start
 * (the first is the default), and per project (header X-Project-id) collections and files kept
 * in memory for as long as the server runs. Start: java cloudserver.CloudServer PORT LOGIN PASSWORD
 * [PROJECT ...], then set the app's cloud server URL to http://127.0.0.1:PORT/v1/ .
 */
public class CloudServer {

    private static final Pattern ITEM_PATH = Pattern.compile("(files|collections)/([^/]+)(/data)?");

    private static class Entry {
        final String id;
        final String project;
        final boolean collection;
        String name;
        String parentId;
        byte[] data;
        long modified = System.currentTimeMillis();

        Entry(String id, String project, boolean collection, String name, String parentId) {
            this.id = id;
            this.project = project;
            this.collection = collection;
            this.name = name;
            this.parentId = parentId;
        }
    }

    private final HttpServer http;
    private final String authorization;
    private final JSONArray projects = new JSONArray();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private int lastId;

    public CloudServer(int port, String login, String password, String... projectNames) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        try {
            for (int i = 0; i < projectNames.length; i++) {
                projects.put(new JSONObject().put("id", "p" + (i + 1)).put("name", projectNames[i]).put("isDefault", i == 0));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v1/", this::handle);
        http.start();
    }

    /** The base URL the app's cloud server setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String[] names = args.length > 3 ? java.util.Arrays.copyOfRange(args, 3, args.length) : new String[]{"Default"};
        CloudServer server = new CloudServer(Integer.parseInt(args[0]), args[1], args[2], names);
        System.out.println("cloud stand-in at " + server.getUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, null);
                return;
            }
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().substring("/v1/".length());
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.isEmpty()) {
                send(ex, 200, null);
            } else if (path.equals("projects")) {
                send(ex, 200, projects.toString());
            } else if (projectOf(ex) == null) {
                send(ex, 400, null);
            } else if (path.equals("collections") || path.equals("files")) {
                boolean collections = path.equals("collections");
                if (method.equals("GET")) {
                    String parent = collections ? query.get("parentId") : query.get("collectionId");
                    JSONArray list = new JSONArray();
                    for (Entry e : entries.values()) {
                        if (e.project.equals(projectOf(ex)) && e.collection == collections && Objects.equals(e.parentId, parent)) {
                            list.put(toJson(e));
                        }
                    }
                    send(ex, 200, list.toString());
                } else if (method.equals("POST")) {
                    Entry e = collections ? createCollection(ex) : createFile(ex, query.get("collectionId"));
                    send(ex, e == null ? 404 : 200, e == null ? null : toJson(e).toString());
                } else {
                    send(ex, 405, null);
                }
            } else {
                Matcher m = ITEM_PATH.matcher(path);
                Entry e = m.matches() ? entries.get(m.group(2)) : null;
                if (e == null || !e.project.equals(projectOf(ex)) || e.collection != m.group(1).equals("collections")
                        || (m.group(3) != null && e.collection)) {
                    send(ex, 404, null);
                } else if (m.group(3) != null) {
                    if (method.equals("GET")) {
                        send(ex, 200, e.data);
                    } else if (method.equals("PUT")) {
                        e.data = ex.getRequestBody().readAllBytes();
                        e.modified = System.currentTimeMillis();
                        send(ex, 200, null);
                    } else {
                        send(ex, 405, null);
                    }
                } else if (method.equals("GET")) {
                    send(ex, 200, toJson(e).toString());
                } else if (method.equals("PATCH")) {
                    e.name = new JSONObject(body(ex)).getString("name");
                    e.modified = System.currentTimeMillis();
                    send(ex, 200, null);
                } else if (method.equals("DELETE")) {
                    delete(e);
                    send(ex, 200, null);
                } else {
                    send(ex, 405, null);
                }
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 400, null);
        }
    }

    private String projectOf(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("X-Project-id");
        for (int i = 0; i < projects.length(); i++) {
            if (projects.optJSONObject(i).optString("id").equals(id)) {
                return id;
            }
        }
        return null;
    }

    private Entry createCollection(HttpExchange ex) throws IOException, JSONException {
        JSONObject json = new JSONObject(body(ex));
        String parentId = json.isNull("parentId") ? null : json.getString("parentId");
        if (parentId != null && !isCollection(ex, parentId)) {
            return null;
        }
        return add(new Entry(String.valueOf(++lastId), projectOf(ex), true, json.getString("name"), parentId));
    }

    /** mode=rename: a name already taken in the collection becomes "name (2).ext", "name (3).ext" ... */
    private Entry createFile(HttpExchange ex, String collectionId) throws IOException {
        String parentId = "null".equals(collectionId) ? null : collectionId;
        if (parentId != null && !isCollection(ex, parentId)) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(ex.getRequestHeaders().getFirst("Content-Disposition"));
        String wanted = URLDecoder.decode(m.find() ? m.group(1) : "file", "UTF-8");
        String name = wanted;
        for (int n = 2; taken(projectOf(ex), parentId, name); n++) {
            int dot = wanted.lastIndexOf('.');
            name = dot > 0 ? wanted.substring(0, dot) + " (" + n + ")" + wanted.substring(dot) : wanted + " (" + n + ")";
        }
        Entry e = new Entry(String.valueOf(++lastId), projectOf(ex), false, name, parentId);
        e.data = ex.getRequestBody().readAllBytes();
        return add(e);
    }

    private boolean isCollection(HttpExchange ex, String id) {
        Entry parent = entries.get(id);
        return parent != null && parent.collection && parent.project.equals(projectOf(ex));
    }

    private boolean taken(String project, String parentId, String name) {
        for (Entry e : entries.values()) {
            if (!e.collection && e.project.equals(project) && Objects.equals(e.parentId, parentId) && e.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private Entry add(Entry e) {
        entries.put(e.id, e);
        return e;
    }

    private void delete(Entry e) {
        for (Entry child : new ArrayList<>(entries.values())) {
            if (e.collection && e.id.equals(child.parentId)) {
                delete(child);
            }
        }
        entries.remove(e.id);
    }

    private static JSONObject toJson(Entry e) throws JSONException {
        JSONObject json = new JSONObject().put("id", e.id).put("name", e.name).put("modified", e.modified);
        json.put(e.collection ? "parentId" : "collectionId", e.parentId == null ? JSONObject.NULL : e.parentId);
        return e.collection ? json : json.put("size", e.data.length);
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = body == null ? null : body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json");
        ex.sendResponseHeaders(status, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        if (bytes != null && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
