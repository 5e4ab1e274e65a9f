package app.catalog;

import Z5.CollectionsKt;
import Z5.EmptyList;
import app.actions.DispatchLambda;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class MetadataParser {

    /**
     * Turns the key/value rows in raw into WriterFacts. Keys w, g, m, a, o and l become lists, and
     * d becomes one value.
     */
    public static final WriterFacts parse(String raw) {
        Z5.m_2 lines = new Z5.m_2(4, raw);
        DispatchLambda lineMapper = new DispatchLambda(16);
        u6.k_2 mappedLines = new u6.k_2(lines, lineMapper, 1);
        h2.d_2 rowFilter = new h2.d_2(10);
        u6.f_2 rows = new u6.f_2(mappedLines, false, rowFilter);
        LinkedHashMap fields = new LinkedHashMap<>();
        u6.e_2 rowIterator = new u6.e_2(rows);
        // Each row holds a key and a '|'-separated list of values; blank values are dropped
        while (rowIterator.hasNext()) {
            List row = (List) rowIterator.next();
            Object key = row.get(0);
            Iterable parts = v6.n_2.T((CharSequence) row.get(1), new char[]{'|'}, 6);
            ArrayList items = new ArrayList<>();
            for (Object part : parts) {
                if (!v6.n_2.G((String) part)) {
                    items.add(part);
                }
            }
            // A repeated key replaces the earlier row's values. The map keeps the key's first
            // position.
            fields.put(key, items);
        }
        // A missing key gives an empty list, never null, so every list in WriterFacts is non-null.
        EmptyList empty = EmptyList.INSTANCE;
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
        // Only the first d value is kept. With no d row the value is null.
        String first = dValues != null ? (String) CollectionsKt.first(dValues) : null;
        return new WriterFacts(wList, gList, mList, aList, oList, lList, first);
    }
}
