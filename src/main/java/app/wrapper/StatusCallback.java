/*
 * Binder interface reporting a Status through one success and one failure callback.
 */
package app.wrapper;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {

	void onSuccess(Status status);
	void onFailure(Status status);
}
