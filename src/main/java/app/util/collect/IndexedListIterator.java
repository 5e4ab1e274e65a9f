/*
 * Read-only list iterator over an ImmutableList. A cursor index sits between elements: next
 * returns the element at the cursor and then advances, while previous steps back first and returns
 * the element there. add and set always throw. The size is captured at construction, and hasNext
 * compares against that fixed value.
 */
package app.util.collect;

import common.Preconditions;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends ListIteratorBase implements ListIterator {
    public final int size;
    public final ImmutableList list;
    public int index;

    public IndexedListIterator(ImmutableList immutableList, int i) {
        super(0);
        int listSize = immutableList.size();
        // A start equal to the size is allowed and puts the cursor after the last element: for 3
        // elements, positions 0 to 3 are valid and 4 throws.
        if (i < 0 || i > listSize) {
            throw new IndexOutOfBoundsException(Preconditions.badPositionIndex(i, "index", listSize));
        }
        this.size = listSize;
        this.index = i;
        this.list = immutableList;
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object elementAt(int i) {
        return this.list.get(i);
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            // Post-increment returns the old cursor, so from index 2 next yields element 2 and
            // leaves the cursor at 3.
            int i = this.index++;
            return this.elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            int i = this.index - 1;
            this.index = i;
            return this.elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // At the start this gives -1, meaning there is no previous element.
        return this.index - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
