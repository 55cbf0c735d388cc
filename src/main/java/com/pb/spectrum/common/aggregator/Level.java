package com.pb.spectrum.common.aggregator;

import com.g1.dcg.stage.DataMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-aggregation state in row, so a Level tree serves one Aggregator at a time.
 */
public class Level {
	// fields of the parent node
	List<Field> fields = new ArrayList<>();
	// children of the parent node
	List<ChildLevel> children = new ArrayList<>();
	// Otherwise a scalar value
	boolean isMap;
	// Should the objects in this Level be joined as a list
	boolean isList = true;
	
	// these fields contain data for the current row. They make certain the row is already assigned.
	// They also keep track of which row is currently being worked with.
	
	// matching row
	DataMap row = null;
	
	public Level(boolean isMap) {
		this.isMap = isMap;
	}

    /**
     * Children and their flags are deep-copied and row starts null, but the fields list is shared
     * with the source.
     */
    public Level(Level level) {
        this.fields = level.fields;
        this.children = new ArrayList<ChildLevel>(level.children.size());
        for (ChildLevel child : level.children) {
            children.add(new ChildLevel(child));
        }
        this.isMap = level.isMap;
        this.isList = level.isList;
    }

	public void addField(String field, String outputField) {
        fields.add(new Field(field, outputField));
	}
	
	public void addField(String field, String outputField, boolean outputNulls) {
		fields.add(new Field(field, outputField, outputNulls));
	}

	public Level addChild(String name, boolean isMap) {
		return addChild(name, isMap, true);
	}

	/**
	 * Names must be unique among siblings; isList is read only for child levels.
	 */
	public Level addChild(String name, boolean isMap, boolean isList) {
		if (getChild(name) != null) {
			throw new IllegalArgumentException("Child already exists with name " + name);
		}
		ChildLevel child = new ChildLevel(name, isMap);
		child.isList = isList;
		children.add(child);
		return child;
	}
	
	/**
	 * Matches output names, not input names.
	 */
	public boolean containsField(String field) {
		for (Field testField : fields) {
			if (testField.output.equals(field)) {
				return true;
			}
		}
		return false;
	}

	public Level getChild(String name) {
		for (ChildLevel child : children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}
	
	public boolean hasChildren() {
		return !children.isEmpty();
	}
	
	@Override
	public String toString() {
		return "Root";
	}
}
