/*
 * Checks how Google sign-in outcomes reach the page as scripts. Static switches on
 * FrameworkCredentialProvider and ProviderFactory set what the credential path returns. The @After
 * step resets these switches, the Facebook config answer and the app-context flag. With no
 * provider, the older result path is driven through onActivityResult with code 9001 and intents
 * carrying an account or a Status.
 */
package art.a1.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import credentialapi.FrameworkCredentialProvider;
import credentialapi.ProviderFactory;
import credentialerrors.CredentialException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void reset() {
        FrameworkCredentialProvider.idToken = null;
        FrameworkCredentialProvider.error = null;
        ProviderFactory.available = true;
        TestSupport.answers.remove("/facebook/config");
        AppContextProvider.initialized.set(false);
    }

    /**
     * The wait matches the exact script, because several calls share one activity and an earlier
     * script would otherwise satisfy it.
     */
    private static void expect(MainActivity a, String js) throws Exception {
        TestSupport.bridge(a).triggerGoogleSignIn();
        TestSupport.waitFor(() -> ("javascript:" + js).equals(TestSupport.web(a).getLastEvaluatedJavascript()));
    }

    @Test
    public void credentialTokenReachesThePage() throws Exception {
        FrameworkCredentialProvider.idToken = "eyJ.tok";
        expect(TestSupport.started(null), "handleAPPGoogleSignInCallback('eyJ.tok')");
    }

    @Test
    public void credentialErrorsBecomeErrorOrCancel() throws Exception {
        MainActivity a = TestSupport.started(null);
        // With neither a token nor an error set, the provider reports that no credentials are
        // available.
        expect(a, "handleAPPGoogleSignInError('No credentials available')");
        // A message like this one becomes the cancel callback rather than an error.
        FrameworkCredentialProvider.error = new CredentialException("activity is cancelled by the user.", 0);
        expect(a, "handleAPPGoogleSignInCancel()");
        FrameworkCredentialProvider.error = new CredentialException("Cancelled: it's a\\b\nc", 0);
        // The quote, backslash and newline are escaped, so the message stays one single-quoted
        // JavaScript string.
        expect(a, "handleAPPGoogleSignInError('Cancelled: it\\'s a\\\\b\\nc')");
        FrameworkCredentialProvider.error = new CredentialException("", 0);
        // An empty message is replaced by the generic failure text.
        expect(a, "handleAPPGoogleSignInError('Google sign-in failed')");
    }

    @Test
    public void noProviderReportsTheConfigurationError() throws Exception {
        ProviderFactory.available = false;
        expect(TestSupport.started(null), "handleAPPGoogleSignInError('getCredentialAsync no provider dependencies found"
                + " - please ensure the desired provider dependencies are added')");
    }

    /** A legacy result (code 9001) after a sign-in the page started; returns the script the page got. */
    private static String legacy(MainActivity a, Intent data) throws Exception {
        TestSupport.bridge(a).triggerGoogleSignIn();
        shadowOf(a).callOnActivityResult(9001, Activity.RESULT_OK, data);
        // The stored callback is cleared once a result is delivered.
        assertNull(a.authHelper.signInCallback);
        // The prefix is stripped, so callers compare only the call itself.
        return TestSupport.web(a).getLastEvaluatedJavascript().substring("javascript:".length());
    }

    private static Intent status(int code) {
        return new Intent().putExtra("googleSignInStatus", new Status(code));
    }

    @Test
    public void legacyResultCodes() throws Exception {
        ProviderFactory.available = false;
        // With Facebook set up, its callback manager sees every result first and must pass these on.
        MainActivity a = FacebookTest.ready();
        // The account carries the token. Built with null instead, it yields the 'Failed to get ID
        // token' error.
        Intent account = new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("legacy.tok"));
        assertEquals("handleAPPGoogleSignInCallback('legacy.tok')", legacy(a, account));
        assertEquals("handleAPPGoogleSignInError('Failed to get ID token')",
                legacy(a, new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount(null))));
        // Codes 10, 12501 and 12502 each have their own message, and other codes such as 7 are
        // reported with their number. A null intent is reported as code 8.
        assertEquals("handleAPPGoogleSignInError('Developer configuration error')", legacy(a, status(10)));
        assertEquals("handleAPPGoogleSignInCancel()", legacy(a, status(12501)));
        assertEquals("handleAPPGoogleSignInError('Sign in already in progress')", legacy(a, status(12502)));
        assertEquals("handleAPPGoogleSignInError('Google sign-in failed (code: 7)')", legacy(a, status(7)));
        assertEquals("handleAPPGoogleSignInError('Google sign-in failed (code: 8)')", legacy(a, null));
        // The callback is gone after a result: a second result tells the page nothing.
        shadowOf(a).callOnActivityResult(9001, Activity.RESULT_OK, account);
        assertEquals("javascript:handleAPPGoogleSignInError('Google sign-in failed (code: 8)')",
                TestSupport.web(a).getLastEvaluatedJavascript());
    }
}
