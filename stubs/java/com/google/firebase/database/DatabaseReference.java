// Stand-in for com.google.firebase.database.DatabaseReference: a location in the in-memory
// FirebaseDatabase; writes apply at once and complete on the main looper.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null, 0, false);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.split(path, pathString));
    }

    /** A child with a new unique, time-ordered key; nothing is written. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return key();
    }

    /** Each key (a child name or a relative path) sets that location; null deletes it. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        db.write(path, update, this, listener);
    }

    public void setValue(Object value, CompletionListener listener) {
        db.write(path, Collections.singletonMap("", value), this, listener);
    }

    public void runTransaction(Transaction.Handler handler) {
        db.transaction(this, handler);
    }
}
