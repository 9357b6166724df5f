package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Realtime Database's query: the children of a node, kept where a named child
 * equals a value (orderByChild, equalTo) and cut to the last n in key order (limitToLast).
 */
public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderKey;
    private final Object equalValue;
    private final int limit;

    Query(FirebaseDatabase database, String path, String orderKey, Object equalValue, int limit) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalValue, limit);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value, limit);
    }

    public Query limitToLast(int n) {
        return new Query(database, path, orderKey, equalValue, n);
    }

    /** Reads once; the listener is called on the main thread, as the real client calls it. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(read());
            }
        });
    }

    private DataSnapshot read() {
        DataSnapshot node = new DataSnapshot(null, database.root).child(path);
        Object value = node.value;
        if (!(value instanceof Map) || (equalValue == null && limit == 0)) {
            return node;
        }
        TreeMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            Object fields = child.getValue();
            if (equalValue == null || fields instanceof Map
                    && Objects.equals(equalValue, ((Map<?, ?>) fields).get(orderKey))) {
                children.put((String) child.getKey(), child.getValue());
            }
        }
        while (limit > 0 && children.size() > limit) {
            children.pollFirstEntry();
        }
        return new DataSnapshot(node.getKey(), children);
    }
}
