package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.OutputPort;

/**
 * Output to a Dataflow OutputPort. Calls write on the OutputPort when committing
 */
public class RowContainerPort extends RowContainer {
	OutputPort port;
	public RowContainerPort(OutputPort port) {
		super(null);
		this.port = port;
	}
	
	@Override
	protected void doCommit() {
		// Each row is written at most once per set; rows must be DataMaps.
		port.write((DataMap)row);
	}
}
