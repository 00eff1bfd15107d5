/*
 * A plain holder for a dialog's active flag, texts, builder, listener and item list.
 */
package billing.client;

import java.util.ArrayList;

public final class DialogState {
  public boolean active;

  public String title;

  public String message;

  public BundleResult dialog;

  public com.google.android.gms.internal.play_billing.e_2 dialogListener;

  public ArrayList items;
}
