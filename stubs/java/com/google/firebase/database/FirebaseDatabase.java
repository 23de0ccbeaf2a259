// Stand-in for com.google.firebase.database.FirebaseDatabase: an in-process working database.
// The tree lives in memory (loaded from the classpath resource /firebase-seed.json), writes apply
// at once under one lock, and every callback is posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final List<String> CONNECTED = Arrays.asList(".info", "connected");

    /** One listener on one query; node and last are what the listener has been told about. */
    private static final class Reg {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object node;
        Object last;
        volatile boolean active = true;

        Reg(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }

    // Immutable tree: maps are TreeMaps never changed after they are built, leaves are
    // Long, Double, String or Boolean, and an empty node is null.
    private Object root;
    private final List<Reg> regs = new ArrayList<>();
    private volatile int generation;
    private final SecureRandom random = new SecureRandom();
    private long lastPushTime;
    private int pushSequence;

    private FirebaseDatabase() {
        load();
    }

    public static synchronized FirebaseDatabase getInstance() {
        // Firebase's getInstance needs the default FirebaseApp to be initialized and throws
        // otherwise; this one builds the tree on first use with no such step.
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(Collections.<String>emptyList(), path));
    }

    // Nothing is kept on disk in the stand-in.
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** Test hook: drops every listener and queued callback and reloads the seed. */
    public static void resetForTests() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.generation++;
            for (Reg r : db.regs)
                r.active = false;
            db.regs.clear();
            db.load();
        }
    }

    /** Test hook: sets .info/connected; listeners hear of it only when it changes. */
    public static void setConnectedForTests(boolean connected) {
        getInstance().write(CONNECTED, Collections.<String, Object>singletonMap("", connected), null, null);
    }

    private synchronized void load() {
        root = null;
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            if (in != null)
                root = normalize(fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())), 0);
        } catch (Exception e) {
            throw new IllegalStateException("firebase-seed.json could not be read", e);
        }
        // The database starts as connected, whereas Firebase reports false for .info/connected
        // until it has reached the server.
        root = put(root, CONNECTED, 0, Boolean.TRUE);
    }

    private static Object fromJson(Object json) {
        if (!(json instanceof JSONObject))
            return json == JSONObject.NULL ? null : json;
        JSONObject o = (JSONObject) json;
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, fromJson(o.opt(key)));
        }
        return map;
    }

    // ---- tree helpers

    static List<String> split(List<String> base, String path) {
        // Keys are not checked: Firebase's child() throws DatabaseException for paths holding '.',
        // '#', '$', '[' or ']', while any segment is kept here.
        List<String> out = new ArrayList<>(base);
        for (String s : path.split("/"))
            if (!s.isEmpty())
                out.add(s);
        return out;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size())
            return value;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null)
            map.remove(path.get(i));
        else
            map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Turns a written value into tree form: whole numbers Long, server timestamps resolved. */
    private static Object normalize(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv")))
                return now;
            TreeMap<String, Object> out = new TreeMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object child = normalize(e.getValue(), now);
                if (child != null)
                    out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        // Firebase's setValue also accepts Lists and plain Java objects and maps them to child
        // nodes; here they throw IllegalArgumentException inside the write.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    // ---- writes

    /** Sets each (path relative to base) -> value in one step, raises the events, then completes. */
    synchronized void write(List<String> base, Map<String, Object> values, final DatabaseReference ref, final DatabaseReference.CompletionListener listener) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : values.entrySet())
            root = put(root, split(base, e.getKey()), 0, normalize(e.getValue(), now));
        dispatch();
        if (listener != null)
            post(null, () -> listener.onComplete(null, ref));
    }

    synchronized void transaction(DatabaseReference ref, final Transaction.Handler handler) {
        MutableData data = new MutableData(DataSnapshot.toJava(get(root, ref.path)));
        // doTransaction runs once, on the calling thread, against the current tree. Firebase may
        // call it several times, first with cached data that can be null, and retries when the
        // server holds other data.
        Transaction.Result result = handler.doTransaction(data);
        if (result != null)
            root = put(root, ref.path, 0, normalize(result.data.value, System.currentTimeMillis()));
        dispatch();
        final boolean committed = result != null;
        final DataSnapshot snapshot = new DataSnapshot(ref.getKey(), get(root, ref.path));
        post(null, () -> handler.onComplete(null, committed, snapshot));
    }

    /** A unique key: 8 chars of time, 4 of a per-millisecond sequence, 8 random; sorts by time. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushSequence = now == lastPushTime ? pushSequence + 1 : 0;
        lastPushTime = now;
        StringBuilder sb = new StringBuilder();
        append(sb, now, 8);
        append(sb, pushSequence, 4);
        for (int i = 0; i < 8; i++)
            sb.append(PUSH_CHARS.charAt(random.nextInt(64)));
        return sb.toString();
    }

    private static void append(StringBuilder sb, long value, int digits) {
        char[] chars = new char[digits];
        for (int i = digits - 1; i >= 0; i--, value >>>= 6)
            chars[i] = PUSH_CHARS.charAt((int) (value & 63));
        sb.append(chars);
    }

    // ---- listeners and events

    synchronized void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        Reg r = new Reg(query, value, child);
        r.node = get(root, query.path);
        r.last = query.view(r.node);
        fire(r, null, r.last, true);
        if (!once)
            regs.add(r);
    }

    /** Detaches the listener from every query at that path and drops its queued events. */
    synchronized void unlisten(List<String> path, Object listener) {
        for (Iterator<Reg> it = regs.iterator(); it.hasNext(); ) {
            Reg r = it.next();
            if (r.query.path.equals(path) && (r.value == listener || r.child == listener)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void dispatch() {
        for (Reg r : new ArrayList<>(regs)) {
            Object node = get(root, r.query.path);
            if (node == r.node)
                continue;
            r.node = node;
            Object view = r.query.view(node);
            fire(r, r.last, view, false);
            r.last = view;
        }
    }

    private void fire(final Reg r, Object before, Object after, boolean initial) {
        if (r.value != null) {
            if (initial || !Objects.equals(before, after)) {
                final DataSnapshot s = new DataSnapshot(r.query.key(), after);
                post(r, () -> r.value.onDataChange(s));
            }
            return;
        }
        // onChildMoved is never called here; Firebase uses it when a child's place in an ordered
        // query changes.
        Map<String, Object> old = children(before), now = children(after);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                post(r, () -> r.child.onChildRemoved(s));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            final String prev = previous;
            if (!old.containsKey(e.getKey()))
                post(r, () -> r.child.onChildAdded(s, prev));
            else if (!Objects.equals(old.get(e.getKey()), e.getValue()))
                post(r, () -> r.child.onChildChanged(s, prev));
            previous = e.getKey();
        }
    }

    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** Posts to the main looper; skipped if the listener was removed or the store reset since. */
    private void post(final Reg r, final Runnable run) {
        final int gen = generation;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gen == generation && (r == null || r.active))
                run.run();
        });
    }
}
