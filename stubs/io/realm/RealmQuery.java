// Stand-in for Realm's RealmQuery (io.realm): filters and sorts the in-memory store of h.b.o_2 by
// field name.
package io.realm;

import h.b.b0;
import h.b.o_2;
import h.b.y;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
  private final o_2 realm;
  private final List<Object> table;
  private final List<E> matches = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public RealmQuery(o_2 realm, List<Object> table) {
    this.realm = realm;
    this.table = table;
    for (Object item : table) {
      matches.add((E) item);
    }
  }

  // equalTo
  public RealmQuery<E> a(String field, Integer value) {
    matches.removeIf(item -> !Objects.equals(get(item, field), value));
    return this;
  }

  // equalTo
  public RealmQuery<E> a(String field, String value) {
    matches.removeIf(item -> !Objects.equals(get(item, field), value));
    return this;
  }

  // sort
  @SuppressWarnings({"unchecked", "rawtypes"})
  public RealmQuery<E> a(String field, b0 order) {
    Comparator<E> comparator = Comparator.comparing(item -> (Comparable) get(item, field),
        Comparator.nullsFirst(Comparator.naturalOrder()));
    matches.sort(order == b0.DESCENDING ? comparator.reversed() : comparator);
    return this;
  }

  // findAll
  public y<E> a() {
    return new y<>(realm, table, matches);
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
