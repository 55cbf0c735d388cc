package com.g1.dcg.stage;

/**
 * Stand-in for the host dataflow platform's SDK type: the port a stage writes its rows to.
 * The host hands it in.
 */
public interface OutputPort {

    void write(DataMap row);
}
