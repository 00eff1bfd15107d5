// Stand-in for kotlin.jvm.internal.Lambda (renamed Kotlin stdlib): ctor takes the arity.
package s4;

public abstract class i_2 extends kotlin.jvm.internal.Lambda<Object> {
    public i_2(int arity) {
        super(arity);
    }
}
