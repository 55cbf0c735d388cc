/*
 * One unit of Aggregator's work stack: the Level to process and where its rows go.
 */
package com.pb.spectrum.common.aggregator;

/**
 * Pairs a RowContainer with a Level
 *
 */
class RowTask {
	RowContainer rowContainer;
	Level level;
	
	RowTask(RowContainer rowContainer, Level level) {
		this.rowContainer = rowContainer;
		this.level = level;
	}
	
	@Override
	public String toString() {
		return level.toString();
	}
}
