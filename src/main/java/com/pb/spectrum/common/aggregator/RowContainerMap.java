package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;

/**
 * Add the row to a Map using the key as the name. Good if the output is a child of another map.
 */
public class RowContainerMap extends RowContainer {
	DataMap map;
	private String name;

	public RowContainerMap(DataMap map, String name) {
		super(null);
		this.map = map;
		this.name = name;
	}

	@Override
	public void set(Object row) {
		super.set(row);
		// Written at set time, replacing any earlier value under the same name.
		map.put(name, row);
	}

}
