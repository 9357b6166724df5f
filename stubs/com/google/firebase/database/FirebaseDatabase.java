package com.google.firebase.database;

import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client (firebase-database is not served here): one
 * tree of data in this process, shared by every reference, as one database server would be.
 * Nodes are maps in key order; leaves are strings, numbers and booleans.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    TreeMap<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
