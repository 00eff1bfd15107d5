// Stand-in for Google Play services' ApiException: a failed call's Status.
package apierrors;

import com.google.android.gms.common.api.Status;

public class SignInApiException extends Exception {
    public final Status status;

    public SignInApiException(Status status) {
        super(status.getStatusCode() + ": ");
        this.status = status;
    }
}
