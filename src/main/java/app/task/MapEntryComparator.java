/*
 * Raw Comparator for maps; any mode other than 0 uses the start ordering, and a value of another
 * type under either key fails with ClassCastException.
 */
package app.task;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Compares maps by their lower-cased "label" ({@code mode} 0) or by their "start" value.
 */
public final class MapEntryComparator implements Comparator {
    public final int mode;

    public MapEntryComparator(final int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(final Object leftValue, final Object rightValue) {
        switch (mode) {
            case 0: {
                final Map left = (Map) leftValue;
                final Map right = (Map) rightValue;
                // Locale.ROOT lower-casing makes "apple" sort before "Banana" on any device
                // locale; maps without a label sort before labelled ones, and two such maps
                // compare equal.
                final String leftLabel = left.get("label") == null
                        ? null : ((String) left.get("label")).toLowerCase(Locale.ROOT);
                final String rightLabel = right.get("label") == null
                        ? null : ((String) right.get("label")).toLowerCase(Locale.ROOT);
                return leftLabel == rightLabel ? 0 : leftLabel == null ? -1
                        : rightLabel == null ? 1 : leftLabel.compareTo(rightLabel);
            }

            default: {
                final Long leftStart = (Long) ((Map) leftValue).get("start");
                final Long rightStart = (Long) ((Map) rightValue).get("start");
                // Starts sort ascending, so a map starting at 100 precedes one at 250; the
                // reference check returns 0 when both values are the same object.
                return leftStart == rightStart ? 0 : leftStart.compareTo(rightStart);
            }
        }
    }
}
