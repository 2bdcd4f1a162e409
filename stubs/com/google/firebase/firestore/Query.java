// Stand-in for com.google.firebase.firestore.Query of Firebase Firestore (not served): reads the
// collection from the local JSON store (see FirebaseFirestore), ordered by one field ascending.
// As in Firestore, orderBy leaves out the documents that lack the field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {

    private final FirebaseFirestore firestore;

    private final String collectionPath;

    private final String orderField;

    Query(FirebaseFirestore firestore, String collectionPath, String orderField) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderField = orderField;
    }

    public Query orderBy(String field) {
        return new Query(firestore, collectionPath, field);
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<QuerySnapshot> get(Source source) {
        try {
            JSONObject collection = firestore.readCollection(collectionPath);
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                String id = ids.next();
                QueryDocumentSnapshot document = new QueryDocumentSnapshot(id, collection.getJSONObject(id));
                if (orderField == null || document.getData().get(orderField) != null)
                    documents.add(document);
            }
            if (orderField != null)
                Collections.sort(documents, (a, b) -> compareValues(a.getData(), b.getData()));
            // The task is already complete when it is returned, whereas Firestore's get()
            // completes its task later, after the read.
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private int compareValues(Map<String, Object> a, Map<String, Object> b) {
        Object va = a.get(orderField);
        Object vb = b.get(orderField);
        if (va instanceof Number && vb instanceof Number)
            return Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
        if (va.getClass() == vb.getClass() && va instanceof Comparable)
            return ((Comparable<Object>) va).compareTo(vb);
        // Values of different types are ordered by Java class name in this stub, unlike Firestore,
        // which ranks value types in a fixed order (numbers before strings, for example).
        return va.getClass().getName().compareTo(vb.getClass().getName());
    }
}
