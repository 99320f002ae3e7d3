/*
 * Stand-in for Gson's internal $Gson$Preconditions under the obfuscated name that com.a.a.c.a
 * calls. It hands on to Gson.
 */
package com.a.a.b;

import com.google.gson.internal.$Gson$Preconditions;

public final class a_2 {
    public static <T> T a(T obj) {
        return $Gson$Preconditions.checkNotNull(obj);
    }
}
