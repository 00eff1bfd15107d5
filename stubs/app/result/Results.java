// Stand-in for kotlin.Result's helpers (renamed Kotlin stdlib): exceptionOrNull of an unboxed result.
package app.result;

public final class Results {
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
