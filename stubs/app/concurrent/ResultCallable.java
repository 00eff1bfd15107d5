// Stand-in for a Firebase/Play-services measurement internal (callable whose result is posted to a consumer).
package app.concurrent;

public interface ResultCallable {
    Object call() throws Exception;
}
