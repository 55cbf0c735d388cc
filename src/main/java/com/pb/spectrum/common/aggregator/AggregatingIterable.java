package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A task that can take any Iterable/Iterator and using the dcg Row API, de-normalize the schema and
 * return the results.
 */
public class AggregatingIterable implements Iterable<Object> {
    private DataMapFactory dataMapFactory;
	private final Aggregator aggregator;
    private final Iterator<? extends Map> inputIterator;            // iterator of incoming rows
    private final RowContainerRecord rowContainer;                // RowContainer used by aggregator to store rows. No calls
                                                                // to output

    public AggregatingIterable(DataMapFactory dataMapFactory, Iterator<? extends Map> inputIterator, Level outputSchema) {
        this.dataMapFactory = dataMapFactory;
		this.inputIterator = inputIterator;
        rowContainer = new RowContainerRecord();
        aggregator = new Aggregator(dataMapFactory, rowContainer, outputSchema);
    }

    private DataMap nextDataMap() {
        Map map = inputIterator.next();
        // Input maps that are already DataMaps are aggregated in place; any other Map is converted
        // through the factory first.
        return map instanceof DataMap ? (DataMap) map : dataMapFactory.create(map);
    }

    /**
     * Implements Iterable
     */
    @Override
    public Iterator<Object> iterator() {
		// Every iterator from this method shares the one input iterator, aggregator and queue, and
		// reads one record ahead when created.
		return new Iterator<Object>() {
			// The first record is read ahead; null means no records remain.
			DataMap next = readNext();

			/**
			 * Implements the Iterator interface
			 */
			@Override
			public boolean hasNext() {
				return next != null;
			}

			/**
			 * Implements the Iterator interface
			 */
			@Override
			public DataMap next() {
				if (next == null) {
					throw new NoSuchElementException();
				} else {
					final DataMap current = next;
					next = readNext();
					return current;
				}
			}

			private DataMap readNext() {
				// continue to read incoming rows until all rows are read OR a row is available
				while (!rowContainer.isRecordAvailable() && inputIterator.hasNext()) {
					// An input row yields a record only once the next root row starts, so one
					// record may consume several input rows.
					aggregator.aggregate(nextDataMap());
				}
				// input exhausted: finalize the aggregation
				if (!inputIterator.hasNext()) {
					// Close commits the pending root row; later calls queue nothing more because
					// commit does nothing until the next set.
					aggregator.close();
				}
				return rowContainer.isRecordAvailable() ? rowContainer.getRecord() : null;
			}
		};
	}

}
