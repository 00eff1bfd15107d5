// Stand-in for Google's GetGoogleIdOption (the request for a Google ID-token credential).
package credentials;

public class GoogleIdRequestOption {
}
