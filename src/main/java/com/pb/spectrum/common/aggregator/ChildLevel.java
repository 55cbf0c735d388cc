/*
 * A Level nested under a parent, found by its name in the parent's output row.
 */
package com.pb.spectrum.common.aggregator;

class ChildLevel extends Level {
	// name of child in parent
	String name;

	ChildLevel(String name, boolean isMap) {
		super(isMap);
		this.name = name;
	}

	ChildLevel(ChildLevel level) {
		super(level);
		name = level.name;
	}
	
	@Override
	public String toString() {
		return "Child:"+name;
	}
}
