package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Executes the aggregation using the specified input rows, the output schema (Level) and the RowContainer.
 */
public class Aggregator implements AutoCloseable {
	private final DataMapFactory dataMapFactory;
	/**
	 * Used as a stack: tasks are pushed and popped at the front, so levels are processed depth
	 * first.
	 */
	private final LinkedList<RowTask> tasks = new LinkedList<>();
	private final RowTask rootTask;
    private final RowContainer rowContainer;

	public Aggregator(DataMapFactory dataMapFactory, RowContainer rowContainer, Level rootLevel) {
		this.dataMapFactory = dataMapFactory;
        this.rowContainer = rowContainer;
		this.rootTask = new RowTask(rowContainer, rootLevel);
		// A record cached by an earlier aggregation on this Level must not be continued.
		rootLevel.row = null;
	}

    public void aggregate(DataMap inputRow) {
        // Example: root field id with list child items holding field sku; inputs {id:1,sku:a},
        // {id:1,sku:b}, {id:2,sku:c} queue {id:1, items:[a, b]} when the third row arrives.
        tasks.addFirst(rootTask);
        while(!tasks.isEmpty()) {
            // get next task and data (DataMap)
            final RowTask rowTask = tasks.removeFirst();
            final Level level = rowTask.level;
            final RowContainer rowContainer = rowTask.rowContainer;

            // Scalar levels store only the first field's value, so they need at least one field;
            // each input row stores one value.
            if (!level.isMap) {
                // Currently only lists of maps work with this
                rowContainer.set(inputRow.get(level.fields.get(0).input));
                rowContainer.commit();
            } else {
                // If we aren't pointing to nextOutputRow, we need to commit and update the row field
                final DataMap nextOutputRow = getNextRow(dataMapFactory, inputRow, level);
                // Reference comparison: a reused row is the same object as the cached one.
                if (level.row != nextOutputRow) {
                    // Commits the previous row before replacing it; for the root this queues the
                    // finished record.
                    rowContainer.commit();
                    rowContainer.set(nextOutputRow);
                    // if this row is new, then anything below also needs to be new
                    clearChildRows(level);
                    level.row = nextOutputRow;
                }
                for (ChildLevel child : level.children) {
                    if (child.isList) {
                        List<Object> list = getList(nextOutputRow, child.name);
                        // Only the last list element is a match candidate, so equal groups merge
                        // only when consecutive.
                        child.row = getCurrentRow(list, child);
                        tasks.addFirst(new RowTask(new RowContainerField(list), child));
                    } else {
                        tasks.addFirst(new RowTask(new RowContainerMap(nextOutputRow, child.name), child));
                    }
                }
            }
        }
    }

    /**
     * Recursively resets level.row to null for a level and its children.
     */
    private static void clearChildRows(Level level) {
        for (ChildLevel child : level.children) {
            child.row = null;
            clearChildRows(child);
        }
    }

    /**
     * Find the current row for a list. If using a list of maps, this returns the last element.
     */
    private static DataMap getCurrentRow(List<Object> list, ChildLevel mappingLevel) {
        return mappingLevel.isMap && list.size() > 0 ? (DataMap) list.get(list.size() - 1) : null;
    }

    /**
     * Find the row correct for the next input row. This is either the cached row of the level, if it still matches,
     * or a newly created row.
     *
     * @param dataMapFactory the factory to be used to create new DataMaps
     * @param inputRow       The Map representing the current input row
     * @param level          The Level struct
     * @return A DataMap representing an existing matching output row or a new row NOTE: Any map returned by this
     * function should never be one that was already in the input stream.
     */
    private static DataMap getNextRow(DataMapFactory dataMapFactory, final DataMap inputRow, Level level) {
        DataMap actualOutputRow = null;

        // Is the cached matching row still valid?
        if (level.row != null && !level.children.isEmpty() && doRowsMatch(inputRow, level.row, level)) {
            actualOutputRow = level.row;
        } else {
            actualOutputRow = dataMapFactory.create();
            for(Field field : level.fields) {
                // A field is skipped only when outputNulls is false and the key is absent; a
                // present null value is still copied.
                if(field.outputNulls||inputRow.containsKey(field.input)) {
                    actualOutputRow.put(field.output, inputRow.get(field.input));
                }
            }
        }
        return actualOutputRow;
    }

    /**
     * From the parent output row, retrieve the specified list using the list name
     *
     * @param outputRow the parent output row
     * @param fieldName the name of the list-field in the parent output row
     * @return the named list from the parent output row, created if absent
     */
    @SuppressWarnings("unchecked")
    private static List<Object> getList(DataMap outputRow, String fieldName) {
        // A value under this name that is not a List fails with ClassCastException.
        List<Object> outputList = (List<Object>) outputRow.get(fieldName);
        if (outputList == null) {
            outputList = new LinkedList<Object>();
            outputRow.put(fieldName, outputList);
        }
        return outputList;
    }

    /**
     * Recurse through the Level struct to determine if the rows match OR if the output row contains a the
     * sub-objects already
     * <p>
     * This might be faster if it wasn't recursive
     *
     * @param inputRow  The input row Map
     * @param outputRow the output row DataMap
     * @param level     The current Level
     * @return true if the fields match and every non-list child exists in the output row and matches as well
     */
    private static boolean doRowsMatch(final DataMap inputRow, final DataMap outputRow, final Level level) {
        for (Field field : level.fields) {
            // Two null values count as equal.
            if (!Objects.equals(inputRow.get(field.input), outputRow.get(field.output))) {
                return false;
            }
        }
        for (ChildLevel childLevel : level.children) {
            // if this is a list, it takes statistics to determine if is matches, so assume it does
            if (!childLevel.isList) {
                Object outputChild = outputRow.get(childLevel.name);
                // A non-list child not yet present means the cached row cannot hold this input.
                if (outputChild == null) {
                    return false;
                } else if (!doRowsMatch(inputRow, (DataMap) outputChild, childLevel)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Implements the AutoCloseable interface. Commits the last row in the rowContainer, any output remaining.
     */
    @Override
    public void close() {
        // Only the root container is committed here; child containers write on set and need no
        // commit.
        rowContainer.commit();
    }

}
