/*
 * Immutable value holding an installation response: a uri, a fid, a refresh token, an auth token
 * and an int response code in which 0 means none. equals and hashCode cover every field and treat
 * null as a value of its own, and toString prints the code by name.
 */
package F3;

public final class a_2 {
    public final String a;
    public final String b;
    public final String c;
    public final c_2 d;
    public final int e;

    public a_2(String uri, String fid, String refreshToken, c_2 authToken, int responseCode) {
        this.a = uri;
        this.b = fid;
        this.c = refreshToken;
        this.d = authToken;
        this.e = responseCode;
    }

    @Override
    public final boolean equals(Object obj) {
        // The strings and the token are compared with equals, and a null field matches only a null
        // field.
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof a_2) {
                a_2 other = (a_2)obj;
                if (this.a == null) {
                    if (other.a != null) {
                        return false;
                    }
                } else if (!this.a.equals(other.a)) {
                    return false;
                }

                if (this.b == null) {
                    if (other.b != null) {
                        return false;
                    }
                } else if (!this.b.equals(other.b)) {
                    return false;
                }

                if (this.c == null) {
                    if (other.c != null) {
                        return false;
                    }
                } else if (!this.c.equals(other.c)) {
                    return false;
                }

                if (this.d == null) {
                    if (other.d != null) {
                        return false;
                    }
                } else if (!this.d.equals(other.d)) {
                    return false;
                }

                // A code of 0 equals only 0, so two zero codes end the check as equal; a nonzero
                // code is compared through w.e_2.a.
                if (this.e == 0) {
                    if (other.e == 0) {
                        return true;
                    }
                } else if (w.e_2.a(this.e, other.e)) {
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
        if (this.a == null) {
            hash = 0;
        } else {
            hash = this.a.hashCode();
        }

        // Each field's hash is XORed in and then multiplied by 1000003 in int arithmetic, so
        // overflow wraps rather than throws. Null fields and a zero code contribute 0.
        hash = (hash ^ 1000003) * 1000003;
        int fieldHash;
        if (this.b == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.b.hashCode();
        }

        hash = (hash ^ fieldHash) * 1000003;
        if (this.c == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.c.hashCode();
        }

        int tokenHash;
        if (this.d == null) {
            tokenHash = 0;
        } else {
            tokenHash = this.d.hashCode();
        }

        int codeHash;
        if (this.e == 0) {
            codeHash = 0;
        } else {
            codeHash = w.e_2.b(this.e);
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
        // Codes other than 1 and 2, including 0, print as "null". With e = 2 and every other field
        // null, the result ends "authToken=null, responseCode=BAD_CONFIG}".
        if (this.e == 1) {
            codeName = "OK";
        } else if (this.e == 2) {
            codeName = "BAD_CONFIG";
        } else {
            codeName = "null";
        }

        return "InstallationResponse{uri=" + this.a + ", fid=" + this.b + ", refreshToken=" + this.c + ", authToken=" + this.d + ", responseCode=" + codeName + "}";
    }
}
