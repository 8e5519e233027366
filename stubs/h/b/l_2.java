// Stand-in for Realm's OrderedRealmCollection (shortened h.b.l_2).
package h.b;

import java.util.List;

public interface l_2<E> extends List<E> {
  // deleteAllFromRealm
  boolean b();

  // createSnapshot
  m_2<E> a();
}
