// Stand-in for Google Play services' Task implementation: a completed result or failure.
package taskimpl;

public class SimpleTask {
    public Object result;
    private Exception failure;

    public void setFailure(Exception e) {
        failure = e;
    }

    public <X extends Throwable> Object getResultOrThrow(Class<X> type) throws X {
        if (failure == null) {
            return result;
        }
        if (type.isInstance(failure)) {
            throw type.cast(failure);
        }
        throw new RuntimeException(failure);
    }
}
