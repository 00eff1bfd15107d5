// Stand-in for kotlin.jvm.functions.Function1 (renamed Kotlin stdlib).
package r4;

public interface l_2 extends kotlin.jvm.functions.Function1<Object, Object> {
}
