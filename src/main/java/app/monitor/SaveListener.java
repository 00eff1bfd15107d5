/*
 * Reports the outcome of a save: success, or an error tied to its request.
 */
package app.monitor;

public interface SaveListener {
  void onError(SocialApp request, SaveError error);

  void onSuccess();
}
