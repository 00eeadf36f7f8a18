/*
 * A mutable value holder for one responsive-grid breakpoint. It keeps level and height level,
 * width and height values, column count, gutter, margin, two strings and two lists. It offers a
 * copy method and a one-line debug string.
 */
package grid.breakpoint;

import java.util.ArrayList;

public final class BreakPointInfo implements Cloneable {

    public int level;
    public int heightLevel;
    public int value;
    public int heightValue;
    public String adapter;
    public String reference;
    public ArrayList values;
    public ArrayList columnList;
    public int column;
    public int gutter;
    public int margin;
    public int columnValue;

    @Override
    public final BreakPointInfo clone() {
        try {
            // super.clone already makes a shallow copy of every field, so the assignments below
            // change nothing. The values and columnList lists stay shared, which means editing a
            // list through the copy also changes the original.
            BreakPointInfo result = (BreakPointInfo) super.clone();
            result.level = this.level;
            result.heightLevel = this.heightLevel;
            result.values = this.values;
            result.adapter = this.adapter;
            result.reference = this.reference;
            result.value = this.value;
            result.heightValue = this.heightValue;
            result.columnList = this.columnList;
            result.column = this.column;
            result.gutter = this.gutter;
            result.margin = this.margin;
            result.columnValue = this.columnValue;
            return result;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable.
            return this;
        }
    }

    @Override
    public final String toString() {
        return "BreakPoint{level=" + this.level + ", heightLevel=" + this.heightLevel + ", value=" + this.value + ", heightValue=" + this.heightValue + ", adapter=" + this.adapter + ", reference=" + this.reference + ", referenceComponentId=0, value=" + this.value + ", column=" + this.column + ", gutter=" + this.gutter + ", margin=" + this.margin + ", columnValue=0}";
    }
}
