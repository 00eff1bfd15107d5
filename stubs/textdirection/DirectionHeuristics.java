// Stand-in for AndroidX TextDirectionHeuristicsCompat: its default (left-to-right) heuristic.
package textdirection;

import billing.client.BillingLogger;

public final class DirectionHeuristics {
    public static final BillingLogger defaultInstance = new BillingLogger(null, false);
}
