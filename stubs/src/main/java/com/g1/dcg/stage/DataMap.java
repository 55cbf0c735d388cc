package com.g1.dcg.stage;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host dataflow platform's SDK type: a row, mapping field names to values.
 * Keeps insertion order.
 */
public class DataMap extends LinkedHashMap<String, Object> {
}
