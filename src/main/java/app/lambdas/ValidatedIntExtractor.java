/*
 * Reads a two-element list of pairs and returns the second pair's number as an Integer when g_2.M
 * accepts the first string of both pairs, or null otherwise.
 */
package app.lambdas;

import g4.e_2;

import java.util.List;

import r4.l_2;

import s4.i_2;

import z4.g_2;

public final class ValidatedIntExtractor extends i_2 implements l_2 {
  public static final ValidatedIntExtractor INSTANCE = new ValidatedIntExtractor(1);

  public ValidatedIntExtractor(int value) {
    super(value);
  }

  @Override
  public final Object invoke(Object o) {
    // A list with fewer than two elements, or with other element types, throws on get or on the
    // cast.
    List it = (List) o;
    String validator = (String) ((e_2) it.get(0)).a;
    e_2 extractorPair = (e_2) it.get(1);
    String extractor = (String) extractorPair.a;
    int extractedValue = ((Number) extractorPair.b).intValue();
    return (g_2.M(validator) && g_2.M(extractor)) ? Integer.valueOf(extractedValue) : null;
  }

}
