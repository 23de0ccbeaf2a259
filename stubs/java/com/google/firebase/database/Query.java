// Stand-in for com.google.firebase.database.Query: a location plus optional ordering by a (deep)
// child path, startAt/endAt bounds and a first/last limit, read from the in-memory FirebaseDatabase.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy;
    private final Object start;
    private final Object end;
    private final int limit;
    private final boolean limitLast;

    Query(FirebaseDatabase db, List<String> path, List<String> orderBy, Object start, Object end, int limit, boolean limitLast) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, FirebaseDatabase.split(Collections.<String>emptyList(), childPath), start, end, limit, limitLast);
    }

    public Query startAt(double value) {
        return new Query(db, path, orderBy, value, end, limit, limitLast);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, value, end, limit, limitLast);
    }

    public Query endAt(double value) {
        return new Query(db, path, orderBy, start, value, limit, limitLast);
    }

    /**
     * A count of zero or less is kept here and means no limit, because view only cuts when limit >
     * 0; the real Query rejects such a count with an IllegalArgumentException.
     */
    public Query limitToFirst(int count) {
        return new Query(db, path, orderBy, start, end, count, false);
    }

    public Query limitToLast(int count) {
        return new Query(db, path, orderBy, start, end, count, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }

    public Path getPath() {
        return new Path(path.isEmpty() ? "/" : "/" + String.join("/", path));
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query shows of the node at its path: the node itself, or the matching children in order. */
    Object view(Object node) {
        if (orderBy == null && limit == 0)
            return node;
        if (!(node instanceof Map))
            return null;
        List<Map.Entry<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object v = order(e.getValue());
            if ((start == null || compare(v, start) >= 0) && (end == null || compare(v, end) <= 0))
                list.add(e);
        }
        list.sort((a, b) -> {
            int c = compare(order(a.getValue()), order(b.getValue()));
            // Ties fall back to plain string order of the keys, so key "10" sorts before "9";
            // Firebase instead puts keys that parse as integers first, in numeric order.
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        if (limit > 0 && list.size() > limit)
            list = limitLast ? list.subList(list.size() - limit, list.size()) : list.subList(0, limit);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list)
            out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private Object order(Object child) {
        return orderBy == null ? null : FirebaseDatabase.get(child, orderBy);
    }

    // Firebase order: null < false < true < numbers < strings < objects.
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0)
            return c;
        if (a instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String)
            return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
