/*
 * Represents one linear row of the solver: an optional pivotVariable, a constant and the
 * coefficients held in rowVariables, which is created with this row as its owner. The create
 * methods fill a row with ±1 coefficients and a margin, pivot solves the row for a chosen
 * variable, and addRow substitutes another row's definition for that row's pivot.
 * pickPivotCandidate picks the variable to pivot on. When addRow (only for a pivoted row) or
 * removeVariable leaves no coefficients, the row sets empty and marks the SolverSystem as changed.
 */
package constraintsolver;

import androidx.appcompat.app.z_2;

import app.extras.AttrHolder;

import androidx.constraintlayout.core.SolverVariable$Type;

import text.StringUtils;

import java.util.ArrayList;

public class SolverRow {
    public SolverVariable pivotVariable = null;
    public float constant = 0.0f;
    public final ArrayList variables = new ArrayList();
    public boolean empty = false;
    public final RowVariables rowVariables;

    public SolverRow(AttrHolder appAttributes) {
        this.rowVariables = new RowVariables(this, appAttributes);
    }

    /**
     * Substitutes solverRow's definition for its pivot: if this row has 2 for x and solverRow has
     * pivot x, constant 3 and 1 for y, x is dropped, y gains 2 × 1 = 2 and the constant grows by 2
     * × 3 = 6. If the pivot is absent, f is 0 and add skips every term.
     */
    public void addRow(SolverSystem solverSystem, SolverRow solverRow, boolean removeFromRow) {
        float f = this.rowVariables.get(solverRow.pivotVariable);
        this.rowVariables.remove(solverRow.pivotVariable, removeFromRow);
        RowVariables rowVariables = solverRow.rowVariables;
        int size = rowVariables.size();
        for (int i = 0; i < size; ++i) {
            SolverVariable solverVariable = rowVariables.getVariable(i);
            this.rowVariables.add(solverVariable, rowVariables.get(solverVariable) * f, removeFromRow);
        }
        this.constant += solverRow.constant * f;
        if (removeFromRow) {
            // removeFromRow also detaches this row from the substituted pivot variable.
            solverRow.pivotVariable.removeReference(this);
        }
        if (this.pivotVariable != null && this.rowVariables.size() == 0) {
            this.empty = true;
            solverSystem.changed = true;
        }
    }

    /**
     * Writes -1, +1, +1 for the three variables with the constant set to |margin|; a negative
     * margin flips every sign, so a margin of -5 gives constant 5 and +1, -1, -1. A zero margin
     * leaves the constant unchanged.
     */
    public final void createRowGreaterThan(SolverVariable solverVariable, SolverVariable solverVariable2, SolverVariable solverVariable3, int margin) {
        boolean negated = false;
        if (margin != 0) {
            if (margin < 0) {
                margin = - margin;
                negated = true;
            }
            this.constant = margin;
        }
        if (!negated) {
            this.rowVariables.put(solverVariable, -1.0f);
            this.rowVariables.put(solverVariable2, 1.0f);
            this.rowVariables.put(solverVariable3, 1.0f);
            return;
        }
        this.rowVariables.put(solverVariable, 1.0f);
        this.rowVariables.put(solverVariable2, -1.0f);
        this.rowVariables.put(solverVariable3, -1.0f);
    }

    /**
     * Same layout as createRowGreaterThan except that the third variable takes the first one's
     * sign: -1, +1, -1, or +1, -1, +1 for a negative margin.
     */
    public final void createRowLowerThan(SolverVariable solverVariable, SolverVariable solverVariable2, SolverVariable solverVariable3, int margin) {
        boolean negated = false;
        if (margin != 0) {
            if (margin < 0) {
                margin = - margin;
                negated = true;
            }
            this.constant = margin;
        }
        if (!negated) {
            this.rowVariables.put(solverVariable, -1.0f);
            this.rowVariables.put(solverVariable2, 1.0f);
            this.rowVariables.put(solverVariable3, -1.0f);
            return;
        }
        this.rowVariables.put(solverVariable, 1.0f);
        this.rowVariables.put(solverVariable2, -1.0f);
        this.rowVariables.put(solverVariable3, 1.0f);
    }

    /**
     * Asks the system for two new variables of the given strength and enters them as +1 and -1;
     * the constant is left alone.
     */
    public final void createRowSingle(SolverSystem solverSystem, int strength) {
        SolverVariable solverVariable = solverSystem.createVariable(strength);
        this.rowVariables.put(solverVariable, 1.0f);
        SolverVariable solverVariable2 = solverSystem.createVariable(strength);
        this.rowVariables.put(solverVariable2, -1.0f);
    }

    public SolverVariable getPivotCandidate(boolean[] skipped) {
        return this.pickPivotCandidate(skipped, null);
    }

