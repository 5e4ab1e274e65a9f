/*
 * Enum with two constants, USER and ASSISTANT, and no fields.
 */
package app.ai;

public enum Role {
    USER,
    ASSISTANT
}
