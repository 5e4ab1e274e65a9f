/*
 * Eleven error kinds, PERMISSION through FAILED, with ordinals 0 to 10.
 */
package app.ai;

public enum RecognizerError {
   PERMISSION,
   NO_RECOGNIZER,
   NO_VOICE,
   OFFLINE,
   LIMIT,
   MINUTES,
   BUSY,
   REGION,
   DISABLED,
   UPDATE,
   FAILED;
}
