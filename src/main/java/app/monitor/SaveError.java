/*
 * Reasons a save can fail, passed to SaveListener.onError along with the request.
 */
package app.monitor;

public enum SaveError {
  APP_NOT_INSTALLED,
  IMAGE_SAVE_FAILED,
  UNKNOWN_ERROR
}
