/*
 * Defines one client message type, CLIENT_TELEMETRY with value 1, and ALL holding only it.
 */
package app.telemetry;

public abstract class ClientType {

   public static final v4.ClientMessageType CLIENT_TELEMETRY = new v4.ClientMessageType("CLIENT_TELEMETRY", 1L);
   public static final v4.ClientMessageType[] ALL = {ClientType.CLIENT_TELEMETRY};
}
