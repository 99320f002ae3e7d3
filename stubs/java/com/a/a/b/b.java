/*
 * Stand-in for Gson's internal $Gson$Types under the obfuscated name that com.a.a.c.a (a copy of
 * Gson's TypeToken) calls. Each method hands on to Gson.
 */
package com.a.a.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class b {
    public static Type a(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static Class<?> b(Type type) {
        return $Gson$Types.getRawType(type);
    }

    public static String c(Type type) {
        return $Gson$Types.typeToString(type);
    }

    public static boolean a(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }
}
