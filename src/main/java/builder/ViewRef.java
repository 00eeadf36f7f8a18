package builder;

import app.extras.AttrHolder;
import app.grid.GridRule;

/**
 * Builds a grid view's GridRule from its attributes: the adapter, the reference and one op builder
 * per breakpoint level (min, small, medium, large, max).
 */
public final class ViewRef {
    public final GridRule rule = new GridRule();
    /**
     * Each level's flag is a distinct bit (1, 2, 4, 8, 16), so the levels can be OR-ed into one
     * mask.
     */
    public final AttrHolder minOpAttrHolder = new AttrHolder(1);
    public final AttrHolder smallOpAttrHolder = new AttrHolder(2);
    public final AttrHolder mediumOpAttrHolder = new AttrHolder(4);
    public final AttrHolder largeOpAttrHolder = new AttrHolder(8);
    public final AttrHolder maxOpAttrHolder = new AttrHolder(16);

    /** mode 1: width breakpoints only, 2: width and height. */
    public ViewRef(int mode) {
        // The mode is stored as given and is not checked.
        rule.mode = mode;
    }

    public void setAdapter(String adapter) {
        rule.adapter = adapter;
    }

    public void setReference(String reference) {
        rule.reference = reference;
    }
}
