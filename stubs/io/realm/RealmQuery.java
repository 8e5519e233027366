// Stand-in for Realm's RealmQuery (io.realm): filters and sorts the in-memory store of h.b.o_2 by
// field name.
package io.realm;

import h.b.b0;
import h.b.o_2;
import h.b.y;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class RealmQuery<E> {
    private final o_2 realm;
    private final List<Object> table;
    private Predicate<Object> filter = item -> true;
    private Comparator<Object> order = (left, right) -> 0;

    public RealmQuery(o_2 realm, List<Object> table) {
        this.realm = realm;
        this.table = table;
    }

    // equalTo
    public RealmQuery<E> a(String field, Integer value) {
        filter = filter.and(item -> Objects.equals(get(item, field), value));
        return this;
    }

    // equalTo
    public RealmQuery<E> a(String field, String value) {
        filter = filter.and(item -> Objects.equals(get(item, field), value));
        return this;
    }

    // sort
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> a(String field, b0 order) {
        Comparator<Object> comparator = Comparator.comparing(item -> (Comparable) get(item, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        this.order = order == b0.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    // findAll: live results, run again on each commit
    @SuppressWarnings("unchecked")
    public y<E> a() {
        return new y<>(realm, table,
                () -> table.stream().filter(filter).sorted(order).map(item -> (E) item).collect(Collectors.toList()));
    }

    private static Object get(Object item, String name) {
        try {
            Field field = item.getClass().getField(name);
            return field.get(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }
}
