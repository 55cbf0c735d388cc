package com.g1.dcg.stage;

import java.util.Map;

/**
 * Stand-in for the host dataflow platform's SDK type: creates DataMaps.
 */
public class DataMapFactory {

    /**
     * Creates a new, empty DataMap.
     */
    public DataMap create() {
        return new DataMap();
    }

    /**
     * Creates a new DataMap holding the entries of the given map.
     */
    @SuppressWarnings("unchecked")
    public DataMap create(Map map) {
        DataMap dataMap = create();
        dataMap.putAll(map);
        return dataMap;
    }
}
