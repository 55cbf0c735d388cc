package com.pb.spectrum.common.aggregator;

/**
 * Base class that holds a row. The row may then be commit(). depending on the implementation,
 * the commit may be to a DataMap object that is being held, any Iterable (including Lists) or even calling output() on
 * an OutputPort.
 */
public abstract class RowContainer {
    protected Object row;
    protected boolean committed = false;

    protected RowContainer(Object row) {
        this.row = row;
    }

    /**
     * Changes the current row. This will mark a commit as necessary
     */
    public void set(Object row) {
        // Subclasses overriding set must call this so the next commit outputs the new row.
        this.row = row;
        this.committed = false;
    }

    /**
     * Perform the actual output of the data inside this row. Should do nothing if this row has already been committed
     */
    void commit() {
        // A null row is never output but still marks the container committed; commit repeats
        // nothing until the next set.
        if (!committed && row != null) {
            doCommit();
        }
        committed = true;
    }

    /**
     * Override this function if your RowContainer actually needs to perform some action on commit. Be default, it will
     * do nothing
     */
    protected void doCommit() {
    }
}
