/*
 * Window of length elements over a parent ImmutableList, starting at offset. Indexes are shifted
 * by offset before they reach the parent. internalArrayStart and internalArrayEnd add the offset
 * to the parent's start, so the window maps onto the same backing array.
 */
package app.util.collect;

import common.Preconditions;

public final class SubList extends ImmutableList {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList parent;

    public SubList(ImmutableList immutableList, int i, int i2) {
        this.parent = immutableList;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }

    @Override
    public final int internalArrayStart() {
        return this.parent.internalArrayStart() + this.offset;
    }

    @Override
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.length);
        return this.parent.get(i + this.offset);
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        // Nested ranges go straight to the parent with both bounds shifted, rather than wrapping
        // this window again: offset 2 and range [1,3) become parent range [3,5).
        Preconditions.checkPositionIndexes(i, i2, this.length);
        int i3 = this.offset;
        ImmutableList immutableList = this.parent;
        int i4 = i + i3;
        return immutableList.subList(i4, i2 + i3);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final int internalArrayEnd() {
        // End is the parent's start plus offset plus length: parent start 0, offset 2 and length 3
        // give end 5.
        return this.parent.internalArrayStart() + this.offset + this.length;
    }
}
