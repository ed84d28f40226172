// Small stand-in for the maintenance server, written from the app's calls (not the real server).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP side of the stand-in: routing, request_num bookkeeping, the reply envelope and the record of
 * what the app sent. Work-order, measure and upload logic lives in {@link Store}.
 */
public class MaintenanceServer {

    static final Set<String> WRITING = new HashSet<>(Arrays.asList("WORK_ORDER_CLOSE", "WORK_ORDER_TASK_CLOSE",
            "SEND_WORK_TASK_TIME", "WORK_ORDER_MPZ_CLOSE", "WORK_ORDER_FORCE_CLOSE", "WORK_ORDER_ASSIGNMENT_CLOSE",
            "SEND_MEASURES"));

    private static final Pattern FIXED =
            Pattern.compile("^/admin/request-from-mobile/request_type_code/(AUTH|SCRIPT|WORK_ORDER_CODE)/upload$");
    private static final Pattern MOBILE = Pattern.compile("^/admin/request-from-mobile/token/([^/]+)/mobile_id/([^/]+)"
            + "/request_type_code/([A-Z_]+)/(?:request_num/([^/]+)/)?(?:random/([^/]+)/)?(?:request_id/([^/]+)/)?(upload)?$");
    private static final Pattern STATUS =
            Pattern.compile("^/admin/execute-mobile/status/([A-Z]+)/request_num/([^/]+)/request_id/([^/]+)/$");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Path seedDir;
    private final Store store;
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<Integer, JsonObject> replies = new HashMap<>();
    private final Map<String, Integer> seen = new HashMap<>();
    private final Set<Integer> pending = new HashSet<>();
    private final Map<String, Set<Integer>> delivered = new HashMap<>();
    private int requestNum = 1000;
    private HttpServer server;
    private ExecutorService executor;

    /** One parsed request: path values, text fields (form or multipart) and file parts. */
    static final class Req {
        String path;
        String token;
        String mobileId;
        int requestNum;
        String requestId;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Forms.Part> files = new ArrayList<>();
        JsonObject json;
    }

    /** Thrown by a handler for a logical error; becomes an ERROR envelope with this message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    public MaintenanceServer(Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            store = new Store(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seedDir = seedFile.toAbsolutePath().getParent();
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request of a type as recorded: path values, form, json, file names and reply. Acks are "ACK". */
    public synchronized List<JsonObject> received(String requestTypeCode) {
        return new ArrayList<>(received.getOrDefault(requestTypeCode, new ArrayList<>()));
    }

    /** Uploaded files of a kind (task, job, inventory, db), keyed "owner/filename". */
    public synchronized Map<String, byte[]> files(String kind) {
        return new LinkedHashMap<>(store.files.getOrDefault(kind, new LinkedHashMap<>()));
    }

