// Part of the stand-in for the LeanCloud REST server: the in-memory classes, the update operations
// (__op Increment, Add) and the queries (where, order, skip, limit, include) the app's calls send.
package stub.leancloud;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Holds every class in plain maps with no schema, so a field can take values of different types,
 * which the real server refuses as an invalid type.
 */
class Store {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** An error reply: HTTP status, LeanCloud error code and message. */
    static class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, Map<String, Map<String, Object>>> classes = new LinkedHashMap<>();
    private long lastTick;

    Map<String, Map<String, Object>> table(String cls) {
        return classes.computeIfAbsent(cls, k -> new LinkedHashMap<>());
    }

    Map<String, Object> get(String cls, String id) {
        Map<String, Object> rec = table(cls).get(id);
        if (rec == null) throw new Fail(404, 101, "Object not found.");
        return rec;
    }

    /** Strictly increasing time, so "createdAt" orders objects as they were made. */
    String tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return ISO.format(java.time.Instant.ofEpochMilli(lastTick));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** Stores a new object; an objectId already in rec (seed data) is kept. */
    Map<String, Object> insert(String cls, Map<String, Object> rec) {
        rec.putIfAbsent("objectId", newId());
        String now = tick();
        rec.putIfAbsent("createdAt", now);
        rec.putIfAbsent("updatedAt", now);
        table(cls).put((String) rec.get("objectId"), rec);
        return rec;
    }

    Map<String, Object> create(String cls, Map<String, Object> body) {
        Map<String, Object> rec = new LinkedHashMap<>();
        apply(rec, body);
        return insert(cls, rec);
    }

    Map<String, Object> update(String cls, String id, Map<String, Object> body) {
        Map<String, Object> rec = get(cls, id);
        apply(rec, body);
        rec.put("updatedAt", tick());
        return rec;
    }

    /** Sets plain values and applies "__op" operations to one object. */
    @SuppressWarnings("unchecked")
    static void apply(Map<String, Object> rec, Map<String, Object> body) {
        for (Map.Entry<String, Object> e : body.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            if (key.startsWith("__") || key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) continue;
            if (!(value instanceof Map) || !((Map<String, Object>) value).containsKey("__op")) {
                rec.put(key, value);
                continue;
            }
            Map<String, Object> op = (Map<String, Object>) value;
            Object old = rec.get(key);
            switch (String.valueOf(op.get("__op"))) {
                case "Increment":
                    rec.put(key, add(old instanceof Number ? (Number) old : 0, (Number) op.get("amount")));
                    break;
                case "Add":
                    List<Object> list = old instanceof List ? new ArrayList<>((List<Object>) old) : new ArrayList<>();
                    list.addAll((List<Object>) op.get("objects"));
                    rec.put(key, list);
                    break;
                // Only Increment and Add are known here; Delete, AddUnique, Remove and the other
                // operations the real server accepts end in a 400 error.
                default:
                    throw new Fail(400, 1, "unsupported operation " + op.get("__op"));
            }
        }
    }

