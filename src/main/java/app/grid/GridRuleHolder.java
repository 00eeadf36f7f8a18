/*
 * Contract for objects that take a GridRule and filter breakpoints against it; the array form of
 * filterBreakPoint defaults to false.
 */
package app.grid;

import android.content.res.Configuration;

import app.responsive.grid.ResponsiveState;

public interface GridRuleHolder {
    void bindGridRule(GridRule gridRule);

    default boolean filterBreakPoint(int[] breakPoints, Configuration configuration, ResponsiveState responsiveState, Object object) {
        return false;
    }

    boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState responsiveState, Object object);

    GridRule getGridRule();
}
