// Stand-in for Realm's RealmResults (shortened h.b.y): the stored objects a query matched, live as
// Realm's are: the query runs again after each commit.
package h.b;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class y<E> extends ArrayList<E> implements l_2<E> {
    private final o_2 realm;
    private final List<Object> table;
    private final Supplier<List<E>> query;

    public y(o_2 realm, List<Object> table, Supplier<List<E>> query) {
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
    public boolean b() {
        realm.checkInTransaction();
        boolean removed = table.removeAll(this);
        clear();
        return removed;
    }

    @Override
    public m_2<E> a() {
        return new m_2<>(this);
    }
}
