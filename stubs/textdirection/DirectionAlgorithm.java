// Stand-in for AndroidX TextDirectionHeuristicsCompat's direction algorithm.
package textdirection;

public interface DirectionAlgorithm {
}
