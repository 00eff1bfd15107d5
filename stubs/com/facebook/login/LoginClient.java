// Stand-in for the Facebook SDK's LoginClient (compile-only).
package com.facebook.login;

public class LoginClient {
    public static class Request {
    }
}
