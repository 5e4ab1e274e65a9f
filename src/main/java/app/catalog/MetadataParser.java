/*
 * Parses tab-separated text into WriterFacts. Each line becomes a key with a list of non-blank
 * values split on '|'. The lists under w, g, m, a, o and l fill the first six fields, while d
 * supplies only its first value.
 */
package app.catalog;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class MetadataParser {

    public static final WriterFacts parse(String raw) {
        // Each line is split once at its tab into a key and a value; lines without a tab are skipped.
        ArrayList<List<String>> rows = new ArrayList<>();
        for (String line : StringsKt.lines(raw)) {
            List<String> row = StringsKt.split(line, new char[]{'\t'}, false, 2);
            if (row.size() == 2) {
                rows.add(row);
            }
        }
        LinkedHashMap fields = new LinkedHashMap<>();
        Iterator<List<String>> rowIterator = rows.iterator();
        while (rowIterator.hasNext()) {
            List row = (List) rowIterator.next();
            Object key = row.get(0);
            // A limit of 0 means no limit, so every '|' splits, and blank parts are then dropped;
            // for example the value 'x||y| ' gives [x, y].
            Iterable parts = StringsKt.split((CharSequence) row.get(1), new char[]{'|'}, false, 0);
            ArrayList items = new ArrayList<>();
            for (Object part : parts) {
                if (!StringsKt.isBlank((String) part)) {
                    items.add(part);
                }
            }
            // A repeated key replaces its earlier values, so only the last line for a key counts.
            fields.put(key, items);
        }
        // Keys that never appear map to one shared empty list, so WriterFacts never gets a null
        // list. A missing d key, or one whose values are all blank, gives null.
        List empty = CollectionsKt.emptyList();
        List wValues = (List) fields.get("w");
        List wList = wValues == null ? empty : wValues;
        List gValues = (List) fields.get("g");
        List gList = gValues == null ? empty : gValues;
        List mValues = (List) fields.get("m");
        List mList = mValues == null ? empty : mValues;
        List aValues = (List) fields.get("a");
        List aList = aValues == null ? empty : aValues;
        List oValues = (List) fields.get("o");
        List oList = oValues == null ? empty : oValues;
        List lValues = (List) fields.get("l");
        List lList = lValues == null ? empty : lValues;
        List dValues = (List) fields.get("d");
        String first = dValues != null ? (String) CollectionsKt.firstOrNull(dValues) : null;
        return new WriterFacts(wList, gList, mList, aList, oList, lList, first);
    }
}
