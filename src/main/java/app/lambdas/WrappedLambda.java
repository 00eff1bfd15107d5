/*
 * A single function type whose behavior is chosen by kind, with each kind reading target as a
 * different type.
 */
package app.lambdas;

import h0.c_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class WrappedLambda extends Lambda<Object> implements Function1<Object, Object> {
  public final int kind;
  public final Object target;

  public WrappedLambda(int value, Object target) {
    super(1);
    this.kind = value;
    this.target = target;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (this.kind) {
      case 0:
        List it = (List) p1;
        // Both input ends are exclusive, so [2, 5] becomes the range 3 to 4.
        int startInclusive = ((Number) it.get(0)).intValue() + 1;         // it[0] + 1
        int endInclusive   = ((Number) it.get(1)).intValue() - 1;         // it[1] - 1
        IntRange range = new IntRange(startInclusive, endInclusive);
        ArrayList collection = (ArrayList) this.target;
        return CollectionsKt.slice(collection, range);
      case 1:
        b0.a_2 it2 = (b0.a_2) p1;
        var handler = (c_2) this.target;
        // The work is handed to the executor from handler.d(), and the call returns Unit at once.
        handler.d().execute(new h0.b_2(handler, it2, 0));
        return Unit.INSTANCE;
      case 2:
        AbstractCollection thisCollection = (AbstractCollection) this.target;
        // Printing a placeholder for the collection itself keeps a self-containing collection from
        // recursing endlessly while it is built into a string.
        return (p1 == thisCollection) ? "(this Collection)" : String.valueOf(p1);
      default:
        IntRange it3 = (IntRange) p1;
        return StringsKt.slice((String) this.target, it3);
    }
  }
}
