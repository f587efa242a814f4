// Replacement for the Firebase Realtime Database snapshot: a node's value as read.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The node's value: an ArrayList for a JSON array, a HashMap for an object, Long or Double for a
     * number, Boolean, String, or null when the node is empty.
     */
    public Object getValue() {
        return value;
    }
}
