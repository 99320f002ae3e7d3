/*
 * Holds a generic Java type captured at runtime, either from the type argument an anonymous
 * subclass gives to its superclass or from a Type passed in. Both constructors run the type
 * through $Gson$Types.canonicalize, take its raw class and cache the type's hash. equals and
 * toString then work on the canonical type.
 */
package com.a.a.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override public final int hashCode() {
        return this.hashCode;
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    public final Type type;
    public final Class<? super T> rawType;
    final int hashCode;

    protected TypeToken() {
        // For new TypeToken<List<String>>() {}, the generic superclass is TypeToken<List<String>>,
        // a ParameterizedType whose only argument is List<String>.
        Type superclass = getClass().getGenericSuperclass();
        // A subclass that extends TypeToken without a type argument has a plain Class as its
        // superclass, so there is no type to capture.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        this.type = $Gson$Types
                .canonicalize(parameterized.getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // The hash is computed once here, and equals compares type, so both stay consistent with
        // the final field.
        this.hashCode = type.hashCode();
    }

    public TypeToken(Type type) {
        // The null check runs before canonicalize, so a null type fails here.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type
        ));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static TypeToken<?> get(Type type) {
        // The type argument is fixed to Object, so the token's static type says nothing about the
        // captured type.
        return new TypeToken<Object>(type);
    }
}
