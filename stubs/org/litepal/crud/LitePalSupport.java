// Stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport, not served); see LitePal.
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.Arrays;

public class LitePalSupport {
    public boolean save() {
        return LitePal.write(this, null, null) != -1;
    }

    // conditions[0] is the where clause with ? marks, the rest its values.
    public int updateAll(String... conditions) {
        return (int) LitePal.write(this, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
