/*
 * An IOException subtype that carries only a message, with no cause.
 */
package app.catalog;

import java.io.IOException;

public final class BookIoException extends IOException {
    public BookIoException(String message) {
        super(message);
    }
}
