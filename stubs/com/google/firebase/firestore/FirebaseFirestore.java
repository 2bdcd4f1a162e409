// Stand-in for com.google.firebase.firestore.FirebaseFirestore of Firebase Firestore (not served).
// The database is a local JSON file named by the system property "firestore.store": an object
// whose keys are collection names, each holding an object of documents keyed by document id, each
// document an object of fields. Without the property, or with an unreadable file, queries fail.
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseFirestore {

    /**
     * The system property that holds the path of the JSON store.
     */
    public static final String STORE_PROPERTY = "firestore.store";

    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null)
            instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Reads the documents of one collection from the store; a collection missing from the store
     * is empty.
     */
    JSONObject readCollection(String collectionPath) throws Exception {
        String path = System.getProperty(STORE_PROPERTY);
        if (path == null)
            throw new IOException("No Firestore store configured (system property " + STORE_PROPERTY + ")");
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        JSONObject collection = new JSONObject(text).optJSONObject(collectionPath);
        return collection != null ? collection : new JSONObject();
    }
}
