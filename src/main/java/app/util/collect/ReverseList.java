/*
 * Reversed view of another ImmutableList that copies no elements. Position i maps to size - 1 - i
 * of the wrapped list. reverse returns the wrapped list itself, so reversing twice gives back the
 * original object.
 */
package app.util.collect;

import common.Preconditions;

public final class ReverseList extends ImmutableList {
    public final transient ImmutableList list;

    public ReverseList(ImmutableList immutableList) {
        this.list = immutableList;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.list.contains(obj);
    }

    @Override
    public final Object get(int i) {
        ImmutableList immutableList = this.list;
        Preconditions.checkElementIndex(i, immutableList.size());
        // With 5 elements, index 0 reads element 4 and index 4 reads element 0.
        return immutableList.get(immutableList.size() - 1 - i);
    }

    @Override
    public final ImmutableList reverse() {
        return this.list;
    }

    @Override
    public final ImmutableList subList(int i, int j) {
        ImmutableList immutableList = this.list;
        Preconditions.checkPositionIndexes(i, j, immutableList.size());
        // The range is mirrored onto the wrapped list, sliced there, then reversed: with size 5,
        // range [1,3) maps to [2,4) of the original.
        return immutableList.subList(immutableList.size() - j, immutableList.size() - i).reverse();
    }

    @Override
    public final int indexOf(Object obj) {
        ImmutableList immutableList = this.list;
        // The first match in reversed order is the last match in the original, so lastIndexOf is
        // searched and its index mirrored.
        int lastIndexOf = immutableList.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return immutableList.size() - 1 - lastIndexOf;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        ImmutableList immutableList = this.list;
        // Symmetrically, the last reversed match is the original's first match.
        int indexOf = immutableList.indexOf(obj);
        if (indexOf >= 0) {
            return immutableList.size() - 1 - indexOf;
        }
        return -1;
    }

    @Override
    public final int size() {
        return this.list.size();
    }
}
