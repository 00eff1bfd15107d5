// Stand-in for the Facebook SDK's Validate.notNull.
package support;

public final class ParameterChecks {
    public static void requireNonNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
