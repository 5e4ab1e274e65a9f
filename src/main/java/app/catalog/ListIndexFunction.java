/*
 * A single function object whose behavior is chosen by $id, with each case working on the captured
 * list. Case 0 writes every bookmark into the given array builder as a JSON object. Case 1 maps an
 * index to its mirror position from the end. Case 2 returns the series id of the TopEntry that
 * CollectionsKt.D yields for the index. Case 3 labels an element as index:value, and any other id
 * returns the element at the index.
 */
package app.catalog;

import L6.JsonArrayBuilder;
import L6.JsonObjectBuilder;
import Y5.Unit;
import Z5.CollectionsKt;
import app.books.db.BookmarkEntity;
import app.catalog2.TopEntry;
import app.di.JsonBuilderExt;
import n6.Function1;

import java.util.List;

public final class ListIndexFunction implements Function1 {
    public final int $id;
    public final List $list;

    public ListIndexFunction(int id, List list) {
        this.$id = id;
        this.$list = list;
    }

    @Override
    public final Object invoke(Object p0) {
        switch ($id) {
            case 0: {
                JsonArrayBuilder array = (JsonArrayBuilder) p0;
                for (BookmarkEntity bookmark : (List<BookmarkEntity>) $list) {
                    JsonObjectBuilder bymodel2 = new JsonObjectBuilder();
                    JsonBuilderExt.putString(bymodel2, "bookId", bookmark.bookId);
                    JsonBuilderExt.putString(bymodel2, "locator", bookmark.locator);
                    JsonBuilderExt.putString(bymodel2, "label", bookmark.label);
                    JsonBuilderExt.putLong(bymodel2, "createdAt", bookmark.createdAt);
                    array.add(bymodel2.build());
                }
                return Unit.INSTANCE;
            }
            case 1: {
                int i = (Integer) p0;
                // Mirrors the index from the end; for a list of 5, index 0 gives 4 and index 4
                // gives 0.
                return $list.size() - 1 - i;
            }
            case 2: {
                Integer index = (Integer) p0;
                // The index itself is the fallback when no entry, series or series id is found, so
                // this case can return either an Integer or a String.
                Object r2 = index;
                TopEntry hit4 = (TopEntry) CollectionsKt.D(index, $list);
                if (hit4 != null) {
                    Series series = hit4.series;
                    if (series != null) {
                        String seriesId = series.seriesId;
                        if (seriesId != null) {
                            r2 = seriesId;
                        }
                    }
                }
                return r2;
            }
            case 3: {
                int i = (Integer) p0;
                return i + ":" + $list.get(i);
            }
            default: {
                int i = (Integer) p0;
                return $list.get(i);
            }
        }
    }
}
