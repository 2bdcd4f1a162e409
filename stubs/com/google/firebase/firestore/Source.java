// Stand-in for com.google.firebase.firestore.Source of Firebase Firestore (not served). The
// stand-in has no server: every source reads the same local JSON store (see FirebaseFirestore).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
