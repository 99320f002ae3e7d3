package com.a.a.c;

import com.a.a.b.a_2;
import com.a.a.b.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
    @Override public final boolean equals(Object o) {
        return o instanceof a
                && b.a(b_3, ((a<?>) o).b_3);
    }

    @Override public final int hashCode() {
        return this.c;
    }

    @Override public final String toString() {
        return b.c(b_3);
    }

    public final Type b_3;
    public final Class<? super T> a;
    final int c;

    /**
     * Subclass-only constructor: the type argument is read from the anonymous subclass's generic
     * superclass, so a raw subclass fails fast.
     */
    protected a() {
        Type superclass = getClass().getGenericSuperclass();
        // A plain Class superclass means no type argument was given.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        this.b_3 = b
                .a(parameterized.getActualTypeArguments()[0]);
        this.a = (Class<? super T>) b.b(b_3);
        // The hash is computed once here, and equals compares b_3, so both stay consistent with
        // the final field.
        this.c = b_3.hashCode();
    }

    public a(Type type) {
        this.b_3 = b.a(a_2.a(type
        ));
        this.a = (Class<? super T>) b.b(this.b_3);
        this.c = this.b_3.hashCode();
    }

    /**
     * Wraps a runtime Type whose parameter cannot be named statically.
     */
    public static a<?> a(Type type) {
        return new a<Object>(type);
    }
}
