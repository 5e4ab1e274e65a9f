/*
 * Carries an integer kind and an optional description, and serves several roles. As a SqliteQuery
 * its description is the SQL text and it binds nothing. As a JsonPayload it writes the description
 * inside a "params" object. It can also log warnings under the "PlayCore" tag.
 */
package data.sqlite;

import android.os.Process;
import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;

import payload.JsonPayload;
import payload.JsonPayloads;

public final class VerificationError implements SqliteQuery, JsonPayload {
    public static VerificationError instance;

    public final int kind;

    public String description;

    public VerificationError(int i) {
        this.kind = i;
    }

    public VerificationError(String str, int i) {
        this.kind = i;
        this.description = str;
    }

    /**
     * The no-argument form uses kind 2 and a description made of the process UID and PID followed
     * by a fixed tag, such as "UID: [10123]  PID: [4567] " plus that tag.
     */
    public VerificationError() {
        this.kind = 2;
        String concat = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ").concat("PhoneskyVerificationUtils");
        this.description = concat;
    }

    @Override
    public final void writeJson(JsonWriter writer) throws IOException {
        Object shared = JsonPayloads.shared;
        JsonWriter name = writer.name("params").beginObject();
        String str = this.description;
        // A null description writes an empty params object.
        if (str != null) {
            name.name("error_description").value(str);
        }
        name.endObject();
    }

    @Override
    public final String getSql() {
        return this.description;
    }

    @Override
    public final void bindArgs(SqliteProgram program) {
    }

    @Override
    public final String toString() {
        // Only kind 1 has its own text, the description in angle brackets, and other kinds fall
        // back to Object's default.
        switch (this.kind) {
            case 1:
                return "<" + this.description + '>';
            default:
                return super.toString();
        }
    }

    public final void logWarning(String message) {
        // Level 5 is Log.WARN, so nothing is written unless warnings are loggable for "PlayCore".
        if (Log.isLoggable("PlayCore", 5)) {
            Log.w("PlayCore", this.description + " : " + message);
        }
    }
}
