package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Realtime Database's reference: a path in the in-process tree that can be
 * written (setValue, removeValue), extended (child, push) and read as a query.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null, 0);
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path + "/" + childPath);
    }

    /**
     * A child under a new unique key: 8 characters of time, then 12 random ones, in an alphabet
     * that sorts as ASCII, so each key sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long time = lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
            for (int i = 7; i >= 0; i--, time >>>= 6) {
                key[i] = PUSH_CHARS.charAt((int) (time % 64));
            }
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        }
        return child(new String(key));
    }

    /** Stores a leaf value, or a bean as its non-null fields; null removes the node. */
    public void setValue(Object value) {
        synchronized (database) {
            List<String> parts = split(path);
            Object stored = toNode(DataSnapshot.MAPPER.convertValue(value, Object.class));
            if (parts.isEmpty()) {
                database.root = stored instanceof TreeMap ? cast(stored) : new TreeMap<String, Object>();
                return;
            }
            TreeMap<String, Object> node = database.root;
            for (String part : parts.subList(0, parts.size() - 1)) {
                Object next = node.get(part);
                if (!(next instanceof TreeMap)) {
                    if (stored == null) {
                        return;
                    }
                    next = new TreeMap<String, Object>();
                    node.put(part, next);
                }
                node = cast(next);
            }
            String last = parts.get(parts.size() - 1);
            if (stored == null) {
                node.remove(last);
            } else {
                node.put(last, stored);
            }
        }
    }

    public void removeValue() {
        setValue(null);
    }

    private static Object toNode(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> cast(Object node) {
        return (TreeMap<String, Object>) node;
    }
}
