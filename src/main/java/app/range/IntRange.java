/*
 * Inclusive int range built on the progression base; every empty range equals every other empty
 * range and hashes to -1, and step is not compared.
 */
package app.range;

/**
 * IntRange表示包含首尾值的序列。
 */
public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override
    public boolean equals(Object other) {
        return other instanceof IntRange && (this.isEmpty() && ((IntRange) other).isEmpty() || this.first == ((IntRange) other).first && this.last == ((IntRange) other).last);
    }

    @Override
    public int hashCode() {
        // Example: 2..5 hashes to 31 * 2 + 5 = 67.
        return this.isEmpty() ? -1 : 31 * this.first + this.last;
    }

    @Override
    public boolean isEmpty() {
        // EMPTY, 1..0, is empty because first exceeds last.
        return this.first > this.last;
    }

    @Override
    public String toString() {
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
