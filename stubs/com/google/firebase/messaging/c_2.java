// Stand-in for the device-fingerprint library's client (merged obfuscated class): b_3 lazily yields a kotlin.Result of itself.
package com.google.firebase.messaging;

import app.fingerprint.DeviceIdSource;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;

public class c_2 {
    public final DeviceIdSource component;
    public final Lazy<Result<c_2>> b_3;

    @SuppressWarnings("unchecked")
    public c_2(DeviceIdSource source) {
        component = source;
        // kotlin.Result has no Java-callable factory; box-impl is its (synthetic) boxing method.
        b_3 = LazyKt.lazy(() -> {
            try {
                return (Result<c_2>) Result.class.getMethod("box-impl", Object.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
