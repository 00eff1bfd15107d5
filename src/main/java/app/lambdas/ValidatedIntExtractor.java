/*
 * Reads a two-element list of pairs and returns the second pair's number as an Integer when
 * StringsKt.isBlank accepts the first string of both pairs, or null otherwise.
 */
package app.lambdas;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ValidatedIntExtractor extends Lambda<Object> implements Function1<Object, Object> {
  public static final ValidatedIntExtractor INSTANCE = new ValidatedIntExtractor(1);

  public ValidatedIntExtractor(int value) {
    super(value);
  }

  @Override
  public final Object invoke(Object o) {
    // A list with fewer than two elements, or with other element types, throws on get or on the
    // cast.
    List it = (List) o;
    String validator = (String) ((Pair) it.get(0)).getFirst();
    Pair extractorPair = (Pair) it.get(1);
    String extractor = (String) extractorPair.getFirst();
    int extractedValue = ((Number) extractorPair.getSecond()).intValue();
    return (StringsKt.isBlank(validator) && StringsKt.isBlank(extractor)) ? Integer.valueOf(extractedValue) : null;
  }

}
