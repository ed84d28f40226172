// Part of the small stand-in for the maintenance server: its data and what each endpoint does with it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.MaintenanceServer.Fail;
import stubserver.MaintenanceServer.Req;

/** The server's data (seed JSON, changed in place by what the app posts) and the uploaded files. */
final class Store {

    private static final String[] HEADER = {"work_order_id", "work_order_code", "work_order_desc", "description",
            "equipment_id", "work_order_type_id", "maint_type_id", "div_id", "employee_id", "work_group_id",
            "unit_id", "unit_cnt"};
    private static final String[] EMPLOYEE_ROW = {"employee_id", "last_name", "first_name", "middle_name",
            "employee_code", "is_active", "div_id"};
    private static final String[] CLOSE_FIELDS = {"units_complete", "percent_complete", "actual_start_date",
            "actual_finish_date"};

    final JsonObject data;
    final Map<String, Map<String, byte[]>> files = new LinkedHashMap<>();
    private long nextId = 100000;

    Store(JsonObject data) {
        this.data = data;
    }

    // ---- small JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long lng(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new Fail("Нет поля " + key);
        }
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The array under key, created empty if absent. */
    JsonArray list(JsonObject o, String key) {
        if (o == null) {
            return new JsonArray();
        }
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonPrimitive num(double d) {
        return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    private static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** yyyy-MM-dd (store) to dd.MM.yyyy (work-order detail). */
    private static String dotted(String iso) {
        if (iso == null || iso.length() < 10) {
            return "";
        }
        return iso.substring(8, 10) + "." + iso.substring(5, 7) + "." + iso.substring(0, 4);
    }

    // ---- lookups

    JsonObject employee(String token) {
        for (JsonObject e : objects(list(data, "employees"))) {
            if (e.get("employee_id").getAsString().equals(token)) {
                return e;
            }
        }
        return null;
    }

    JsonObject login(String login, String password, String divCode) {
        for (JsonObject e : objects(list(data, "employees"))) {
            if (login != null && e.get("login").getAsString().equals(login.toLowerCase())
                    && e.get("password").getAsString().equals(password) && divCode != null && divCode.equals(divCode(e))) {
                return e;
            }
        }
        return null;
    }

    private String divCode(JsonObject emp) {
        for (JsonObject d : objects(list(data, "divisions"))) {
            if (d.get("div_id").getAsInt() == emp.get("div_id").getAsInt()) {
                return d.get("div_code").getAsString();
            }
        }
        return null;
    }

    boolean processFirst(String code) {
        return list(data, "process_first").contains(new JsonPrimitive(code));
    }

    private List<JsonObject> orders() {
        return objects(list(data, "work_orders"));
    }

    private JsonObject order(JsonObject json) {
        long id = json == null ? -1 : lng(json, "work_order_id");
        for (JsonObject o : orders()) {
            if (o.get("work_order_id").getAsLong() == id) {
                return o;
            }
        }
        throw new Fail("РЗ не найдено");
    }

    private JsonObject task(JsonObject order, long id) {
        for (JsonObject o : order == null ? orders() : List.of(order)) {
            for (JsonObject t : objects(list(o, "tasks"))) {
                if (t.get("work_order_task_id").getAsLong() == id) {
                    return t;
                }
            }
        }
        return null;
    }

    private JsonObject taskOrFail(JsonObject order, JsonObject entry) {
        JsonObject t = task(order, lng(entry, "work_order_task_id"));
        if (t == null) {
            throw new Fail("Задача не найдена: " + str(entry, "work_order_task_id"));
        }
        return t;
    }

    private JsonObject equipment(long id) {
        for (JsonObject e : objects(list(data, "equipment"))) {
            if (e.get("equipment_id").getAsLong() == id) {
                return e;
            }
        }
        return null;
    }

    private boolean sameDiv(JsonObject a, JsonObject b) {
        return a.get("div_id").getAsInt() == b.get("div_id").getAsInt();
    }

    long orderIdByCode(String code, JsonObject emp) {
        for (JsonObject o : orders()) {
            if (o.get("work_order_code").getAsString().equals(code) && sameDiv(o, emp)) {
                return o.get("work_order_id").getAsLong();
            }
        }
        return 0;
    }

    // ---- queued and catalog calls; each returns send_json or throws Fail

    JsonArray apply(String code, Req r, JsonObject emp) {
        JsonObject j = r.json;
        switch (code) {
            case "WORK_ORDER_LIST":
                return workOrderList(emp);
            case "WORK_ORDER":
                return one(detail(order(j)));
            case "WORK_ORDER_DEFECTS":
                return one(defects(order(j)));
            case "WORK_ORDER_CLOSE":
                closeOrder(j);
                return new JsonArray();
            case "WORK_ORDER_TASK_CLOSE":
                closeTasks(j);
                return new JsonArray();
            case "SEND_WORK_TASK_TIME":
                taskTime(r);
                return new JsonArray();
            case "WORK_ORDER_MPZ_CLOSE":
                return mpzClose(j, emp);
            case "WORK_ORDER_FORCE_CLOSE":
            case "WORK_ORDER_ASSIGNMENT_CLOSE":
                taskFacts(j, code.equals("WORK_ORDER_FORCE_CLOSE"));
                return new JsonArray();
            case "MEASURES_LIST":
                return measureSets(lng(j, "equipment_id"));
            case "SEND_MEASURES":
                return sendMeasures(j);
            default:
                return catalog(code, emp);
        }
    }

    private JsonArray catalog(String code, JsonObject emp) {
        JsonArray out = new JsonArray();
        switch (code) {
            case "DIV":
                return list(data, "divisions").deepCopy();
            case "EMPLOYEE":
                for (JsonObject e : objects(list(data, "employees"))) {
                    if (sameDiv(e, emp)) {
                        JsonObject row = new JsonObject();
                        for (String k : EMPLOYEE_ROW) {
                            row.add(k, e.get(k));
                        }
                        out.add(row);
                    }
                }
                return out;
            case "EQUIPMENT":
                for (JsonObject e : objects(list(data, "equipment"))) {
                    JsonObject row = e.deepCopy();
                    row.remove("passport");
                    row.remove("defects");
                    out.add(row);
                }
                return out;
            default:
                return list(data.getAsJsonObject("catalogs"), code).deepCopy();
        }
    }

    /** Orders of the employee's division, list dates yyyy-MM-dd as stored. */
    private JsonArray workOrderList(JsonObject emp) {
        JsonArray out = new JsonArray();
        for (JsonObject o : orders()) {
            if (sameDiv(o, emp)) {
                JsonObject it = new JsonObject();
                for (String k : HEADER) {
                    it.add(k, o.get(k));
                }
                it.add("work_order_status_id", o.get("status_id"));
                it.add("date_begin", o.get("date_begin"));
                it.add("date_end", o.get("date_end"));
                it.addProperty("is_active", 1);
                out.add(it);
            }
        }
        return out;
    }

    /** The passport of an order: header (dates dd.MM.yyyy), tasks with recorded facts, requisitions. */
    private JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : HEADER) {
            d.add(k, o.get(k));
        }
        d.add("status_id", o.get("status_id"));
        d.addProperty("date_begin", dotted(str(o, "date_begin")));
        d.addProperty("date_end", dotted(str(o, "date_end")));
        d.add("mpz_fact", new JsonArray());
        d.add("work_order_assigment", new JsonArray());
        d.add("work_force", new JsonArray());
        d.add("additional", new JsonArray());
        JsonArray tasks = new JsonArray();
        for (JsonObject t : objects(list(o, "tasks"))) {
            JsonObject x = new JsonObject();
            for (String k : new String[]{"work_order_task_id", "work_order_task_name", "status_id", "unit_id", "unit_cnt"}) {
                x.add(k, t.get(k));
            }
            x.add("mpz_plan", list(t, "mpz_plan").deepCopy());
            x.add("resource", list(t, "resource").deepCopy());
            x.add("work_force", list(t, "work_force").deepCopy());
            // the app reads the misspelled key
            x.add("work_order_assigment", list(t, "work_order_assignment").deepCopy());
            x.add("mpz_fact", new JsonArray());
            x.add("additional", new JsonArray());
            tasks.add(x);
        }
        d.add("work_order_task", tasks);
        d.add("issue_requisition", list(o, "issue_requisition").deepCopy());
        return d;
    }

    /** Repairs = the other orders on the same equipment; defects and passport from the equipment. */
    private JsonObject defects(JsonObject o) {
        long eqId = o.get("equipment_id").getAsLong();
        JsonArray repairs = new JsonArray();
        for (JsonObject other : orders()) {
            if (other != o && other.get("equipment_id").getAsLong() == eqId) {
                JsonObject x = new JsonObject();
                x.addProperty("equipment_id", eqId);
                x.add("div_id", other.get("div_id"));
                x.add("work_order", other.get("work_order_code"));
                x.add("work_order_desc", other.get("work_order_desc"));
                x.add("date_begin", other.get("date_begin"));
                x.add("date_end", other.get("date_end"));
                repairs.add(x);
            }
        }
        JsonObject eq = equipment(eqId);
        JsonArray defects = new JsonArray();
        JsonArray passport = new JsonArray();
        if (eq != null) {
            String div = (eq.has("div_id") ? eq : o).get("div_id").getAsString();
            for (JsonObject df : objects(list(eq, "defects"))) {
                JsonObject x = df.deepCopy();
                x.addProperty("equipment_id", eqId);
                x.addProperty("div_id", div);
                defects.add(x);
            }
            JsonObject p = new JsonObject();
            p.addProperty("equipment_id", eqId);
            p.add("equipment_attributes", list(eq, "passport").deepCopy());
            passport.add(p);
        }
        JsonObject out = new JsonObject();
        out.add("equipment_repairs", repairs);
        out.add("work_order_defects", defects);
        out.add("equipment_passport", passport);
        return out;
    }

    /** status_id 2 closes the order and all its tasks (not twice), 1 reopens it. */
    private void closeOrder(JsonObject j) {
        JsonObject o = order(j);
        int status = (int) lng(j, "status_id");
        if (status == 2) {
            if (o.get("status_id").getAsInt() == 2) {
                throw new Fail("РЗ уже закрыто");
            }
            for (JsonObject t : objects(list(o, "tasks"))) {
                t.addProperty("status_id", 2);
            }
        }
        o.addProperty("status_id", status);
        for (String k : CLOSE_FIELDS) {
            if (j.has(k)) {
                o.add(k, j.get(k));
            }
        }
    }

    private void closeTasks(JsonObject j) {
        List<JsonObject> entries = objects(list(j, "work_order_task"));
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject e : entries) {
            tasks.add(taskOrFail(null, e));
        }
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).addProperty("status_id", 2);
            for (String k : CLOSE_FIELDS) {
                if (entries.get(i).has(k)) {
                    tasks.get(i).add(k, entries.get(i).get(k));
                }
            }
        }
    }

    /** GPS/time json (may be absent) and every file, under the task when json names it. */
    private void taskTime(Req r) {
        String taskId = str(r.json, "work_order_task_id");
        JsonArray names = saveFiles("task", taskId != null ? taskId : r.mobileId + "_" + r.requestId, r.files);
        JsonObject t = taskId == null ? null : task(null, Long.parseLong(taskId));
        if (t != null) {
            JsonObject x = new JsonObject();
            x.add("gps", r.json.get("gps"));
            x.add("time", r.json.get("time"));
            x.addProperty("create_time", r.fields.get("create_time"));
            x.add("files", names);
            list(t, "task_time").add(x);
        }
    }

    /** cnt_issued += cnt_to_issue per item (never above cnt_req); returns all requisitions of the order. */
    private JsonArray mpzClose(JsonObject j, JsonObject emp) {
        JsonObject o = order(j);
        Map<JsonObject, Double> add = new IdentityHashMap<>();
        for (JsonObject req : objects(list(j, "issue_requisition"))) {
            for (JsonObject item : objects(list(req, "issue_requisition_items"))) {
                long id = lng(item, "issue_requisition_item_id");
                JsonObject stored = null;
                for (JsonObject sr : objects(list(o, "issue_requisition"))) {
                    for (JsonObject si : objects(list(sr, "issue_requisition_items"))) {
                        if (si.get("issue_requisition_item_id").getAsLong() == id) {
                            stored = si;
                        }
                    }
                }
                if (stored == null) {
                    throw new Fail("Позиция заявки не найдена: " + id);
                }
                double total = add.getOrDefault(stored, 0.0) + dbl(item, "cnt_to_issue");
                if (dbl(stored, "cnt_issued") + total > dbl(stored, "cnt_req") + 1e-9) {
                    throw new Fail("Выдача больше заявленного по позиции " + id);
                }
                add.put(stored, total);
            }
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (Map.Entry<JsonObject, Double> e : add.entrySet()) {
            JsonObject si = e.getKey();
            si.add("cnt_issued", num(dbl(si, "cnt_issued") + e.getValue()));
            JsonObject log = new JsonObject();
            log.add("issue_requisition_item_id", si.get("issue_requisition_item_id"));
            log.add("mpz_id", si.get("mpz_id"));
            log.add("qty", num(e.getValue()));
            log.add("employee_id", emp.get("employee_id"));
            log.addProperty("time", now);
            list(o, "mpz_write_off").add(log);
        }
        JsonObject out = new JsonObject();
        out.add("work_order_id", o.get("work_order_id"));
        out.add("issue_requisition", list(o, "issue_requisition").deepCopy());
        return one(out);
    }

    /** Labour facts are appended; assignments are upserted per (task, employee). */
    private void taskFacts(JsonObject j, boolean force) {
        JsonObject o = order(j);
        String key = force ? "work_force" : "work_order_assignment";
        List<JsonObject> entries = objects(list(j, "work_order_task"));
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject e : entries) {
            tasks.add(taskOrFail(o, e));
        }
        for (int i = 0; i < tasks.size(); i++) {
            JsonArray stored = list(tasks.get(i), key);
            for (JsonObject f : objects(list(entries.get(i), key))) {
                JsonObject x = f.deepCopy();
                JsonObject same = null;
                for (JsonObject s : objects(stored)) {
                    if (!force && str(s, "employee_id") != null && str(s, "employee_id").equals(str(f, "employee_id"))) {
                        same = s;
                    }
                }
                if (same != null) {
                    same.add("date_begin", f.get("date_begin"));
                    same.add("date_end", f.get("date_end"));
                } else {
                    x.addProperty(force ? "work_force_id" : "work_order_assignment_id", nextId++);
                    stored.add(x);
                }
            }
        }
    }

    private JsonArray measureSets(long equipmentId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : objects(list(data, "measure_sets"))) {
            if (s.get("equipment_id").getAsLong() == equipmentId) {
                out.add(s.deepCopy());
            }
        }
        return out;
    }

    /** Appends the posted values (new value_id each) and returns the equipment's updated sets. */
    private JsonArray sendMeasures(JsonObject j) {
        long eqId = lng(j, "equipment_id");
        List<JsonObject> targets = new ArrayList<>();
        List<JsonArray> values = new ArrayList<>();
        for (JsonObject ps : objects(list(j, "measure_sets"))) {
            if (str(ps, "measure_set_id") == null) {
                continue;
            }
            long setId = lng(ps, "measure_set_id");
            JsonObject set = null;
            for (JsonObject s : objects(list(data, "measure_sets"))) {
                if (s.get("measure_set_id").getAsLong() == setId) {
                    set = s;
                }
            }
            if (set == null) {
                throw new Fail("Комплект не найден: " + setId);
            }
            for (JsonObject pm : objects(list(ps, "measures"))) {
                JsonObject m = null;
                for (JsonObject sm : objects(list(set, "measures"))) {
                    if (sm.get("measure_id").getAsLong() == lng(pm, "measure_id")) {
                        m = sm;
                    }
                }
                if (m == null) {
                    throw new Fail("Параметр не найден: " + str(pm, "measure_id"));
                }
                targets.add(m);
                values.add(list(pm, "values"));
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            for (JsonObject v : objects(values.get(i))) {
                JsonObject x = new JsonObject();
                x.addProperty("value_id", nextId++);
                x.add("value", v.get("value"));
                x.add("value_date", v.get("value_date"));
                x.add("value_time", v.get("value_time"));
                list(targets.get(i), "values").add(x);
            }
        }
        return measureSets(eqId);
    }

    // ---- uploads outside the queue

    /** Stores each file part as kind/owner/filename, skipping the app's temp.txt placeholders. */
    JsonArray saveFiles(String kind, String owner, List<Forms.Part> parts) {
        JsonArray names = new JsonArray();
        for (Forms.Part p : parts) {
            if (!"temp.txt".equals(p.filename)) {
                files.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(owner + "/" + p.filename, p.data);
                names.add(p.filename);
            }
        }
        return names;
    }

    /** SEND_JOB / SEND_INVENTORY: keep the json with its file names; a new inventory adds equipment. */
    void upload(String code, Req r, JsonObject emp) {
        boolean job = code.equals("SEND_JOB");
        JsonObject j = r.json.deepCopy();
        j.add("files", saveFiles(job ? "job" : "inventory", str(j, job ? "job_id" : "inventory_id"), r.files));
        j.add("employee_id", emp.get("employee_id"));
        list(data, job ? "jobs" : "inventories").add(j);
        if (!job && "1".equals(str(j, "is_new"))) {
            long id = 0;
            for (JsonObject e : objects(list(data, "equipment"))) {
                id = Math.max(id, e.get("equipment_id").getAsLong());
            }
            JsonObject e = new JsonObject();
            e.addProperty("equipment_id", id + 1);
            e.addProperty("equipment_pid", str(j, "equipment_pid"));
            e.addProperty("equipment_name", str(j, "equipment_name"));
            e.addProperty("equipment_ref", "0");
            e.add("equipment_ref_inv", null);
            e.add("equipment_ref_1c8", null);
            e.add("employee_id", emp.get("employee_id"));
            e.addProperty("last_inventory_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
            e.addProperty("simple_code", str(j, "equipment_code"));
            e.addProperty("comment", "");
            e.addProperty("is_active", 1);
            e.add("equipment_pein", null);
            e.add("div_id", emp.get("div_id"));
            e.add("passport", new JsonArray());
            e.add("defects", new JsonArray());
            list(data, "equipment").add(e);
        }
    }
}
