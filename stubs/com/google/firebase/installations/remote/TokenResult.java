// Stand-in for a Firebase Installations internal (auth token).
package com.google.firebase.installations.remote;

public class TokenResult {}
