/*
 * Immutable value holding an installation response: a uri, a fid, a refresh token, an auth token
 * and an int response code in which 0 means none. equals and hashCode cover every field and treat
 * null as a value of its own, and toString prints the code by name.
 */
package com.google.firebase.installations.remote;

public final class InstallationResponse {
    public final String uri;
    public final String fid;
    public final String refreshToken;
    public final TokenResult authToken;
    public final int responseCode;

    public InstallationResponse(String uri, String fid, String refreshToken, TokenResult authToken, int responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    @Override
    public final boolean equals(Object obj) {
        // The strings and the token are compared with equals, and a null field matches only a null
        // field.
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof InstallationResponse) {
                InstallationResponse other = (InstallationResponse)obj;
                if (this.uri == null) {
                    if (other.uri != null) {
                        return false;
                    }
                } else if (!this.uri.equals(other.uri)) {
                    return false;
                }

                if (this.fid == null) {
                    if (other.fid != null) {
                        return false;
                    }
                } else if (!this.fid.equals(other.fid)) {
                    return false;
                }

                if (this.refreshToken == null) {
                    if (other.refreshToken != null) {
                        return false;
                    }
                } else if (!this.refreshToken.equals(other.refreshToken)) {
                    return false;
                }

                if (this.authToken == null) {
                    if (other.authToken != null) {
                        return false;
                    }
                } else if (!this.authToken.equals(other.authToken)) {
                    return false;
                }

                // A code of 0 equals only 0, so two zero codes end the check as equal; a nonzero
                // code is compared by value.
                if (this.responseCode == 0) {
                    if (other.responseCode == 0) {
                        return true;
                    }
                } else if (this.responseCode == other.responseCode) {
                    return true;
                }
            }

            // Reached for an object of another type or for codes that do not match.
            return false;
        }
    }

    @Override
    public final int hashCode() {
        boolean codeIsZero = true;
        int hash;
        if (this.uri == null) {
            hash = 0;
        } else {
            hash = this.uri.hashCode();
        }

        // Each field's hash is XORed in and then multiplied by 1000003 in int arithmetic, so
        // overflow wraps rather than throws. Null fields and a zero code contribute 0.
        hash = (hash ^ 1000003) * 1000003;
        int fieldHash;
        if (this.fid == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.fid.hashCode();
        }

        hash = (hash ^ fieldHash) * 1000003;
        if (this.refreshToken == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.refreshToken.hashCode();
        }

        int tokenHash;
        if (this.authToken == null) {
            tokenHash = 0;
        } else {
            tokenHash = this.authToken.hashCode();
        }

        int codeHash;
        if (this.responseCode == 0) {
            codeHash = 0;
        } else {
            codeHash = Integer.hashCode(this.responseCode);
        }

        hash = (hash ^ fieldHash) * 1000003;
        fieldHash = (hash ^ tokenHash) * 1000003;
        // XOR with a zero code hash would change nothing, so the flag only skips an operation with
        // no effect.
        if (codeHash != 0) {
            codeIsZero = false;
        }

        hash = fieldHash;
        if (!codeIsZero) {
            hash = fieldHash ^ codeHash;
        }

        return hash;
    }

    @Override
    public final String toString() {
        String codeName;
        // Codes other than 1 and 2, including 0, print as "null". With code 2 and every other field
        // null, the result ends "authToken=null, responseCode=BAD_CONFIG}".
        if (this.responseCode == 1) {
            codeName = "OK";
        } else if (this.responseCode == 2) {
            codeName = "BAD_CONFIG";
        } else {
            codeName = "null";
        }

        return "InstallationResponse{uri=" + this.uri + ", fid=" + this.fid + ", refreshToken=" + this.refreshToken + ", authToken=" + this.authToken + ", responseCode=" + codeName + "}";
    }
}
