// Stand-in for Realm's RealmModule annotation (io.realm.annotations).
package io.realm.annotations;

public @interface RealmModule {
  boolean library() default false;

  boolean allClasses() default false;
}
