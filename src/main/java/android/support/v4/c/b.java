package android.support.v4.c;

/**
 * Int-keyed map kept in two parallel arrays. c[0..e) stays sorted ascending with no duplicate
 * keys, and d holds each key's value at the same index.
 */
public final class b<E> {
    
    /**
     * Sentinel marking removed entries. Removal only marks the slot and sets b, and c() compacts
     * later.
     */
    private static final Object a = new Object();
    private boolean b = false;
    
    private int[] c;
    private Object[] d;
    private int e;

    /**
     * Creates a new sparse array containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.
     */
    private b(int initialCapacity) {
        initialCapacity = g(initialCapacity);
        
        c = new int[initialCapacity];
        d = new Object[initialCapacity];
        e = 0;
    }

    /**
     * Creates a new sparse array containing no mappings.
     */
    @SuppressWarnings("unchecked")
	public b() {
        this(10);
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
	public final E a(int key) {
        int i = a(c, 0, e, key);
        // A slot holding the removal sentinel counts as absent.
        if (i < 0 || d[i] == a) {
            return null;
        } else {
            return (E) d[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public final void b(int key) {
        int i = a(c, 0, e, key);
        if (i >= 0) {
            if (d[i] != a) {
                d[i] = a;
                b = true;
            }
        }
    }

    /**
     * Removes the mapping at the given index.
     */
    public final void c(int index) {
        if (d[index] != a) {
            d[index] = a;
            b = true;
        }
    }
    
    /**
     * Moves live entries down over removed slots while keeping key order. Afterwards e is the live
     * count.
     */
    private void c() {
        int n = e;
        int o = 0;
        int[] keys = c;
        Object[] values = d;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        b = false;
        e = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public final void a(int key, E value) {
        int i = a(c, 0, e, key);

        if (i >= 0) {
            d[i] = value;
        } else {
            i = ~i;

            // The key belongs exactly where a removed slot sits, so that slot is reused without
            // shifting anything.
            if (i < e && d[i] == a) {
                c[i] = key;
                d[i] = value;
                return;
            }

            // Compaction runs only when the arrays are full. It moves entries, so the insertion
            // point must be searched again.
            if (b && e >= c.length) {
                c();

                // Search again because indices may have changed.
                i = ~a(c, 0, e, key);
            }

            if (e >= c.length) {
                int n = g(e + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(c, 0, nkeys, 0, c.length);
                System.arraycopy(d, 0, nvalues, 0, d.length);

                c = nkeys;
                d = nvalues;
            }

            // Shifts the tail up one slot to open position i for the new key.
            if (e - i != 0) {
                System.arraycopy(c, i, c, i + 1, e - i);
                System.arraycopy(d, i, d, i + 1, e - i);
            }

            c[i] = key;
            d[i] = value;
            e++;
        }
    }

    /**
     * Returns the number of key-value mappings that this sparse array
     * currently stores.
     */
    public final int a() {
        if (b) {
            c();
        }

        return e;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * sparse array stores.
     */
    public final int d(int index) {
        if (b) {
            c();
        }

        return c[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * sparse array stores.
     */
    @SuppressWarnings("unchecked")
	public final E e(int index) {
        if (b) {
            c();
        }

        return (E) d[index];
    }

    /**
     * Returns the index for which {@link #d(int)} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public final int f(int key) {
        if (b) {
            c();
        }

        return a(c, 0, e, key);
    }

    /**
     * Removes all key-value mappings from this sparse array.
     */
    public final void b() {
        // Values are nulled so the array keeps no references. Keys stay in place because e becomes
        // 0.
        int n = e;
        Object[] values = d;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        e = 0;
        b = false;
    }


    /**
     * Binary search over a[start..start+len). It returns the index when the key is found,
     * otherwise the complement of the insertion point. With keys {2,5,9}, key 7 gives ~2, which is
     * -3.
     */
    private static int a(int[] a, int start, int len, int key) {
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key) {
                low = guess;
            } else {
                high = guess;
            }
        }

        if (high == start + len) {
            return ~(start + len);
        } else if (a[high] == key) {
            return high;
        } else {
            return ~high;
        }
    }
    
    // Rounds the needed capacity up so that the backing array fills a size of (2^n - 12) bytes.
    private static int g(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

}
