/*
 * A single function type whose behavior is chosen by kind, with each kind reading target as a
 * different type.
 */
package app.lambdas;

import g4.k;

import h0.c_2;

import h4.d_2;

import java.util.ArrayList;
import java.util.List;

import r4.l_2;

import s4.i_2;

import w4.f_2;

import z4.g_2;

public final class WrappedLambda extends i_2 implements l_2 {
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
        f_2 range = new f_2(startInclusive, endInclusive, 1);
        ArrayList collection = (ArrayList) this.target;
        List result = h4.h_2.G(collection, range);
        return result;
      case 1:
        b0.a_2 it2 = (b0.a_2) p1;
        var handler = (c_2) this.target;
        // The work is handed to the executor from handler.d(), and the call returns k.a at once.
        handler.d().execute(new h0.b_2(handler, it2, 0));
        return k.a;
      case 2:
        d_2 thisCollection = (d_2) this.target;
        // Printing a placeholder for the collection itself keeps a self-containing collection from
        // recursing endlessly while it is built into a string.
        return (p1 == thisCollection) ? "(this Collection)" : String.valueOf(p1);
      default:
        f_2 it3 = (f_2) p1;
        return g_2.W((String) this.target, it3);
    }
  }
}
