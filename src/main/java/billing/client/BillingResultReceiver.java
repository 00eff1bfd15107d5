/*
 * Receives results sent back through a ResultReceiver and turns them into callbacks: a billing
 * result for either of two operations, or a credential outcome for a sign-in flow. The type of
 * target depends on kind: a BillingClientImpl for kinds 0 and 1, an ActivityResultHandler
 * otherwise. The billing kinds log non-zero codes through the client, then pass a BillingResult to
 * listener, which must be assigned before any result arrives. The credential branch maps failure
 * bundles, activity result codes and extraction errors onto CredentialException codes. It hands
 * these, or a successful response, to runners that take the handler's cancellation signal.
 */
package billing.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.p_2;

import apierrors.SignInApiException;
import callbacks.HandlerCallback;
import app.util.Checks;
import credential.CredentialCallback;
import credential.CredentialResponse;
import credentialerrors.CredentialException;
import dispatch.ResultRunnable;
import errorcodes.ErrorCodeMapper;
import identity.ClientOptions;
import identityclient.IdentityClient;
import lang.ObjectHolder;
import checks.NullChecks;
import signin.ActivityResultHandler;
import signin.CancellationInvoker;
import signincodes.ActivityRequestCodes;
import tasks.ErrorDispatch;
import textutil.IntText;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Result receiver whose handling depends on kind: 0 and 1 log billing failures for operations 16
 * and 25 and hand the result to listener; the default case routes credential results.
 */
public final class BillingResultReceiver extends ResultReceiver {

    /**
     * 0 and 1 select billing handling; any other value selects the credential branch.
     */
    public final int kind;

    /**
     * Cast according to kind on each result; a mismatched object fails with ClassCastException
     * only when a result arrives.
     */
    public final Object target;

    /** Receives the billing result of kinds 0 and 1. */
    public Consumer<BillingResult> listener;

