/*
 * Stand-in for the support library's LruCache under the obfuscated name the app calls. It hands
 * on to android.support.v4.util.LruCache (support-v4 r7).
 */
package android.support.v4.d;

import android.support.v4.util.LruCache;

public class f<K, V> extends LruCache<K, V> {
    public f(int maxSize) {
        super(maxSize);
    }

    /** Get. */
    public final V a(K key) {
        return get(key);
    }

    /** Put; a null value is not cached. */
    public final V a(K key, V value) {
        return value == null ? null : put(key, value);
    }

    /** Called when an entry is removed. */
    public void b(K key) {
    }

    /** The size of an entry. */
    public int c(V value) {
        return 1;
    }

    @Override
    protected final void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        b(key);
    }

    @Override
    protected final int sizeOf(K key, V value) {
        return c(value);
    }
}
