package app.extras;

import java.util.ArrayList;

import app.misc.DeviceIdHelper;
import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;

/**
 * A holder told apart by kind: 7 a pool factory (source pool, value source, shared helper), 15 a
 * sheet dialog's content (view, layout params, title), 16 an input content's values before API 25
 * (content uri, description, link uri), 17 the builder of one grid breakpoint op, 18 a constraint
 * solver's variable cache.
 */
public final class AttrHolder {
    /**
     * Decides which of the fields below are in use; see the class comment.
     */
    public final int kind;
    public Object first;
    public Object second;
    public Object third;
    public Object contentView;
    public Object layoutParams;
    public Object title;
    public Object solverVariables;
    /** Kind 17: the op's breakpoint, column pair and child. */
    public Object info;
    public Object pair;
    public Object child;
    /** The vendor device-id service while its connection is bound (read by the Lenovo provider). */
    public binder.BinderInterface deviceIdService;

    public AttrHolder(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The boolean only selects this overload and changes nothing.
     */
    public AttrHolder(Object first, Object second, Object third, int kind, boolean unused) {
        this(first, second, third, kind);
    }

    /**
     * Leaves every field but kind null; the caller fills the ones its kind uses.
     */
    public AttrHolder(byte unused, int kind) {
        this.kind = kind;
    }

    /**
     * Kind 17 for a breakpoint level (1 min, 2 small, 4 medium, 8 large, 16 max): the level's width
     * limit, columns and margins, and height steps 480/920/2400 that map to 2/4/8.
     */
    public AttrHolder(int level) {
        this.kind = 17;
        BreakPointInfo breakPoint = new BreakPointInfo();
        breakPoint.level = level;
        // Every level starts at height level 2, the first entry of values.
        breakPoint.heightLevel = 2;
        breakPoint.values = new ArrayList<>();
        breakPoint.columnList = new ArrayList<>();
        breakPoint.values.add(2);
        breakPoint.values.add(4);
        breakPoint.values.add(8);
        // columnList and values pair by index, so both must keep the same length and order.
        breakPoint.columnList.add(480);
        breakPoint.columnList.add(920);
        breakPoint.columnList.add(2400);
        breakPoint.gutter = 8;
        // Any level other than 1, 2 or 4, such as 8, 16 or an unknown value, gets the large-screen
        // values.
        switch (level) {
            case 1:
                breakPoint.value = 200;
                breakPoint.column = 2;
                breakPoint.columnValue = 8;
                breakPoint.margin = 8;
                break;
            case 2:
                breakPoint.value = 524;
                breakPoint.column = 4;
                breakPoint.columnValue = app.responsive.grid.SmallScreenMargins.cardMargin;
                breakPoint.margin = app.responsive.grid.SmallScreenMargins.sideMargin;
                break;
            case 4:
                breakPoint.value = 920;
                breakPoint.column = 8;
                breakPoint.columnValue = app.responsive.grid.MediumScreenMargins.cardMargin;
                breakPoint.margin = app.responsive.grid.MediumScreenMargins.sideMargin;
                break;
            default:
                breakPoint.value = 2400;
                breakPoint.column = 12;
                breakPoint.columnValue = app.responsive.grid.LargeScreenMargins.cardMargin;
                breakPoint.margin = app.responsive.grid.LargeScreenMargins.sideMargin;
                break;
        }
        this.info = breakPoint;
        this.pair = new GridPair();
        // Always a new DeviceIdHelper of kind 9; build casts child back to that type.
        this.child = new DeviceIdHelper(9);
    }

    /** Kind 17: the op built from the breakpoint, pair and child. */
    public GridOp build() {
        // Each call makes a new op that shares this holder's objects. On a holder not built by the
        // level constructor, the op's fields are null.
        GridOp op = new GridOp();
        op.breakPoint = (BreakPointInfo) info;
        op.gridPair = (GridPair) pair;
        op.gridChild = (DeviceIdHelper) child;
        return op;
    }
}
