package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's listener of a value read.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
