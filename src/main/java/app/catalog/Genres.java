/*
 * Shared static list of six genre name strings in a fixed order.
 */
package app.catalog;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class Genres {
    public static final List<String> genres = CollectionsKt.listOf(new String[]{"fiction", "poetry", "literature", "drama", "short stories", "history"});
}
