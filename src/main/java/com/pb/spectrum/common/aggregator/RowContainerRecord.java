package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * A RowContainer that queues committed rows. The getRecord() function may be called whenever a row
 * is available to return the row.
 *
 */
public class RowContainerRecord extends RowContainer {
	private Queue<DataMap> queue = new LinkedList<>();
	
	public RowContainerRecord() {
		super(null);
	}

	@Override
	public void set(Object row) {
		if (!(row instanceof Map)) {
			throw new IllegalArgumentException("Row not instance of Map: " + row.getClass());
		}
		super.set(row);
	}

	@Override
    protected void doCommit() {
		// Records leave getRecord in commit order; the cast needs a DataMap.
		queue.add((DataMap) row);
	}

	public boolean isRecordAvailable() {
		return !queue.isEmpty();
	}

	public DataMap getRecord() {
		// Throws NoSuchElementException when empty; check isRecordAvailable first.
		return queue.remove();
	}

}
