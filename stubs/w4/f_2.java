// Stand-in for kotlin.ranges.IntProgression (renamed Kotlin stdlib): a first, b last, c step.
package w4;

public final class f_2 {
    public final int a;
    public final int b;
    public final int c;

    public f_2(int start, int endInclusive, int step) {
        a = start;
        b = endInclusive;
        c = step;
    }
}
