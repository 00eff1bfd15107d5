// Stand-in for kotlin.jvm.internal.Ref.ObjectRef (renamed Kotlin stdlib): one mutable value.
package lang;

public final class ObjectHolder {
    public Object value;
}
