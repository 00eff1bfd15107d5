// Stand-in for Google Identity's sign-in client options.
package identity;

public class ClientOptions {
}
