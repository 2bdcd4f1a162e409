// Stand-in for com.google.firebase.firestore.CollectionReference of Firebase Firestore (not
// served): the query over all the documents of one collection of the local store.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, null);
    }
}
