/*
 * Pairs a path on host appassets.androidplatform.net with a handler. The path must both start and
 * end with '/': "/assets/" is accepted, while "/assets" and the empty string throw
 * IllegalArgumentException.
 */
package I2;

public final class d_2 {
    public final String a;
    public final String b;
    public final c_2 c;

    public d_2(String path, c_2 handler) {
        if (path.isEmpty() || path.charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        if (!path.endsWith("/")) {
            throw new IllegalArgumentException("Path should end with a slash '/'");
        }
        a = "appassets.androidplatform.net";
        this.b = path;
        c = handler;
    }
}
