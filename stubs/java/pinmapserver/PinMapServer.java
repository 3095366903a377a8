// Stands in for the app's REST backend (the paths of rest/PinMapAPI and the token URL of ServerURL).
package pinmapserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * In-memory backend on 127.0.0.1. What the real server sends by SMS or push is kept in the outbox
 * instead; nothing leaves this JVM.
 */
public class PinMapServer {

    /** An SMS (kind "sms", text) or a push (kind "push", data) for the number in to. */
    public static class Message {
        public final String kind;
        public final String to;
        public final String text;
        public final Map<String, String> data;

        Message(String kind, String to, String text, Map<String, String> data) {
            this.kind = kind;
            this.to = to;
            this.text = text;
            this.data = data;
        }
    }

    /** A place with its owner and the connections added to it (number -> message). */
    private static class PlaceRec {
        String owner;
        JsonObject place;
        Map<String, String> members = new LinkedHashMap<>();
    }

    /** A group with its owner and member numbers. */
    private static class GroupRec {
        String owner;
        String name;
        Set<String> members = new LinkedHashSet<>();
    }

    /** Path words; every other path segment is a parameter. */
    private static final Set<String> WORDS = new HashSet<>(Arrays.asList("Pin", "signUp", "verify",
            "pinVerify", "Users", "User", "reset", "shareLocation", "location", "token", "insertImage",
            "Subscription", "Connections", "PendingConnections", "BlockedConnections", "Place",
            "Connection", "Places", "Group", "Add", "Remove", "Alert", "arrive"));
    /** Calls made before sign-in: they need no x-access-token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("POST/Pin", "POST/Pin/signUp",
            "POST/Pin/verify", "POST/pinVerify", "POST/Users", "POST/Users/*/reset", "POST/Users/*/token"));
    private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private static HttpServer server;
    private static String baseUrl;
    private static int nextId;
    private static boolean offline;
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, String> pins = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Set<String>> connections = new HashMap<>();
    private static final Map<String, Set<String>> pending = new HashMap<>();
    private static final Map<String, Set<String>> blocked = new HashMap<>();
    private static final Map<String, Set<String>> askers = new HashMap<>();
    private static final Map<String, PlaceRec> places = new LinkedHashMap<>();
    private static final Map<Integer, GroupRec> groups = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> alerts = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final List<Message> outbox = new ArrayList<>();

    /**
     * Starts the server on a free loopback port unless it runs, and points the system property
     * "pinmap.server" at it.
     *
     * @return the base URL, e.g. "http://127.0.0.1:40123"
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", PinMapServer::handle);
                // Started from a daemon thread, the dispatcher thread is a daemon too and does not
                // keep the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("pinmap.server", baseUrl);
        }
        return baseUrl;
    }

    /** Forgets all data and the outbox. */
    public static synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(users, pins, tokens, connections, pending, blocked, askers,
                places, groups, alerts, images)) {
            m.clear();
        }
        outbox.clear();
        nextId = 0;
        offline = false;
    }

    /** While offline, every call is dropped unanswered, as when the network is down. */
    public static synchronized void setOffline(boolean down) {
        offline = down;
    }

    /** @return a copy of what was sent so far, oldest first */
    public static synchronized List<Message> outbox() {
        return new ArrayList<>(outbox);
    }

    private static void handle(HttpExchange ex) throws IOException {
        synchronized (PinMapServer.class) {
            if (offline) {
                // The exchange is closed before any response headers are sent, which makes the
                // built-in HttpServer drop the connection, so a client gets an I/O error at once
                // instead of the connect failure or timeout that a real outage would give.
                ex.close();
                return;
            }
        }
        String method = ex.getRequestMethod();
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        if (method.equals("GET") && path.length == 2 && path[0].equals("images")) {
            byte[] image;
            synchronized (PinMapServer.class) {
                image = images.get(path[1].replace(".jpg", ""));
            }
            send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            return;
        }
        StringBuilder shape = new StringBuilder(method);
        List<String> v = new ArrayList<>();
        for (String s : path) {
            shape.append('/').append(WORDS.contains(s) ? s : "*");
            if (!WORDS.contains(s)) v.add(s);
        }
        JsonObject body;
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        int code = 200;
        JsonObject answer;
        synchronized (PinMapServer.class) {
            if (!OPEN.contains(shape.toString()) && !tokens.containsKey(ex.getRequestHeaders().getFirst("x-access-token"))) {
                code = 401;
                answer = res(false, "Invalid or missing access token");
                answer.addProperty("auth", false);
            } else {
                try {
                    answer = route(shape.toString(), v, body);
                } catch (RuntimeException e) {
                    code = 500;
                    answer = res(false, e.toString());
                }
                if (answer == null) {
                    code = 404;
                    answer = res(false, "Not found");
                }
            }
        }
        send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One call: shape is the method and path with parameters as "*", v the parameters in order. */
    private static JsonObject route(String shape, List<String> v, JsonObject b) {
        // The user the call is about: the first path parameter, else the body's number or userOneNumber.
        String n = !v.isEmpty() ? v.get(0) : b.has("number") ? str(b, "number") : str(b, "userOneNumber");
        JsonObject u = users.get(n);
        switch (shape) {
            case "POST/Pin":
                return u == null ? res(false, "No account for this number") : sendPin(n);
            case "POST/Pin/signUp":
                return u != null ? res(false, "This number already has an account") : sendPin(n);
            case "POST/Pin/verify":
                return pinMatches(n, b) ? res(true, "PIN verified") : res(false, "Wrong PIN");
            case "POST/pinVerify": {
                JsonObject r = new JsonObject();
                r.addProperty("pinAvailability", pins.containsKey(n));
                r.addProperty("pinValidity", pinMatches(n, b));
                r.addProperty("userAvailability", u != null);
                if (u != null && pinMatches(n, b)) r.add("user", view(n));
                return r;
            }
            case "POST/Users":
                if (n == null || u != null) return res(false, "This number already has an account");
                users.put(n, b);
                return res(true, "User created");
            case "GET/Users/*":
                return userData(n, true);
            case "PATCH/Users/*":
                if (u == null) return res(false, "User not found");
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    if (!e.getKey().equals("number")) u.add(e.getKey(), e.getValue());
                }
                return res(true, "User updated");
            case "POST/Users/*/reset":
                if (u == null || !pinMatches(n, b)) return userData(n, false);
                u.addProperty("password", str(b, "password"));
                pins.remove(n);
                return userData(n, true);
            case "PATCH/Users/*/shareLocation":
                if (u == null) return res(false, "User not found");
                u.add("shareLocation", b.get("shareLocation"));
                return res(true, "Share location updated");
            case "POST/Users/*/location": {
                String asker = str(b, "userOneNumber");
                JsonObject r = userData(n, true);
                boolean share = u != null && bool(u, "shareLocation") && connected(asker, n);
                r.addProperty("userShareLocation", share);
                if (share) {
                    set(askers, n).add(asker);
                    push(n, "3", "userOneNumber", asker);
                } else {
                    r.remove("user");
                }
                return r;
            }
            case "PATCH/Users/*/location": {
                if (u == null) return res(false, "User not found");
                for (String k : new String[]{"latitude", "longitude", "batteryPercentage"}) u.add(k, b.get(k));
                u.addProperty("updatedAt", time(new Date().getTime()));
                String asker = str(b, "userTwoNumber");
                if (set(askers, n).remove(asker)) {
                    push(asker, "4", "userOneNumber", n, "latitude", u.get("latitude").toString(),
                            "longitude", u.get("longitude").toString(),
                            "batteryPercentage", u.get("batteryPercentage").toString(),
                            "updatedAt", GSON.toJson(str(u, "updatedAt")));
                }
                return res(true, "Location updated");
            }
            case "POST/Users/*/token": {
                JsonObject r = res(true, null);
                boolean auth = u != null && Objects.equals(str(u, "password"), str(b, "password"));
                r.addProperty("userAvailability", u != null);
                r.addProperty("auth", auth);
                if (auth) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, n);
                    r.addProperty("token", token);
                    r.add("user", view(n));
                } else {
                    // E001: no account for this number, E002: wrong password.
                    r.addProperty("errorCode", u == null ? "E001" : "E002");
                }
                return r;
            }
            case "POST/Users/insertImage": {
                if (u == null) return res(false, "User not found");
                images.put(n, Base64.getMimeDecoder().decode(str(b, "image")));
                u.addProperty("imgUrl", baseUrl + "/images/" + n + ".jpg");
                JsonObject r = res(true, "Image saved");
                r.add("imgUrl", u.get("imgUrl"));
                return r;
            }
            case "DELETE/Subscription":
                if (u == null) return res(false, "User not found");
                deleteUser(n);
                return res(true, "Account deleted");
            case "POST/PendingConnections": {
                String to = str(b, "userTwoNumber");
                if (u == null || !users.containsKey(to) || n.equals(to)) return res(false, "User not found");
                if (set(blocked, to).contains(n) || set(blocked, n).contains(to)) return res(false, "User blocked");
                if (set(connections, n).contains(to)) return res(false, "Already connected");
                set(pending, to).add(n);
                push(to, "1", "name", GSON.toJson(str(u, "name")), "number", n, "imgUrl", GSON.toJson(str(u, "imgUrl")));
                return res(true, "Request sent");
            }
            case "POST/Connections": {
                String from = str(b, "userTwoNumber");
                if (u == null || !set(pending, n).remove(from)) return res(false, "No such request");
                if (bool(b, "status")) {
                    set(connections, n).add(from);
                    set(connections, from).add(n);
                }
                push(from, "2", "name", GSON.toJson(str(u, "name")), "status", String.valueOf(bool(b, "status")));
                return res(true, "Answer sent");
            }
            case "GET/Connections/*": {
                List<String> list = new ArrayList<>();
                for (String c : set(connections, n)) if (connected(n, c)) list.add(c);
                return userList(n, list);
            }
            case "POST/BlockedConnections": {
                String other = str(b, "userTwoNumber");
                if (u == null || !users.containsKey(other) || n.equals(other)) return res(false, "User not found");
                if (bool(b, "status")) set(blocked, n).remove(other);
                else set(blocked, n).add(other);
                return res(true, "Block status changed");
            }
            case "GET/BlockedConnections/*":
                return userList(n, set(blocked, n));
            case "POST/User/*/Place": {
                PlaceRec p = new PlaceRec();
                p.owner = n;
                p.place = new JsonObject();
                p.place.addProperty("placeId", String.valueOf(++nextId));
                for (String k : new String[]{"placeName", "latitude", "longitude"}) p.place.add(k, b.get(k));
                places.put(str(p.place, "placeId"), p);
                return res(true, "Place saved");
            }
            case "GET/User/*/Place": {
                JsonObject r = res(true, null);
                r.add("places", placeList(n, null));
                return r;
            }
            case "GET/User/*/Connection/Places": {
                JsonObject r = res(true, null);
                r.add("places", placeList(null, n));
                return r;
            }
            case "GET/User/*/Alert": {
                JsonObject r = res(true, null);
                r.add("alerts", GSON.toJsonTree(alerts.getOrDefault(n, new ArrayList<>())));
                return r;
            }
            case "POST/Place/*/arrive": {
                PlaceRec p = places.get(v.get(0));
                String who = str(b, "number");
                if (p == null || !p.members.containsKey(who)) return res(false, "Not added to this place");
                JsonObject userWithMessage = new JsonObject();
                userWithMessage.add("user", view(who));
                userWithMessage.addProperty("msg", p.members.get(who));
                JsonObject alert = new JsonObject();
                alert.add("place", p.place.deepCopy());
                alert.add("userWithMessage", userWithMessage);
                alert.addProperty("timestamp", time(b.get("timestamp").getAsLong()));
                alerts.computeIfAbsent(p.owner, k -> new ArrayList<>()).add(0, alert);
                push(p.owner, "7", "place", p.place.toString(), "userWithMessage", userWithMessage.toString());
                return res(true, "Arrival recorded");
            }
            case "POST/User/*/Group": {
                GroupRec g = new GroupRec();
                g.owner = n;
                g.name = str(b, "name");
                addMembers(g, b);
                groups.put(++nextId, g);
                return res(true, "Group created");
            }
            case "GET/User/*/Group": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, GroupRec> e : groups.entrySet()) {
                    if (!e.getValue().owner.equals(n)) continue;
                    JsonObject g = new JsonObject();
                    g.addProperty("groupId", e.getKey());
                    g.addProperty("name", e.getValue().name);
                    list.add(g);
                }
                JsonObject r = res(true, null);
                r.add("groups", list);
                return r;
            }
            default:
                return shape.matches("\\w+/User/\\*/Place/\\*.*")
                        ? placeCall(shape, n, v, b) : groupCall(shape, n, v, b);
        }
    }

    /** Calls on one place of user n and on the connections added to it. */
    private static JsonObject placeCall(String shape, String n, List<String> v, JsonObject b) {
        PlaceRec p = places.get(v.get(1));
        if (p == null || !p.owner.equals(n)) return res(false, "Place not found");
        String c = v.size() > 2 ? v.get(2) : null;
        switch (shape) {
            case "PATCH/User/*/Place/*":
                for (String k : new String[]{"placeName", "latitude", "longitude"}) {
                    if (b.has(k)) p.place.add(k, b.get(k));
                }
                for (String m : p.members.keySet()) push(m, "6", "place", p.place.toString());
                return res(true, "Place updated");
            case "DELETE/User/*/Place/*":
                places.remove(v.get(1));
                for (String m : p.members.keySet()) push(m, "8", "place", p.place.toString());
                return res(true, "Place deleted");
            case "GET/User/*/Place/*/Connection": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : p.members.entrySet()) {
                    JsonObject userWithMessage = new JsonObject();
                    userWithMessage.add("user", view(e.getKey()));
                    userWithMessage.addProperty("msg", e.getValue());
                    list.add(userWithMessage);
                }
                JsonObject r = res(true, null);
                r.add("users", list);
                return r;
            }
            case "POST/User/*/Place/*/Connection/*":
                if (!connected(n, c)) return res(false, "Not a connection");
                p.members.put(c, str(b, "msg"));
                push(c, "6", "place", p.place.toString());
                return res(true, "Connection added to the place");
            case "PATCH/User/*/Place/*/Connection/*":
                if (!p.members.containsKey(c)) return res(false, "Connection not in this place");
                p.members.put(c, str(b, "msg"));
                return res(true, "Message updated");
            case "DELETE/User/*/Place/*/Connection/*":
                if (p.members.remove(c) == null) return res(false, "Connection not in this place");
                push(c, "8", "place", p.place.toString());
                return res(true, "Connection removed from the place");
            default:
                return null;
        }
    }

    /** Calls on one group of user n. */
    private static JsonObject groupCall(String shape, String n, List<String> v, JsonObject b) {
        if (!shape.matches("\\w+/User/\\*/Group/\\*.*")) return null;
        int id = Integer.parseInt(v.get(1));
        GroupRec g = groups.get(id);
        if (g == null || !g.owner.equals(n)) return res(false, "Group not found");
        switch (shape) {
            case "GET/User/*/Group/*/location":
                return userList(n, g.members);
            case "POST/User/*/Group/*/Add":
                addMembers(g, b);
                return res(true, "Members added");
            case "POST/User/*/Group/*/Remove":
                for (JsonElement m : b.getAsJsonArray("members")) g.members.remove(m.getAsString());
                return res(true, "Members removed");
            case "PATCH/User/*/Group/*":
                if (b.has("name")) g.name = str(b, "name");
                return res(true, "Group updated");
            case "DELETE/User/*/Group/*":
                groups.remove(id);
                return res(true, "Group deleted");
            default:
                return null;
        }
    }

    /** Adds the "members" of the body that are connections of the group's owner. */
    private static void addMembers(GroupRec g, JsonObject b) {
        for (JsonElement m : b.getAsJsonArray("members")) {
            if (connected(g.owner, m.getAsString())) g.members.add(m.getAsString());
        }
    }

    /** Removes user n and everything that names it. */
    private static void deleteUser(String n) {
        users.remove(n);
        pins.remove(n);
        tokens.values().removeIf(n::equals);
        for (Map<String, Set<String>> m : Arrays.asList(connections, pending, blocked, askers)) {
            m.remove(n);
            for (Set<String> s : m.values()) s.remove(n);
        }
        for (PlaceRec p : places.values()) p.members.remove(n);
        places.values().removeIf(p -> p.owner.equals(n));
        for (GroupRec g : groups.values()) g.members.remove(n);
        groups.values().removeIf(g -> g.owner.equals(n));
        alerts.remove(n);
        images.remove(n);
    }

    /** A 6-digit PIN for number n, sent by SMS. */
    private static JsonObject sendPin(String n) {
        String pin = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        pins.put(n, pin);
        outbox.add(new Message("sms", n, "Your PinMap verification code is " + pin, null));
        return res(true, "PIN sent");
    }

    private static boolean pinMatches(String n, JsonObject b) {
        return pins.containsKey(n) && pins.get(n).equals(str(b, "pin"));
    }

    /** Pushes data "type" = type plus the key/value pairs kv to number to. */
    private static void push(String to, String type, String... kv) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        outbox.add(new Message("push", to, null, data));
    }

    /** Both are users, connected, and neither blocked the other. */
    private static boolean connected(String a, String b) {
        return users.containsKey(a) && users.containsKey(b) && set(connections, a).contains(b)
                && !set(blocked, a).contains(b) && !set(blocked, b).contains(a);
    }

    /** The user's stored data without the password. */
    private static JsonObject view(String n) {
        JsonObject u = users.get(n).deepCopy();
        u.remove("password");
        return u;
    }

    private static JsonObject userData(String n, boolean success) {
        JsonObject r = res(success, null);
        r.addProperty("userAvailability", users.containsKey(n));
        if (users.containsKey(n)) {
            r.addProperty("userShareLocation", bool(users.get(n), "shareLocation"));
            r.add("user", view(n));
        }
        return r;
    }

    private static JsonObject userList(String n, Collection<String> numbers) {
        JsonArray list = new JsonArray();
        for (String m : numbers) if (users.containsKey(m)) list.add(view(m));
        JsonObject r = res(true, null);
        r.addProperty("userAvailability", users.containsKey(n));
        r.add("users", list);
        return r;
    }

    /** Places owned by owner, or those member was added to. */
    private static JsonArray placeList(String owner, String member) {
        JsonArray list = new JsonArray();
        for (PlaceRec p : places.values()) {
            if (p.owner.equals(owner) || p.members.containsKey(member)) list.add(p.place);
        }
        return list;
    }

    private static JsonObject res(boolean success, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        if (msg != null) r.addProperty("msg", msg);
        return r;
    }

    private static Set<String> set(Map<String, Set<String>> m, String key) {
        return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** Milliseconds as UTC text in the app's TIME_PATTERN_ROUND_ROBIN. */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
