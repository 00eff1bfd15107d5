/*
 * Receives the result of an MultiLambda run: a ModuleHolder with the device id, or
 * ModuleError.fallback when it could not be read.
 */
package art.a1.twa;

public interface ConfigCallback {
    Object invoke(Object result);
}
