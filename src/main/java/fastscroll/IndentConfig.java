/*
 * Declares indent settings read and written by a component: a custom default indent, fold-page
 * margin, grid indent, offset and indent type, plus card-style and split-screen flags and a nested
 * helper.
 */
package fastscroll;

public interface IndentConfig {
    int getCustomDefaultIndent();

    int getFoldPageMargin();

    int getGridIndent();

    IndentConfig getIndentHelper();

    int getIndentType();

    int getOffset();

    Object getVGridDelegate();

    void setCardStyle(boolean cardStyle);

    void setCustomDefaultIndent(int indent);

    void setFoldPageMargin(int margin);

    void setGridIndent(boolean gridIndent);

    void setIndentType(int indentType);

    void setLeftSplitScreen(boolean leftSplitScreen);

    void setOffset(int offset);

    void setSplitScreen(boolean splitScreen);
}