    private static Number add(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            long sum = a.longValue() + b.longValue();
            return sum == (int) sum ? (Number) (int) sum : (Number) sum;
        }
        return a.doubleValue() + b.doubleValue();
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** Runs a query: where, order, skip, limit, then include on each result. */
    List<Map<String, Object>> query(String cls, Map<String, Object> where, String order, int skip, int limit, String include) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rec : table(cls).values()) {
            if (matches(rec, where)) found.add(rec);
        }
        if (order != null && !order.isEmpty()) found.sort(comparator(order));
        List<Map<String, Object>> results = new ArrayList<>();
        Map<String, Object> tree = includeTree(include);
        for (int i = skip; i < found.size() && results.size() < limit; i++) {
            results.add(render(found.get(i), tree));
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    static boolean matches(Map<String, Object> rec, Map<String, Object> where) {
        for (Map.Entry<String, Object> e : where.entrySet()) {
            String key = e.getKey();
            Object cond = e.getValue();
            if (key.equals("$and") || key.equals("$or")) {
                boolean any = false, all = true;
                for (Object sub : (List<Object>) cond) {
                    boolean m = matches(rec, (Map<String, Object>) sub);
                    any |= m;
                    all &= m;
                }
                if (key.equals("$and") ? !all : !any) return false;
                continue;
            }
            Object value = rec.get(key);
            if (!(cond instanceof Map) || !isOperators((Map<String, Object>) cond)) {
                if (!equalsOrContains(value, cond)) return false;
                continue;
            }
            for (Map.Entry<String, Object> op : ((Map<String, Object>) cond).entrySet()) {
                Object arg = op.getValue();
                boolean ok;
                switch (op.getKey()) {
                    case "$ne":
                        ok = !equalsOrContains(value, arg);
                        break;
                    case "$in":
                        ok = false;
                        for (Object a : (List<Object>) arg) ok |= equalsOrContains(value, a);
                        break;
                    // Only $ne and $in (with $and and $or above) are handled; $gt, $lt, $exists,
                    // $regex and the other operators the real server supports give 400 here.
                    default:
                        throw new Fail(400, 1, "unsupported query operator " + op.getKey());
                }
                if (!ok) return false;
            }
        }
        return true;
    }

    private static boolean isOperators(Map<String, Object> cond) {
        for (String k : cond.keySet()) if (!k.startsWith("$")) return false;
        return !cond.isEmpty();
    }

    /** Equality as LeanCloud does it: an array field matches when one of its elements is equal. */
    @SuppressWarnings("unchecked")
    private static boolean equalsOrContains(Object value, Object cond) {
        if (value instanceof List && !(cond instanceof List)) {
            for (Object v : (List<Object>) value) if (same(v, cond)) return true;
            return false;
        }
        return same(value, cond);
    }

    /** Pointers and files compare by objectId, dates by their time, numbers by value. */
    @SuppressWarnings("unchecked")
    static boolean same(Object a, Object b) {
        if (a instanceof Map && b instanceof Map) {
            Map<String, Object> x = (Map<String, Object>) a, y = (Map<String, Object>) b;
            if (x.containsKey("objectId") || y.containsKey("objectId")) return Objects.equals(x.get("objectId"), y.get("objectId"));
        }
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(sortKey(a), sortKey(b));
    }

    @SuppressWarnings("unchecked")
    private static Object sortKey(Object v) {
        if (v instanceof Map && ((Map<String, Object>) v).containsKey("iso")) return ((Map<String, Object>) v).get("iso");
        if (v instanceof Number) return ((Number) v).doubleValue();
        return v;
    }

    /** "a,-b": ascending a, then descending b; missing values sort first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Map<String, Object>> comparator(String order) {
        Comparator<Map<String, Object>> result = (x, y) -> 0;
        for (String part : order.split(",")) {
            boolean desc = part.startsWith("-");
            String key = desc ? part.substring(1) : part;
            Comparator<Map<String, Object>> c = (x, y) -> {
                Object a = sortKey(x.get(key)), b = sortKey(y.get(key));
                if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
                return a.getClass() == b.getClass() && a instanceof Comparable ? ((Comparable) a).compareTo(b) : 0;
            };
            result = result.thenComparing(desc ? c.reversed() : c);
        }
        return result;
    }

    /** "user,user.userInfo,voices" becomes {user: {userInfo: {}}, voices: {}}. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> includeTree(String include) {
        Map<String, Object> tree = new LinkedHashMap<>();
        if (include == null) return tree;
        for (String path : include.split(",")) {
            Map<String, Object> node = tree;
            for (String key : path.trim().split("\\.")) {
                if (!key.isEmpty()) node = (Map<String, Object>) node.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
            }
        }
        return tree;
    }

    /** A copy of rec for a reply: included pointers replaced by their objects, files always expanded. */
    @SuppressWarnings("unchecked")
    Map<String, Object> render(Map<String, Object> rec, Map<String, Object> tree) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            if (e.getKey().equals("sessionToken")) continue;
            out.put(e.getKey(), resolve(e.getValue(), (Map<String, Object>) tree.get(e.getKey())));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object resolve(Object value, Map<String, Object> tree) {
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) out.add(resolve(v, tree));
            return out;
        }
        if (!(value instanceof Map) || !"Pointer".equals(((Map<String, Object>) value).get("__type"))) return value;
        Map<String, Object> pointer = (Map<String, Object>) value;
        String cls = (String) pointer.get("className");
        Map<String, Object> target = table(cls).get((String) pointer.get("objectId"));
        if (target == null || (tree == null && !cls.equals("_File"))) return value;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("__type", cls.equals("_File") ? "File" : "Pointer");
        if (!cls.equals("_File")) out.put("className", cls);
        out.putAll(render(target, tree == null ? new LinkedHashMap<>() : tree));
        return out;
    }

    /** Plain copies of a class's stored objects. */
    List<Map<String, Object>> objects(String cls) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rec : table(cls).values()) list.add(new LinkedHashMap<>(rec));
        return list;
    }
}
