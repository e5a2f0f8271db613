/*
 * Serves the app's REST paths over HTTP on the loopback address, keeping users, societies,
 * buildings, flats, passes and visitors as JSON in memory, loaded by load, which also clears
 * sessions and resets ids. handle reads each request's JSON body, picks the action from the last
 * path segment and answers with HTTP 200 and a status/data object; a refusal has status 0 and
 * data.error. Login stores the user under a random token, and the other paths need that token in a
 * Bearer header. answer, which runs every action and its helpers, holds the object lock, as load
 * and deviceToken do.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Small working replacement of the residents' REST backend, which can't be had here. It serves only
 * the paths the app calls, keeps its state in memory and loads it from a JSON file of users,
 * societies, buildings and flats. Every answer is {"status": 1 for success or 0, "data": {...}}.
 * Start: java backend.BackendServer PORT DATA_FILE, then point the app at
 * http://127.0.0.1:PORT/ with the system property societyapp.base_url.
 */
public class BackendServer {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private JsonObject data;
    private long nextId;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer();
        backend.load(Paths.get(args[1]));
        System.out.println("Backend listening on http://127.0.0.1:" + backend.start(Integer.parseInt(args[0])) + "/");
    }

    /**
     * Replaces all state with the data file's; earlier tokens stop working.
     */
    public synchronized void load(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("visitors", new JsonArray());
        sessions.clear();
        nextId = 1000;
    }

    /**
     * Listens on 127.0.0.1 (0 picks a free port) and answers the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The device token that the user with this key last uploaded, or null.
     */
    public synchronized String deviceToken(String key) {
        JsonElement token = find("users", "key", key).get("device_token");
        return token == null ? null : token.getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            String path = exchange.getRequestURI().getPath();
            answer = answer(path.substring(path.lastIndexOf('/') + 1),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        } catch (RuntimeException e) {
            answer = refuse("Bad request: " + e);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, String authorization, JsonObject body) {
        if (path.equals("login")) {
            return login(body);
        }
        JsonObject user = authorization != null && authorization.startsWith("Bearer ")
                ? sessions.get(authorization.substring(7)) : null;
        if (user == null) {
            return refuse("Unauthenticated");
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "token":
                user.addProperty("device_token", body.get("token").getAsString());
                return success(result);
            case "flats":
                result.add("flats", flatsOf(user, false));
                return success(result);
            case "new-flats":
                result.add("flats", flatsOf(user, false));
                result.add("new_flats", offeredTo(user));
                return success(result);
            case "add-flat":
                return addFlat(user, body);
            case "add-occupant":
                return addOccupant(user, body);
            case "add-pre-approved-visitor":
                return addPass(user, body);
            case "get-pre-approved-visitors":
                result.add("flats", flatsOf(user, true));
                return success(result);
            case "delete-pre-approved-visitor":
                return deletePass(user, body);
            case "get-visitor":
                return getVisitor(body);
            default:
                return refuse("Unknown path " + path);
        }
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = find("users", "key", string(body, "key"));
        if (user == null || !user.get("password").getAsString().equals(string(body, "password"))) {
            return refuse("Invalid key or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject shown = new JsonObject();
        for (String field : new String[]{"id", "name", "email"}) {
            shown.add(field, user.get(field));
        }
        JsonObject result = new JsonObject();
        result.add("user", shown);
        result.addProperty("token", token);
        return success(result);
    }

    private JsonObject addFlat(JsonObject user, JsonObject body) {
        JsonObject flat = find("flats", "id", string(body, "flat_id"));
        if (flat == null || !string(flat, "offered_to").equals(string(user, "id"))) {
            return refuse("This flat is not offered to you");
        }
        flat.remove("offered_to");
        flat.add("owner_id", user.get("id"));
        JsonObject result = new JsonObject();
        result.add("flats", flatsOf(user, false));
        return success(result);
    }

    private JsonObject addOccupant(JsonObject user, JsonObject body) {
        JsonObject flat = ownedFlat(user, body);
        if (flat == null || !body.has("occupant")) {
            return refuse("Flat not found");
        }
        JsonObject occupant = body.getAsJsonObject("occupant").deepCopy();
        occupant.add("flat_id", flat.get("id"));
        occupant.addProperty("id", flat.has("occupant") ? flat.getAsJsonObject("occupant").get("id").getAsLong() : nextId++);
        flat.add("occupant", occupant);
        JsonObject result = new JsonObject();
        result.add("occupant", occupant);
        return success(result);
    }

    private JsonObject addPass(JsonObject user, JsonObject body) {
        JsonObject flat = ownedFlat(user, body);
        if (flat == null || !body.has("preApprovedVisitor")) {
            return refuse("Flat not found");
        }
        JsonObject sent = body.getAsJsonObject("preApprovedVisitor");
        JsonObject visitor = new JsonObject();
        for (String field : new String[]{"name", "phone", "address", "purpose", "vehicle_number"}) {
            visitor.add(field, sent.get(field));
        }
        data.getAsJsonArray("visitors").add(visitor);

        // An id that names one of this flat's passes changes that pass; any other adds one.
        JsonObject pass = find("passes", "id", string(sent, "id"));
        if (pass == null || !string(pass, "flat_id").equals(string(flat, "id"))) {
            String otp;
            do {
                otp = String.format("%06d", random.nextInt(1000000));
            } while (find("passes", "otp", otp) != null);
            pass = new JsonObject();
            pass.addProperty("id", nextId++);
            pass.add("flat_id", flat.get("id"));
            pass.addProperty("otp", otp);
            passes().add(pass);
        }
        String otp = string(pass, "otp");
        pass.add("name", sent.get("name"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        pass.addProperty("start_time", format.format(new Date(Long.parseLong(string(sent, "start_time")))));
        pass.addProperty("end_time", format.format(new Date(Long.parseLong(string(sent, "end_time")))));
        pass.add("visitor", visitor);
        System.out.println("SMS to " + string(sent, "phone") + ": "
                + string(sent, "sms").replace("{N}", "\n").replace("{0}", otp));

        JsonObject result = new JsonObject();
        result.add("flats", flatsOf(user, true));
        return success(result);
    }

    private JsonObject deletePass(JsonObject user, JsonObject body) {
        JsonObject flat = ownedFlat(user, body);
        JsonObject pass = body.has("preApprovedVisitor")
                ? find("passes", "id", string(body.getAsJsonObject("preApprovedVisitor"), "id")) : null;
        if (flat == null || pass == null || !string(pass, "flat_id").equals(string(flat, "id"))) {
            return refuse("Visitor pass not found");
        }
        passes().remove(pass);
        JsonObject result = new JsonObject();
        result.add("flats", flatsOf(user, true));
        return success(result);
    }

    private JsonObject getVisitor(JsonObject body) {
        JsonObject result = new JsonObject();
        JsonArray visitors = data.getAsJsonArray("visitors");
        for (int i = visitors.size() - 1; i >= 0; i--) {
            if (string(visitors.get(i).getAsJsonObject(), "phone").equals(string(body, "phone"))) {
                result.add("visitor", visitors.get(i));
                break;
            }
        }
        return success(result);
    }

    private JsonObject ownedFlat(JsonObject user, JsonObject body) {
        JsonObject flat = find("flats", "id", string(body, "flat_id"));
        return flat != null && string(flat, "owner_id").equals(string(user, "id")) ? flat : null;
    }

    private JsonArray flatsOf(JsonObject user, boolean withPasses) {
        JsonArray flats = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("flats")) {
            if (string(element.getAsJsonObject(), "owner_id").equals(string(user, "id"))) {
                flats.add(shown(element.getAsJsonObject(), withPasses));
            }
        }
        return flats;
    }

    private JsonArray offeredTo(JsonObject user) {
        JsonArray flats = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("flats")) {
            if (string(element.getAsJsonObject(), "offered_to").equals(string(user, "id"))) {
                flats.add(shown(element.getAsJsonObject(), false));
            }
        }
        return flats;
    }

    /**
     * A flat as the app reads it: with its building, society, occupant and, when asked, its passes.
     */
    private JsonObject shown(JsonObject flat, boolean withPasses) {
        JsonObject building = find("buildings", "id", string(flat, "building_id"));
        JsonObject shown = new JsonObject();
        shown.add("id", flat.get("id"));
        shown.add("flat_number", flat.get("flat_number"));
        shown.add("building", building);
        shown.add("building_name", building.get("name"));
        shown.add("society", find("societies", "id", string(building, "society_id")));
        shown.add("occupant", flat.get("occupant"));
        if (withPasses) {
            JsonArray passes = new JsonArray();
            for (JsonElement pass : passes()) {
                if (string(pass.getAsJsonObject(), "flat_id").equals(string(flat, "id"))) {
                    passes.add(pass);
                }
            }
            shown.add("pre_approved_visitors", passes);
        }
        return shown;
    }

    private JsonArray passes() {
        if (!data.has("passes")) {
            data.add("passes", new JsonArray());
        }
        return data.getAsJsonArray("passes");
    }

    private JsonObject find(String table, String field, String value) {
        JsonArray rows = table.equals("passes") ? passes() : data.getAsJsonArray(table);
        for (JsonElement row : rows) {
            if (string(row.getAsJsonObject(), field).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A field as text ("" when absent or null), so numbers and strings compare alike.
     */
    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject success(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", result);
        return answer;
    }

    private static JsonObject refuse(String error) {
        JsonObject result = new JsonObject();
        result.addProperty("error", error);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("data", result);
        return answer;
    }
}
