// Stand-in for Realm: an in-memory object store, one per application, since the JVM
// cannot load Realm's native library. Stored objects are returned as they are, so changes made to
// them inside a transaction are kept, as with Realm's managed objects.
package io.realm;

import android.app.ActivityThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm {
    private static final Map<Object, Realm> INSTANCES = new WeakHashMap<>();
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final List<WeakReference<RealmResults<?>>> results = new ArrayList<>();
    private boolean inTransaction;

    public static synchronized Realm getDefaultInstance() {
        return INSTANCES.computeIfAbsent(ActivityThread.currentApplication(), app -> new Realm());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, table(clazz));
    }

    // The store lives as long as the application, so there is nothing to release.
    public void close() {
    }

    public void beginTransaction() {
        // A second call goes through here; Realm throws when a transaction is already open.
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        results.removeIf(result -> result.get() == null);
        for (WeakReference<RealmResults<?>> result : results) {
            RealmResults<?> live = result.get();
            if (live != null) {
                live.refresh();
            }
        }
    }

    public void insert(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).add(object);
    }

    void watch(RealmResults<?> result) {
        results.add(new WeakReference<>(result));
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
