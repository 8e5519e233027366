// Stand-in for Realm's Sort (shortened h.b.b0).
package h.b;

public enum b0 {
  ASCENDING,
  DESCENDING
}
