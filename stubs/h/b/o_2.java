// Stand-in for Realm (shortened h.b.o_2): an in-memory object store, one per application, since the JVM
// cannot load Realm's native library. Stored objects are returned as they are, so changes made to
// them inside a transaction are kept, as with Realm's managed objects.
package h.b;

import android.app.ActivityThread;

import io.realm.RealmQuery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class o_2 {
    private static final Map<Object, o_2> INSTANCES = new WeakHashMap<>();
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final List<WeakReference<y<?>>> results = new ArrayList<>();
    private boolean inTransaction;

    // getDefaultInstance
    public static synchronized o_2 z() {
        return INSTANCES.computeIfAbsent(ActivityThread.currentApplication(), app -> new o_2());
    }

    // where
    public <E extends v> RealmQuery<E> b(Class<E> clazz) {
        return new RealmQuery<>(this, table(clazz));
    }

    // close: the store lives as long as the application, so there is nothing to release.
    public void close() {
    }

    // beginTransaction
    public void a() {
        inTransaction = true;
    }

    // commitTransaction
    public void g() {
        checkInTransaction();
        inTransaction = false;
        results.removeIf(result -> result.get() == null);
        for (WeakReference<y<?>> result : results) {
            y<?> live = result.get();
            if (live != null) {
                live.refresh();
            }
        }
    }

    public void insert(v object) {
        checkInTransaction();
        table(object.getClass()).add(object);
    }

    void watch(y<?> result) {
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