    /**
     * Requires all three parts to be clear; this is separate from the empty field, which only
     * addRow and removeVariable set.
     */
    public boolean isEmpty() {
        return this.pivotVariable == null && this.constant == 0.0f && this.rowVariables.size() == 0;
    }

    // Picks the slack or error variable with the most negative coefficient.
    public final SolverVariable pickPivotCandidate(boolean[] skipped, SolverVariable excluded) {
        int size = this.rowVariables.size();
        SolverVariable candidate = null;
        float f = 0.0f;
        for (int i = 0; i < size; ++i) {
            float value = this.rowVariables.getVariableValue(i);
            if (value < 0.0f) {
                SolverVariable solverVariable = this.rowVariables.getVariable(i);
                // skipped is indexed by variable id and must cover every id in the row; excluded
                // rules out one more variable.
                if ((skipped == null || !skipped[solverVariable.id]) && solverVariable != excluded) {
                    SolverVariable$Type type = solverVariable.type;
                    // The strict comparison keeps the first of equal values; with -2 and -3 the -3
                    // variable wins, and a row with no negative slack or error coefficient returns
                    // null.
                    if ((type == SolverVariable$Type.SLACK || type == SolverVariable$Type.ERROR) && value < f) {
                        f = value;
                        candidate = solverVariable;
                    }
                }
            }
        }
        return candidate;
    }

    /**
     * Solves the row for solverVariable: its coefficient c is removed, and the constant and every
     * remaining coefficient are divided by f = -c. For example, c = -2 gives f = 2, turning
     * constant 6 into 3 and a coefficient of 4 into 2.
     */
    public final void pivot(SolverVariable solverVariable) {
        SolverVariable previous = this.pivotVariable;
        if (previous != null) {
            // The previous pivot goes back among the coefficients as -1 and has its pivotIndex
            // reset before the new variable is solved for.
            this.rowVariables.put(previous, -1.0f);
            this.pivotVariable.pivotIndex = -1;
            this.pivotVariable = null;
        }
        float f = this.rowVariables.remove(solverVariable, true) * -1.0f;
        this.pivotVariable = solverVariable;
        // With f equal to 1, dividing would change nothing, so scaling is skipped.
        if (f == 1.0f) {
            return;
        }
        this.constant /= f;
        RowVariables rowVariables = this.rowVariables;
        int index = rowVariables.head;
        // Walks the raw arrays of rowVariables to scale each value in place.
        for (int i = 0; index != -1 && i < rowVariables.count; ++i) {
            rowVariables.values[index] /= f;
            index = rowVariables.next[index];
        }
    }

    /**
     * Only restricted variables are folded out: their value times their coefficient moves into the
     * constant (value 10 at coefficient 0.5 adds 5) and the entry is dropped; other variables
     * leave the row as it is.
     */
    public final void removeVariable(SolverSystem solverSystem, SolverVariable solverVariable, boolean removeFromRow) {
        if (solverVariable.restricted) {
            float f = this.rowVariables.get(solverVariable);
            this.constant += solverVariable.value * f;
            this.rowVariables.remove(solverVariable, removeFromRow);
            if (removeFromRow) {
                solverVariable.removeReference(this);
            }
            if (this.rowVariables.size() == 0) {
                this.empty = true;
                solverSystem.changed = true;
            }
        }
    }

    @Override
    public String toString() {
        // Picks a '- ' prefix for a negative first term and ' + ' or ' - ' separators for later
        // ones, prints magnitudes, omits a coefficient of exactly 1 and falls back to 0.0 when
        // neither a constant nor a term was written.
        String string = z_2.k(this.pivotVariable == null ? "0" : "" + this.pivotVariable, " = ");
        boolean hasTerm = false;
        if (this.constant != 0.0f) {
            string = StringUtils.newBuilder(string).append(this.constant).toString();
            hasTerm = true;
        }
        int size = this.rowVariables.size();
        for (int i = 0; i < size; ++i) {
            SolverVariable solverVariable = this.rowVariables.getVariable(i);
            if (solverVariable == null) continue;
            float f = this.rowVariables.getVariableValue(i);
            if (f == 0.0f) continue;
            String variableName = solverVariable.toString();
            if (!hasTerm) {
                if (f < 0.0f) {
                    string = z_2.k(string, "- ");
                    f *= -1.0f;
                }
            } else if (f > 0.0f) {
                string = z_2.k(string, " + ");
            } else {
                string = z_2.k(string, " - ");
                f *= -1.0f;
            }
            if (f == 1.0f) {
                string = z_2.k(string, variableName);
            } else {
                string = new StringBuilder(string).append(f).append(" ").append(variableName).toString();
            }
            hasTerm = true;
        }
        if (!hasTerm) {
            string = z_2.k(string, "0.0");
        }
        return string;
    }
}
