// Stand-in for Play Billing's service connection holder (compile-only).
package service;

public final class ServiceClient {
}
