// Stand-in for Realm's RealmResults: the stored objects a query matched, live as
// Realm's are: the query runs again after each commit.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Add and remove work on this list; Realm's RealmResults throws on them.
 */
public class RealmResults<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final List<Object> table;
    private final Supplier<List<E>> query;

    public RealmResults(Realm realm, List<Object> table, Supplier<List<E>> query) {
        super(query.get());
        this.realm = realm;
        this.table = table;
        this.query = query;
        realm.watch(this);
    }

    void refresh() {
        clear();
        addAll(query.get());
    }

    @Override
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean removed = table.removeAll(this);
        clear();
        return removed;
    }

    @Override
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(this);
    }
}
