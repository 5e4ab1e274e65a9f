/*
 * Offers four shared ReaderState instances (open, closed, paging and reading). Each is a separate
 * object with no fields.
 */
package app.state;

public final class ReaderState extends ReaderStateBase {
    public static final ReaderState open = new ReaderState();
    public static final ReaderState closed = new ReaderState();
    public static final ReaderState paging = new ReaderState();
    public static final ReaderState reading = new ReaderState();
}
