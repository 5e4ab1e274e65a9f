package app.catalog;

import app.shared.ListUtils;

import java.util.List;

public abstract class Genres {
    /**
     * A fixed list of six genre names that is shared across the catalog.
     */
    public static final List<String> genres = ListUtils.listOf(new String[]{"fiction", "poetry", "literature", "drama", "short stories", "history"});
}
