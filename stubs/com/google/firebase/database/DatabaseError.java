package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's error, handed to ValueEventListener.onCancelled. The
 * in-process database has no server to refuse a read, so it never makes one.
 */
public class DatabaseError {
}
