// Stand-in for Realm's RealmQuery (io.realm): filters and sorts the in-memory store of Realm by
// field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class RealmQuery<E> {
    private final Realm realm;
    private final List<Object> table;
    private Predicate<Object> filter = item -> true;
    private Comparator<Object> order = (left, right) -> 0;

    public RealmQuery(Realm realm, List<Object> table) {
        this.realm = realm;
        this.table = table;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        filter = filter.and(item -> Objects.equals(get(item, field), value));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        filter = filter.and(item -> Objects.equals(get(item, field), value));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort order) {
        Comparator<Object> comparator = Comparator.comparing(item -> (Comparable) get(item, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        this.order = order == Sort.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    // Live results: the query runs again on each commit.
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, table,
                () -> table.stream().filter(filter).sorted(order).map(item -> (E) item).collect(Collectors.toList()));
    }

    private static Object get(Object item, String name) {
        try {
            // Only public fields can be found here, since getField ignores other members, unlike
            // Realm, which queries its schema's field names whatever their visibility; any other
            // name throws IllegalArgumentException.
            Field field = item.getClass().getField(name);
            return field.get(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }
}
