/*
 * Contract for a container laid out on the responsive grid. Callers turn grid indentation on or
 * off and set its type, style and custom default, a user offset, display-cutout use, full-column
 * and card styles, split-screen flags and a fold page margin. They can read back the indent, bar
 * height, responsive state and the ResponsiveStateManager behind it.
 */
package app.responsive.grid;

import app.grid.GridRuleHolder;

public interface GridContainer extends GridRuleHolder {

    /**
     * State listener
     */
    void setGridIndentListener(GridIndentListener listener);

    void setGridIndent(boolean use);

    /**
     * 兼容用户设置的边界
     *
     */
    void setOffset(int offset);

    int getOffset();

    void setCustomDefaultIndent(int indent);

    int getCustomDefaultIndent();

    /**
     * 设置 GridIndent 类型
     *
     */
    void setIndentType(int type);
    int getIndentType();

    int getGridIndent();

    int getCalculateBarHeight();

    ResponsiveState getResponsiveState();

    /**
     * 设置自定义响应式布局规则状态
     */
    void setCustomResponsiveState(ResponsiveState responsiveState);


    void setUseDisplayCutout(boolean use);

    boolean getIsDisplayCutout();


    void setIndentStyle(int type);

    void setFullColumn(boolean fullColumn);

    /**
     * 是否是卡片样式
     */
    void setCardStyle(boolean cardStyle);

    ResponsiveStateManager getBaseStateManager();

    /**
     * 如果是左分屏，设置该状态
     */
    void setLeftSplitScreen(boolean leftSplit);

    /**
     * 记录左分屏状态
     */
    boolean isLeftSplitScreen();

    /**
     * 是否使用fold分屏大小判断
     */
    void setSplitScreen(boolean useFold);

    void setFoldPageMargin(int offset);

    int getFoldPageMargin();
}
