// Stand-in for kotlin.Result.Failure (renamed Kotlin stdlib): a result that holds an exception.
package app.result;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
