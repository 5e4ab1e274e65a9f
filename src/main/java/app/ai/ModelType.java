/*
 * Enumerates two model types, ON_DEVICE then AI, with ordinals 0 and 1.
 */
package app.ai;

public enum ModelType {
   ON_DEVICE,
   AI;
}
