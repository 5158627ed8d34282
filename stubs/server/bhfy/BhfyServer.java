// Stand-in for the BHFY EUser service, which can't be had here: a JDK HTTP server that computes its
// JSON answers from bhfy.json beside it and serves the files of www/ (the start page).
package bhfy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BhfyServer {
    private final JsonObject data;
    private final File www;
    private final HttpServer server;

    public BhfyServer(int port, File dir) throws IOException {
        // The JSON is read once here, so later edits to bhfy.json are seen only after a restart.
        data = JsonParser.parseString(Files.readString(new File(dir, "bhfy.json").toPath())).getAsJsonObject();
        www = new File(dir, "www");
        // Binds to loopback only; a port of 0 lets the system choose one, which url() then
        // reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/BHFY/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        // Expects the port as the first argument; the data directory is resolved against the
        // working directory.
        new BhfyServer(Integer.parseInt(args[0]), new File("stubs/server"));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/BHFY/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The context matches only paths beginning with /BHFY/, so the prefix can always be cut
        // off.
        String path = exchange.getRequestURI().getPath().substring("/BHFY/".length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        // Body values overwrite query values with the same key, e.g. ?user_id=1 with a body of
        // user_id=2 gives 2.
        query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        File file = new File(www, path);
        byte[] body = null;
        String type = "application/json;charset=utf-8";
        if (path.startsWith("EUser/")) {
            // Drops the six characters of "EUser/", so "EUser/Login" becomes "Login"; an unknown
            // name yields null and so a 404.
            JsonElement answer = answer(path.substring(6), query);
            if (answer != null) body = answer.toString().getBytes(UTF_8);
        } else if (!path.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            type = URLConnection.guessContentTypeFromName(path);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // A length of -1 sends the 404 with no body.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private JsonElement answer(String name, Map<String, String> query) {
        // String.valueOf turns a missing user_id into the text "null", which then matches only a
        // row whose id is that text.
        String userId = String.valueOf(query.get("user_id"));
        JsonObject user = find("users", "id", userId);
        switch (name) {
            case "ListFlow":
            case "ListMenu":
                JsonElement list = data.getAsJsonObject(name.equals("ListFlow") ? "flows" : "menus").get(userId);
                return list == null ? new JsonArray() : list;
            case "ListAddressPublic":
                // With no dept_name every user is listed; a name matching no department gives an
                // empty array.
                if (!query.containsKey("dept_name")) return members(null);
                JsonObject dept = find("departments", "name", query.get("dept_name"));
                return dept == null ? new JsonArray() : members(dept.get("id").getAsString());
            case "ListAddressPublicTree":
                // Starts from the departments whose parent is the empty string.
                return tree("");
            case "SelectUser":
                return user == null ? new JsonObject() : entry(user);
            case "Login":
                // A missing password parameter compares against null and fails.
                boolean ok = user != null && user.get("password").getAsString().equals(query.get("password"));
                JsonObject result = new JsonObject();
                result.addProperty("success", ok);
                if (ok) result.add("user", entry(user));
                else result.addProperty("msg", user == null ? "用户不存在" : "密码错误");
                return result;
            default:
                return null;
        }
    }

    /**
     * Copies each department whose parent is the given id, drops the parent key and nests its
     * members and its own children recursively.
     */
    private JsonArray tree(String parent) {
        JsonArray nodes = new JsonArray();
        for (JsonElement dept : data.getAsJsonArray("departments")) {
            if (!value(dept, "parent").equals(parent)) continue;
            JsonObject node = dept.getAsJsonObject().deepCopy();
            node.remove("parent");
            node.add("members", members(value(dept, "id")));
            node.add("children", tree(value(dept, "id")));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * A null id selects every user.
     */
    private JsonArray members(String deptId) {
        JsonArray entries = new JsonArray();
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (deptId == null || deptId.equals(value(user, "department_id"))) entries.add(entry(user.getAsJsonObject()));
        }
        return entries;
    }

    private JsonObject entry(JsonObject user) {
        // Copied so that removing the password leaves the loaded data unchanged; a department_id
        // matching no department makes the name lookup throw.
        JsonObject entry = user.deepCopy();
        entry.remove("password");
        entry.addProperty("department_name", value(find("departments", "id", value(user, "department_id")), "name"));
        return entry;
    }

    /**
     * Returns the first matching stored row itself, not a copy, so callers copy before changing
     * it.
     */
    private JsonObject find(String table, String key, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (value(row, key).equals(value)) return row.getAsJsonObject();
        }
        return null;
    }

    /**
     * A missing key throws NullPointerException, so every row must carry each key it is looked up
     * by.
     */
    private static String value(JsonElement row, String key) {
        return row.getAsJsonObject().get(key).getAsString();
    }

    /**
     * Values are URL-decoded but keys are not; pairs with no '=' or an empty key are skipped, and
     * a repeated key keeps its last value, e.g. "a=1&b=x%20y&c" gives a=1 and b="x y".
     */
    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return values;
    }
}
