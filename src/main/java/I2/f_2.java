/*
 * Creates o_2 adapters around WebView instances. When m_2.h.b() holds, adapters are cached per
 * view in a WeakHashMap, so an entry can be dropped once its view is no longer strongly reachable.
 */
package I2;

import J2.m_2;
import J2.n_2;
import J2.o_2;

import android.net.Uri;
import android.webkit.WebView;

import java.util.WeakHashMap;

public abstract class f_2 {
    public static final boolean a;
    public static final WeakHashMap b;

    static {
        Uri.parse("*");
        Uri.parse("");
        // The flag a is fixed to true here, so caching depends only on m_2.h.b().
        a = true;
        b = new WeakHashMap<>();
    }

    public static o_2 a(WebView view) {
        if (m_2.h.b() && a) {
            WeakHashMap cache = b;
            o_2 adapter = (o_2) cache.get(view);
            if (adapter == null) {
                adapter = new o_2(n_2.a.createWebView(view));
                cache.put(view, adapter);
            }
            return adapter;
        }
        // Without caching, every call wraps a newly created view adapter.
        return new o_2(n_2.a.createWebView(view));
    }

    public static String b() {
        // b throws the exception built by m_2.a() when m_2.e.b() is false.
        if (!m_2.e.b()) {
            throw m_2.a();
        }
        return n_2.a.getStatics().getVariationsHeader();
    }
}
