/*
 * Null-tolerant equality: two nulls are equal, otherwise the non-null argument's equals decides.
 */
package me.zang.android.util;

public class ObjectHelper {
    public static boolean isEqual(Object a, Object b) {
        boolean result;
        if (a != null) {
            result = a.equals(b);
        } else if (b != null) {
            result = b.equals(a);
        } else {
            result = true;
        }

        return result;
    }
}
