// Stand-in for Google Play services' ApiExceptionUtil: turns a failed Status into an exception.
package errors;

import apierrors.SignInApiException;

import com.google.android.gms.common.api.Status;

public class StatusErrors {
    public static SignInApiException toException(Status status) {
        return new SignInApiException(status);
    }
}