    /**
     * With a non-null handler, ResultReceiver delivers onReceiveResult on that handler's thread.
     */
    public BillingResultReceiver(Object target, Handler handler, int kind) {
        super(handler);

        this.kind = kind;

        this.target = target;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle bundle) {

        switch (this.kind) {
            case 0: {
                BillingResultBuilder billingResultBuilder = BillingResult.newBuilder();
                billingResultBuilder.responseCode = resultCode;

                // Code 0 skips logging and goes straight to listener with a result carrying only
                // that code.
                if (resultCode != 0) {
                    // Without a bundle there is no detail to report, so the listener gets
                    // INTERNAL_ERROR instead of the received code, logged with reason 73.
                    if (bundle == null) {
                        ((BillingClientImpl) target).logFailure(BillingErrors.failure(73, 16, BillingResults.INTERNAL_ERROR));

                        listener.accept(BillingResults.INTERNAL_ERROR);
                        return;
                    }
                    billingResultBuilder.debugMessage = p_2.e(bundle, "BillingClient");

                    // A missing key reads as 0, which maps to reason 23; any other value goes
                    // through ErrorCodeMapper. Example: result code 6 with no reason key logs
                    // reason 23 with the bundle's additional details, then the listener gets code
                    // 6 with the bundle's debug message.
                    int billingResponseCode = bundle.getInt("INTERNAL_LOG_ERROR_REASON");
                    int reason = billingResponseCode == 0 ? 23 : ErrorCodeMapper.toReason(billingResponseCode);

                    BillingResult billingResult = billingResultBuilder.toBillingResult();
                    String internalLogErrAddDetails = bundle.getString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS");
                    ((BillingClientImpl) target).logFailure(BillingErrors.failureWithDetails(reason, 16, billingResult, internalLogErrAddDetails));
                }
                // Builds the result again from the same builder, so listener sees the same code
                // and message that was logged.
                listener.accept(billingResultBuilder.toBillingResult());
                return;
            }
            // Same steps as kind 0 but for operation 25, with reason 97 when the bundle is
            // missing.
            case 1: {
                BillingResultBuilder billingResultBuilder = BillingResult.newBuilder();
                billingResultBuilder.responseCode = resultCode;

                if (resultCode != 0) {
                    if (bundle == null) {
                        ((BillingClientImpl) target).logFailure(BillingErrors.failure(97, 25, BillingResults.INTERNAL_ERROR));

                        listener.accept(BillingResults.INTERNAL_ERROR);
                        return;
                    }
                    billingResultBuilder.debugMessage = p_2.e(bundle, "BillingClient");

                    int billingResponseCode = bundle.getInt("INTERNAL_LOG_ERROR_REASON");
                    int reason = billingResponseCode == 0 ? 23 : ErrorCodeMapper.toReason(billingResponseCode);

                    BillingResult billingResult = billingResultBuilder.toBillingResult();
                    String internalLogErrAddDetails = bundle.getString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS");
                    ((BillingClientImpl) target).logFailure(BillingErrors.failureWithDetails(reason, 25, billingResult, internalLogErrAddDetails));
                }
                listener.accept(billingResultBuilder.toBillingResult());
                return;
            }
            default: {
                // The bundle must be non-null here, unlike in the billing kinds.
                NullChecks.checkParameter("resultData", bundle);
                Set<?> globalSet = ActivityRequestCodes.interruptedStatusCodes;
                final ActivityResultHandler activityResultHandler = (ActivityResultHandler) target;
                final Executor executor = activityResultHandler.getExecutor();
                final CredentialCallback callback = activityResultHandler.getCallback();
                final CancellationSignal cancellationSignal = activityResultHandler.cancellationSignal;

                // A failure bundle bypasses the request-code check entirely. The exception type
                // string picks the code: canceled 0, interrupted 2, no credentials 6, anything
                // else or absent 4.
                if (bundle.getBoolean("FAILURE_RESPONSE")) {
                    final String exceptionType = bundle.getString("EXCEPTION_TYPE");
                    final String exceptionMessage = bundle.getString("EXCEPTION_MESSAGE");

                    final CredentialException credentialException;
                    if (exceptionType != null) {
                        switch (exceptionType) {
                            case "GET_CANCELED_TAG":
                                credentialException = new CredentialException(exceptionMessage, 0);
                                break;
                            case "GET_INTERRUPTED":
                                credentialException = new CredentialException(exceptionMessage, 2);
                                break;
                            case "GET_NO_CREDENTIALS":
                                credentialException = new CredentialException(exceptionMessage, 6);
                                break;
                            default:
                                credentialException = new CredentialException(exceptionMessage, 4);
                                break;
                        }
                    } else {
                        credentialException = new CredentialException(exceptionMessage, 4);
                    }

                    // Delivery of the failure goes through runUnlessCancelled with the handler's
                    // cancellation signal.
                    ActivityResultHandler.runUnlessCancelled(cancellationSignal, new ErrorDispatch(executor, callback, credentialException, 3));

                    return;
                }

                final int responseRequestCode = bundle.getInt("ACTIVITY_REQUEST_CODE");
                final Intent data = bundle.getParcelable("RESULT_DATA");

                // A mismatched request code is only logged; no callback is made for this result.
                if (responseRequestCode != ActivityRequestCodes.requestCode) {
                    Log.w("BeginSignIn", "Returned request code " + ActivityRequestCodes.requestCode
                            + " which " + " does not match what was given " + responseRequestCode);
                } else {
                    final HandlerCallback handlerCallback = new HandlerCallback(1, activityResultHandler);
                    final CancellationSignal cancellationSignal1 = activityResultHandler.cancellationSignal;
                    final CancellationInvoker invoker = CancellationInvoker.INSTANCE;

                    // Any code other than RESULT_OK is an error, with 4 used unless the code is
                    // RESULT_CANCELED.
                    if (resultCode != Activity.RESULT_OK) {
                        ObjectHolder holder = new ObjectHolder();
                        final String resultCodeUnknown = IntText.surround(resultCode, "activity with result code: ", " indicating not RESULT_OK");

                        holder.value = new CredentialException(resultCodeUnknown, 4);

                        if (resultCode == Activity.RESULT_CANCELED)
                            holder.value = new CredentialException("activity is cancelled by the user.", 0);

                        // This path uses CancellationInvoker with a HandlerCallback bound to the
                        // handler, while the other outcomes go through runUnlessCancelled.
                        invoker.invoke(cancellationSignal1, new ResultRunnable(handlerCallback, 1, holder));
                    } else {
                        try {
                            if (false) {
                                throw (SignInApiException) null;
                            }
                            if (false) {
                                throw (CredentialException) null;
                            }
                            // On RESULT_OK a new IdentityClient pulls the credential from the
                            // returned intent, and the handler converts it before delivery with
                            // runner code 2.
                            final Context mContext = activityResultHandler.context;
                            Checks.checkNotNull(mContext);
                            final ClientOptions options = new ClientOptions();
                            final IdentityClient identityClient = new IdentityClient(mContext, options);
                            final CredentialResponse response = activityResultHandler.toResponse(identityClient.credentialFromIntent(data));
                            ActivityResultHandler.runUnlessCancelled(activityResultHandler.cancellationSignal, new ResultRunnable(activityResultHandler, 2, response));
                        } catch (SignInApiException statusException) {
                            final ObjectHolder holder = new ObjectHolder();
                            // create the credential exception with exception message.
                            holder.value = new CredentialException(statusException.getMessage(), 4);
                            final int statusCode = statusException.status.getStatusCode();
                            if (statusCode == 16) {
                                holder.value = new CredentialException(statusException.getMessage(), 0);
                            }
                            else if (ActivityRequestCodes.interruptedStatusCodes.contains(statusCode)) {
                                holder.value = new CredentialException(statusException.getMessage(), 2);
                            }
                            ActivityResultHandler.runUnlessCancelled(activityResultHandler.cancellationSignal, new ResultRunnable(activityResultHandler, 3, holder));
                        } catch (CredentialException ex) {
                            ActivityResultHandler.runUnlessCancelled(activityResultHandler.cancellationSignal, new ResultRunnable(activityResultHandler, 4, ex));
                        } catch (final Throwable throwable) {
                            final String message = throwable.getMessage();
                            final CredentialException credentialException = new CredentialException(message, 4);
                            ActivityResultHandler.runUnlessCancelled(activityResultHandler.cancellationSignal, new ResultRunnable(activityResultHandler, 5, credentialException));

                        }
                    }
                }
                return;
            }
        }
    }
}
