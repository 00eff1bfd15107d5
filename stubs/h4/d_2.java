// Stand-in for kotlin.collections.AbstractCollection (renamed Kotlin stdlib).
package h4;

public abstract class d_2<E> extends kotlin.collections.AbstractCollection<E> {
}
