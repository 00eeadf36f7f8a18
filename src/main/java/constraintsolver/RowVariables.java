/*
 * Stores one solver row's sparse coefficients as a singly linked list threaded through three
 * parallel arrays: variables holds variable ids, values the coefficients and next the index of the
 * following entry, starting from head. A new entry is linked after the last visited entry with a
 * smaller id, so an id-ordered list stays ordered. Slots are handed out in sequence through tail
 * until the arrays are used up; after that, slots freed by remove are reused, and the arrays
 * double when none is free. add, put and remove also update the SolverVariable's referenceCount
 * and its reference to the owning row. Ids are turned back into SolverVariable objects through the
 * solverVariables array of the AttrHolder.
 */
package constraintsolver;

import androidx.appcompat.app.z_2;

import app.extras.AttrHolder;

import text.StringUtils;

import java.util.Arrays;

// Row entries kept as a linked list over parallel arrays, ordered by variable id.
public final class RowVariables {
    /**
     * Current length of all three arrays; it starts at 8 and is doubled whenever an insertion
     * finds no usable slot.
     */
    public int capacity;
    public final AttrHolder cache;
    public int count;
    /**
     * Index of the first entry in link order, or -1 when the row has no entries.
     */
    public int head;
    public int[] next;
    /**
     * Becomes true once tail reaches the last index; from then on tail points at a slot freed by
     * remove rather than at the next unused slot.
     */
    public boolean full;
    public final SolverRow row;
    public int tail;
    /**
     * A -1 here marks a slot released by remove, which the slot search looks for.
     */
    public int[] variables;
    public float[] values;

    public RowVariables(SolverRow solverRow, AttrHolder appAttributes) {
        this.count = 0;
        this.capacity = 8;
        this.variables = new int[this.capacity];
        this.next = new int[this.capacity];
        this.values = new float[this.capacity];
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.row = solverRow;
        this.cache = appAttributes;
    }

    /**
     * Adds f to the variable's coefficient, or inserts it; any |f| below 0.001 is ignored, so
     * adding 0.0005 changes nothing.
     */
    public final void add(SolverVariable solverVariable, float f, boolean removeFromRow) {
        if (f > -0.001f && f < 0.001f) {
            return;
        }
        int index = this.head;
        // On an empty list the entry goes straight into slot 0 and becomes the whole list.
        if (index == -1) {
            this.head = 0;
            this.values[this.head] = f;
            this.variables[this.head] = solverVariable.id;
            this.next[this.head] = -1;
            solverVariable.referenceCount++;
            solverVariable.addReference(this.row);
            ++this.count;
            if (!this.full) {
                this.tail = index = this.tail + 1;
                if (index >= this.variables.length) {
                    this.full = true;
                    this.tail = this.variables.length - 1;
                }
            }
            return;
        }
        int previous = -1;
        int visited = 0;
        // The visited limit stops the walk after count entries even if stale links would lead
        // further.
        while (index != -1 && visited < this.count) {
            if (this.variables[index] == solverVariable.id) {
                float value = this.values[index] + f;
                // Sums this close to zero are snapped to 0: an existing 2.0 plus -1.9995 gives
                // 0.0005, which becomes 0 and unlinks the entry below.
                if (value > -0.001f && value < 0.001f) {
                    value = 0.0f;
                }
                this.values[index] = value;
                if (value == 0.0f) {
                    if (index == this.head) {
                        this.head = this.next[index];
                    } else {
                        this.next[previous] = this.next[index];
                    }
                    if (removeFromRow) {
                        solverVariable.removeReference(this.row);
                    }
                    if (this.full) {
                        this.tail = index;
                    }
                    solverVariable.referenceCount--;
                    --this.count;
                }
                return;
            }
            // Remembers the last entry with a smaller id so that the new entry can be spliced in
            // right after it.
            if (this.variables[index] < solverVariable.id) {
                previous = index;
            }
            index = this.next[index];
            ++visited;
        }
        // Before the arrays fill, the next sequential slot is tail + 1; after that, tail is reused
        // only if remove marked it -1, otherwise slot is pushed past the end to force a search or
        // growth.
        int slot = this.tail;
        if (this.full) {
            if (this.variables[slot] != -1) {
                slot = this.variables.length;
            }
        } else {
            ++slot;
        }
        // A full scan runs only when count shows a free slot must exist, and it takes the first
        // slot marked -1.
        if (slot >= this.variables.length && this.count < this.variables.length) {
            for (int i = 0; i < this.variables.length; ++i) {
                if (this.variables[i] != -1) continue;
                slot = i;
                break;
            }
        }
        // With no free slot the arrays double: 8 used slots give slot 8, capacity 16 and tail 7,
        // which the increment below moves to 8.
        if (slot >= this.variables.length) {
            slot = this.variables.length;
            this.capacity *= 2;
            this.full = false;
            this.tail = slot - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variables = Arrays.copyOf(this.variables, this.capacity);
            this.next = Arrays.copyOf(this.next, this.capacity);
        }
        this.variables[slot] = solverVariable.id;
        this.values[slot] = f;
        // Splices the entry after previous, or makes it the new head when no smaller id was seen.
        if (previous != -1) {
            this.next[slot] = this.next[previous];
            this.next[previous] = slot;
        } else {
            this.next[slot] = this.head;
            this.head = slot;
        }
        solverVariable.referenceCount++;
        solverVariable.addReference(this.row);
        ++this.count;
        if (!this.full) {
            ++this.tail;
        }
        if (this.tail >= this.variables.length) {
            this.full = true;
            this.tail = this.variables.length - 1;
        }
    }

