/*
 * Passes a binder, descriptor and code straight to the superclass constructor, adding no behavior.
 */
package app.wrapper;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

public final class ServiceBinderProxy extends x_2 {

	public ServiceBinderProxy(IBinder binder, String descriptor, int code) {
		super(binder,descriptor,code);
	}

}
