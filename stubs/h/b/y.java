// Stand-in for Realm's RealmResults (shortened h.b.y): the stored objects a query matched.
package h.b;

import java.util.ArrayList;
import java.util.List;

public class y<E> extends ArrayList<E> implements l_2<E> {
  private final o_2 realm;
  private final List<Object> table;

  public y(o_2 realm, List<Object> table, List<E> matches) {
    super(matches);
    this.realm = realm;
    this.table = table;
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