    /** The live data store (seed plus everything applied since); lock on the server to edit it. */
    public JsonObject data() {
        return store.data;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        MaintenanceServer s = new MaintenanceServer(seed);
        System.out.println("http://127.0.0.1:" + s.start(port) + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            parseBody(r, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            Object out;
            synchronized (this) {
                out = route(r);
            }
            if (out == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, 200, "application/vnd.android.package-archive", (byte[]) out);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseBody(Req r, String contentType, byte[] body) {
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            for (Forms.Part p : Forms.multipart(body, contentType)) {
                if (p.filename != null) {
                    r.files.add(p);
                } else {
                    String v = p.text();
                    // a String @Part goes through the Gson converter, so it arrives JSON-quoted
                    if ("create_time".equals(p.name)) {
                        v = v.substring(1, v.length() - 1);
                    }
                    r.fields.put(p.name, v);
                }
            }
        } else if (body.length > 0) {
            r.fields.putAll(Forms.urlEncoded(body));
        }
        String j = r.fields.get("json_param");
        r.json = j == null || j.isEmpty() ? null : JsonParser.parseString(j).getAsJsonObject();
    }

    private Object route(Req r) {
        String p = r.path;
        Matcher m;
        if (p.equals("/")) {
            JsonObject ok = new JsonObject();
            ok.addProperty("ok", true);
            record(r, "ROOT", ok);
            return ok;
        }
        if (p.equals("/admin/download-app/")) {
            record(r, "DOWNLOAD_APP", null);
            return apk();
        }
        if ((m = STATUS.matcher(p)).matches()) {
            r.requestNum = toInt(m.group(2));
            r.requestId = m.group(3);
            record(r, "ACK", new JsonObject()).addProperty("status_code", m.group(1));
            return new JsonObject();
        }
        if ((m = FIXED.matcher(p)).matches()) {
            String code = m.group(1);
            JsonObject reply = code.equals("AUTH") ? auth(r) : code.equals("SCRIPT") ? script(r) : workOrderCode(r);
            record(r, code, reply);
            return reply;
        }
        if ((m = MOBILE.matcher(p)).matches()) {
            r.token = m.group(1);
            r.mobileId = m.group(2);
            r.requestNum = toInt(m.group(4));
            r.requestId = m.group(6);
            String code = m.group(3);
            JsonObject reply;
            if (code.equals("SEND_TRAFFIC")) {
                reply = new JsonObject();
            } else if (code.equals("SEND_FILE")) {
                reply = sendFile(r);
            } else if (code.equals("SEND_JOB") || code.equals("SEND_INVENTORY")) {
                reply = upload(r, code);
            } else {
                reply = queued(r, code);
            }
            record(r, code, reply);
            return reply;
        }
        return null;
    }

    private JsonObject record(Req r, String code, JsonObject reply) {
        JsonObject rec = new JsonObject();
        rec.addProperty("token", r.token);
        rec.addProperty("mobile_id", r.mobileId);
        rec.addProperty("request_num", r.requestNum);
        rec.addProperty("request_id", r.requestId);
        rec.add("form", gson.toJsonTree(r.fields));
        rec.add("json", r.json);
        JsonArray files = new JsonArray();
        for (Forms.Part f : r.files) {
            files.add(f.filename);
        }
        rec.add("files", files);
        rec.add("reply", reply);
        received.computeIfAbsent(code, k -> new ArrayList<>()).add(rec);
        return rec;
    }

    static JsonObject env(String code, int num, String status, JsonArray sendJson, int errCode, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("request_num", num);
        o.addProperty("status_code", status);
        o.addProperty("status_name", status.equals("SUCCESS") ? "Успешно" : status.equals("PROCESS") ? "В обработке" : "Ошибка");
        o.addProperty("err_code", errCode);
        o.addProperty("err_msg", errMsg);
        o.addProperty("date_create", LocalDateTime.now().format(STAMP));
        o.add("receive_json", null);
        o.addProperty("request_type_code", code);
        o.addProperty("request_type_name", code);
        o.add("send_json", sendJson);
        return o;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject unknownToken(String code) {
        return env(code, ++requestNum, "ERROR", new JsonArray(), 401, "Неизвестный токен");
    }

    /**
     * Catalogs and queued calls. A known path request_num (or, for writing calls, the same
     * mobile_id/code/request_id/create_time) replays the stored reply of a writing call instead of
     * applying it twice; read-only calls are recomputed under the same number. Codes listed in the
     * data's "process_first" answer PROCESS first and do the work when re-sent with that number.
     */
    private JsonObject queued(Req r, String code) {
        JsonObject emp = store.employee(r.token);
        if (emp == null) {
            return unknownToken(code);
        }
        boolean writing = WRITING.contains(code);
        String key = r.mobileId + "|" + code + "|" + r.requestId + "|" + r.fields.get("create_time");
        Integer num = r.requestNum > 0 && replies.containsKey(r.requestNum) ? Integer.valueOf(r.requestNum)
                : writing ? seen.get(key) : null;
        if (num != null && writing && !pending.contains(num)) {
            return replies.get(num);
        }
        if (num == null) {
            num = ++requestNum;
            if (writing) {
                seen.put(key, num);
            }
            if (store.processFirst(code)) {
                pending.add(num);
                JsonObject reply = env(code, num, "PROCESS", new JsonArray(), 0, "");
                replies.put(num, reply);
                return reply;
            }
        }
        pending.remove(num);
        JsonObject reply;
        try {
            reply = env(code, num, "SUCCESS", store.apply(code, r, emp), 0, "");
        } catch (Fail f) {
            reply = env(code, num, "ERROR", new JsonArray(), 1, f.getMessage());
        }
        replies.put(num, reply);
        return reply;
    }

    private JsonObject auth(Req r) {
        JsonObject j = r.json;
        JsonObject emp = store.login(Store.str(j, "login"), Store.str(j, "password"), Store.str(j, "district"));
        JsonObject o = new JsonObject();
        String version = store.data.get("app_version").getAsString();
        if (emp == null) {
            o.addProperty("status", "ERROR");
            o.addProperty("error_text", "Неверный логин/пароль или подразделение");
            o.addProperty("version", version);
            return o;
        }
        o.addProperty("status", "SUCCESS");
        o.addProperty("id", emp.get("employee_id").getAsString());
        o.add("last_name", emp.get("last_name"));
        o.add("first_name", emp.get("first_name"));
        o.addProperty("version", version);
        o.add("force_time_limit", store.data.get("force_time_limit"));
        o.addProperty("message", "Добро пожаловать, " + emp.get("first_name").getAsString());
        o.add("error_text", null);
        return o;
    }

    /** All scripts for is_new=1 or a new login+mobile_id, else only those not yet delivered there. */
    private JsonObject script(Req r) {
        String key = r.fields.get("login") + "|" + r.fields.get("mobile_id");
        Set<Integer> got = delivered.get(key);
        if (got == null || "1".equals(r.fields.get("is_new"))) {
            got = new HashSet<>();
            delivered.put(key, got);
        }
        List<JsonObject> all = Store.objects(store.list(store.data, "scripts"));
        all.sort((a, b) -> Integer.compare(a.get("order_num").getAsInt(), b.get("order_num").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject s : all) {
            if (got.add(s.get("script_id").getAsInt())) {
                out.add(s.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.add("scripts", out);
        return o;
    }

    private JsonObject workOrderCode(Req r) {
        JsonObject emp = store.employee(r.fields.get("token"));
        JsonObject o = emp == null ? unknownToken("WORK_ORDER_CODE") : new JsonObject();
        o.addProperty("work_order_id", emp == null ? 0L : store.orderIdByCode(Store.str(r.json, "work_order_code"), emp));
        return o;
    }

    private JsonObject upload(Req r, String code) {
        JsonObject emp = store.employee(r.token);
        if (emp == null) {
            return unknownToken(code);
        }
        store.upload(code, r, emp);
        return env(code, ++requestNum, "SUCCESS", new JsonArray(), 0, "");
    }

    private JsonObject sendFile(Req r) {
        JsonObject emp = store.employee(r.token);
        if (emp == null) {
            return unknownToken("SEND_FILE");
        }
        store.saveFiles("db", Store.str(r.json, "login"), r.files);
        return new JsonObject();
    }

    private byte[] apk() {
        try {
            return Files.readAllBytes(seedDir.resolve(store.data.get("apk_file").getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