    /**
     * Unregisters the row from every linked variable, then resets head, tail, full and count;
     * array contents stay but become unreachable.
     */
    public final void clear() {
        int index = this.head;
        for (int i = 0; index != -1 && i < this.count; ++i) {
            // The stored id is an index into the cached SolverVariable array; null slots are
            // skipped.
            SolverVariable solverVariable = ((SolverVariable[]) this.cache.solverVariables)[this.variables[index]];
            if (solverVariable != null) {
                solverVariable.removeReference(this.row);
            }
            index = this.next[index];
        }
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.count = 0;
    }

    /**
     * Linear walk from head; a variable that is not in the row reads as 0.
     */
    public final float get(SolverVariable solverVariable) {
        int index = this.head;
        for (int i = 0; index != -1 && i < this.count; ++i) {
            if (this.variables[index] == solverVariable.id) {
                return this.values[index];
            }
            index = this.next[index];
        }
        return 0.0f;
    }

    public final int size() {
        return this.count;
    }

    @Override
    public final String toString() {
        int index = this.head;
        String string = "";
        for (int i = 0; index != -1 && i < this.count; ++i) {
            string = StringUtils.newBuilder(StringUtils.newBuilder(z_2.k(string, " -> ")).append(this.values[index]).append(" : ").toString()).append(((SolverVariable[]) this.cache.solverVariables)[this.variables[index]])
                    .toString();
            index = this.next[index];
        }
        return string;
    }

    /**
     * Returns the entry at a 0-based position in link order, or null past the end; each call walks
     * from head, so looping over every position is quadratic.
     */
    public final SolverVariable getVariable(int position) {
        int index = this.head;
        for (int i = 0; index != -1 && i < this.count; ++i) {
            if (i == position) {
                return ((SolverVariable[]) this.cache.solverVariables)[this.variables[index]];
            }
            index = this.next[index];
        }
        return null;
    }

    public final float getVariableValue(int position) {
        int index = this.head;
        for (int i = 0; index != -1 && i < this.count; ++i) {
            if (i == position) {
                return this.values[index];
            }
            index = this.next[index];
        }
        return 0.0f;
    }

    /**
     * Sets rather than adds: a zero removes the entry, an existing entry has its value overwritten
     * without touching references, and a new one is inserted exactly as in add.
     */
    public final void put(SolverVariable solverVariable, float f) {
        if (f == 0.0f) {
            this.remove(solverVariable, true);
            return;
        }
        int index = this.head;
        if (index == -1) {
            this.head = 0;
            this.values[this.head] = f;
            this.variables[this.head] = solverVariable.id;
            this.next[this.head] = -1;
            solverVariable.referenceCount++;
            solverVariable.addReference(this.row);
            ++this.count;
            if (!this.full) {
                this.tail = index = this.tail + 1;
                if (index >= this.variables.length) {
                    this.full = true;
                    this.tail = this.variables.length - 1;
                }
            }
            return;
        }
        int previous = -1;
        int visited = 0;
        while (index != -1 && visited < this.count) {
            if (this.variables[index] == solverVariable.id) {
                this.values[index] = f;
                return;
            }
            if (this.variables[index] < solverVariable.id) {
                previous = index;
            }
            index = this.next[index];
            ++visited;
        }
        int slot = this.tail;
        if (this.full) {
            if (this.variables[slot] != -1) {
                slot = this.variables.length;
            }
        } else {
            ++slot;
        }
        if (slot >= this.variables.length && this.count < this.variables.length) {
            for (int i = 0; i < this.variables.length; ++i) {
                if (this.variables[i] != -1) continue;
                slot = i;
                break;
            }
        }
        if (slot >= this.variables.length) {
            slot = this.variables.length;
            this.capacity *= 2;
            this.full = false;
            this.tail = slot - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variables = Arrays.copyOf(this.variables, this.capacity);
            this.next = Arrays.copyOf(this.next, this.capacity);
        }
        this.variables[slot] = solverVariable.id;
        this.values[slot] = f;
        if (previous != -1) {
            this.next[slot] = this.next[previous];
            this.next[previous] = slot;
        } else {
            this.next[slot] = this.head;
            this.head = slot;
        }
        solverVariable.referenceCount++;
        solverVariable.addReference(this.row);
        ++this.count;
        if (!this.full) {
            ++this.tail;
        }
        // Unlike add, put also marks the arrays full as soon as count reaches their length.
        if (this.count >= this.variables.length) {
            this.full = true;
        }
        if (this.tail >= this.variables.length) {
            this.full = true;
            this.tail = this.variables.length - 1;
        }
    }

    /**
     * Unlinks the matching entry and returns its coefficient, or 0 when absent; referenceCount is
     * decremented either way, while removeFromRow controls whether the row is also removed from
     * the variable's references.
     */
    public final float remove(SolverVariable solverVariable, boolean removeFromRow) {
        int index = this.head;
        if (index != -1) {
            int visited = 0;
            int previous = -1;
            while (index != -1 && visited < this.count) {
                if (this.variables[index] == solverVariable.id) {
                    if (index == this.head) {
                        this.head = this.next[index];
                    } else {
                        this.next[previous] = this.next[index];
                    }
                    if (removeFromRow) {
                        solverVariable.removeReference(this.row);
                    }
                    solverVariable.referenceCount--;
                    --this.count;
                    // Marking the slot -1 lets later insertions find and reuse it.
                    this.variables[index] = -1;
                    // Once the arrays are full, pointing tail here makes this slot the first
                    // candidate for the next insertion.
                    if (this.full) {
                        this.tail = index;
                    }
                    return this.values[index];
                }
                int following = this.next[index];
                ++visited;
                previous = index;
                index = following;
            }
        }
        return 0.0f;
    }
}
