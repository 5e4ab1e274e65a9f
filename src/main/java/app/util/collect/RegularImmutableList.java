/*
 * Immutable list backed by an array and a count, where only the first size slots are elements;
 * EMPTY is a zero-length instance. internalArray, start 0 and end size expose that backing range
 * so other lists can read it directly.
 */
package app.util.collect;

import common.Preconditions;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int size;

    public RegularImmutableList(Object[] objArr, int i) {
        this.elements = objArr;
        this.size = i;
    }

    @Override
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.size);
        Object obj = this.elements[i];
        // A null slot inside the valid range raises NullPointerException rather than being
        // returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        int size = this.size;
        // Copies only the first size elements into dst from index 0, so dst needs at least size
        // slots.
        System.arraycopy(elements, 0, dst, 0, size);
        return size;
    }
}
