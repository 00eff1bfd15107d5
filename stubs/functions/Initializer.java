// Stand-in for kotlin.jvm.functions.Function0 as a lazy initializer (renamed Kotlin stdlib).
package functions;

public interface Initializer extends kotlin.jvm.functions.Function0<Object> {
}
