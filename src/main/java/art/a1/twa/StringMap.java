/*
 * Raw HashMap subclass that adds no fields or behaviour.
 */
package art.a1.twa;

import java.util.HashMap;

public final class StringMap extends HashMap {
}
