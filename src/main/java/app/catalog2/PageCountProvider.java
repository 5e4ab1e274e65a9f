/*
 * Supplies a count on demand: kinds 0 and 1 return the list size, while any other kind casts the
 * first element to ReaderPageList and returns its count, so for those kinds an empty list throws.
 */
package app.catalog2;

import functions.Function0;
import pages.ReaderPageList;

import java.util.List;

public final class PageCountProvider implements Function0 {
    public final List list;
    public final int kind;

    public PageCountProvider(int kind, List list) {
        this.kind = kind;
        this.list = list;
    }

    public final Object invoke() {
        switch (kind) {
            case 0:
                return list.size();
            case 1:
                return list.size();
            case 2:
                return ((ReaderPageList) list.get(0)).count();
            default:
                return ((ReaderPageList) list.get(0)).count();
        }
    }
}
