// Stand-in for the app's API server (which can't be had), written from the app's calls.
// The server's in-memory data: tables of JSON rows loaded from standin/data.json, and the images
// it serves under http://shop.example/files/. Actions run while holding this class's lock.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {
    /** Base of every image URL the server hands out. */
    public static final String FILES = "http://shop.example/files/";
    /** Rows on one page of a paged list. */
    private static final int PAGE = 10;

    /** An image kept in memory. */
    static final class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    // members, supplies, needs, areas, categories, units, adverts, offers, orders, collections,
    // messages, addresses, comments, verify_codes, ... : every array in the data file is a table
    private static final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private static final Map<String, Blob> files = new LinkedHashMap<>();
    private static int uploads;

    static {
        reset();
    }

    private Store() {
    }

    /** Drops all changes and uploads and loads the data file again. */
    public static synchronized void reset() {
        tables.clear();
        files.clear();
        uploads = 0;
        try {
            JSONObject data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
            for (Iterator<String> it = data.keys(); it.hasNext();) {
                String name = it.next();
                JSONArray rows = data.optJSONArray(name);
                if (rows != null) {
                    List<JSONObject> list = table(name);
                    for (int i = 0; i < rows.length(); i++) {
                        list.add(rows.getJSONObject(i));
                    }
                }
            }
            files.put("placeholder.png", new Blob("image/png", resource("placeholder.png")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in data file", e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                throw new IOException("missing resource standin/" + name);
            }
            return in.readAllBytes();
        }
    }

    /** The live rows of a table; an unknown table starts empty. */
    public static synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose key has this value (compared as strings). */
    public static synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (str(row.opt(key)).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose key has this value, or null. */
    public static synchronized JSONObject first(String table, String key, String value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row with this "id", or null. */
    public static synchronized JSONObject find(String table, String id) {
        return first(table, "id", id);
    }

    /** One more than the largest numeric "id" of the table. */
    public static synchronized String nextId(String table) {
        long max = 0;
        for (JSONObject row : table(table)) {
            max = Math.max(max, num(row.opt("id")));
        }
        return String.valueOf(max + 1);
    }

    /** Appends the row, giving it the next "id" when it has none; returns the row. */
    public static synchronized JSONObject insert(String table, JSONObject row) {
        if (str(row.opt("id")).isEmpty()) {
            put(row, "id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows with this "id"; true when one was there. */
    public static synchronized boolean delete(String table, String id) {
        return table(table).removeIf(row -> str(row.opt("id")).equals(id));
    }

    /** The name of an area id, "" when unknown. */
    public static synchronized String areaName(String areaId) {
        JSONObject area = first("areas", "area_id", areaId);
        return area == null ? "" : str(area.opt("area_name"));
    }

    /** The member with this id, or null. */
    public static synchronized JSONObject member(String id) {
        return id.isEmpty() ? null : find("members", id);
    }

    /** The name of the row's unit_id, "" when unknown. */
    public static synchronized String unitName(JSONObject row) {
        JSONObject unit = find("units", str(row.opt("unit_id")));
        return unit == null ? "" : str(unit.opt("unit_name"));
    }

    /** The present time as rows keep it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Whole days from today to a "yyyy-MM-dd..." date, never below 0 (a need ending today has 0 left),
     * "0" when it can't be read: the "报价还剩：N天" of the need lists and the "报价剩余：N天" of its detail.
     */
    public static String daysLeft(Object endTime) {
        String date = str(endTime);
        try {
            return String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(),
                    LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date))));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** A whole number, 0 when it is none. */
    public static long num(Object value) {
        try {
            return Long.parseLong(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page p (1-based; "" or bad is 1) of the rows; past the end an empty list. */
    public static List<JSONObject> page(List<JSONObject> rows, String p) {
        long from = Math.max(0, num(p) - 1) * PAGE;
        return from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + PAGE));
    }

    /** Every scalar as the server emits it: a string, never null (api.md §0.2). */
    public static String str(Object o) {
        return o == null || o == JSONObject.NULL ? "" : String.valueOf(o);
    }

    /** put without the checked exception; scalars become strings, arrays and objects stay. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof JSONArray || value instanceof JSONObject ? value : str(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** An object from key, value, key, value, ... */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(o, String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return o;
    }

    /** A copy of these keys of the row, in this order, missing ones as "". */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            put(o, k, row.opt(k));
        }
        return o;
    }

    public static JSONObject ok(String message) {
        return obj("flag", "success", "message", message);
    }

    public static JSONObject fail(String message) {
        return obj("flag", "error", "message", message);
    }

    /** Keeps an uploaded file and returns its absolute URL. */
    public static synchronized String saveFile(String fileName, String type, byte[] bytes) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = fileName.substring(dot).toLowerCase();
        }
        if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
            type = URLConnection.guessContentTypeFromName("x" + ext);
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        String name = "upload" + (++uploads) + ext;
        files.put(name, new Blob(type, bytes));
        return FILES + name;
    }

    static synchronized Blob file(String name) {
        return files.get(name);
    }
}
