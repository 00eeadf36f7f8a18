/*
 * Lets a class satisfy GridContainer by pointing at another one: every default method passes its
 * call and arguments unchanged to whatever getGridContainer returns, and hands back that object's
 * result. The delegate holds no state, so all settings and readings live in the target container.
 */
package app.responsive.grid;

import app.grid.GridRuleProvider;

/** @noinspection all*/
public interface GridContainerDelegate extends GridContainer, GridRuleProvider {

    /**
     * Every forwarding method calls this afresh, so the target may change between calls. A null
     * return makes any forwarded call throw NullPointerException. Returning this without
     * overriding the forwarded methods makes them call themselves until the stack overflows.
     */
    @Override
    GridContainer getGridContainer();

    @Override
    default void setGridIndentListener(GridIndentListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    @Override
    default void setGridIndent(boolean use) {
        getGridContainer().setGridIndent(use);
    }

    @Override
    default void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    @Override
    default int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    default void setCustomDefaultIndent(int indent) {
        getGridContainer().setCustomDefaultIndent(indent);
    }

    @Override
    default int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override
    default void setIndentType(int type) {
        getGridContainer().setIndentType(type);
    }

    @Override
    default int getIndentType() {
        return getGridContainer().getIndentType();
    }

    /**
     * The indent is whatever the target reports; nothing here derives or caches it.
     */
    @Override
    default int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    default int getCalculateBarHeight() {
        return getGridContainer().getCalculateBarHeight();
    }

    @Override
    default ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    /**
     * A state set here is read back by getResponsiveState only while getGridContainer keeps
     * returning the same target.
     */
    @Override
    default void setCustomResponsiveState(ResponsiveState responsiveState) {
        getGridContainer().setCustomResponsiveState(responsiveState);
    }

    @Override
    default void setUseDisplayCutout(boolean use) {
        getGridContainer().setUseDisplayCutout(use);
    }

    @Override
    default boolean getIsDisplayCutout() {
        return getGridContainer().getIsDisplayCutout();
    }

    @Override
    default void setIndentStyle(int type) {
        getGridContainer().setIndentStyle(type);
    }

    @Override
    default void setFullColumn(boolean fullColumn) {
        getGridContainer().setFullColumn(fullColumn);
    }

    @Override
    default void setCardStyle(boolean cardStyle) {
        getGridContainer().setCardStyle(cardStyle);
    }

    @Override
    default ResponsiveStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    /**
     * isLeftSplitScreen asks the same target, so both calls must reach one container for the flag
     * to round-trip.
     */
    @Override
    default void setLeftSplitScreen(boolean leftSplit) {
        getGridContainer().setLeftSplitScreen(leftSplit);
    }

    @Override
    default boolean isLeftSplitScreen() {
        return getGridContainer().isLeftSplitScreen();
    }

    @Override
    default void setSplitScreen(boolean useFold) {
        getGridContainer().setSplitScreen(useFold);
    }

    @Override
    default void setFoldPageMargin(int offset) {
        getGridContainer().setFoldPageMargin(offset);
    }

    @Override
    default int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }
}
