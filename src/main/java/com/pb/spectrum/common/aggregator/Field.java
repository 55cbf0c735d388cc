/*
 * Maps an input key to an output key, used both to copy values and to match rows.
 */
package com.pb.spectrum.common.aggregator;

class Field {
	final String input;
	final String output;
    // Determines if the field will be output when null
    final boolean outputNulls;

    /**
     * Keys missing from the input row are still written, with a null value.
     */
    Field(String input, String output) {
        this(input, output, true);
    }

    Field(String input, String output, boolean outputNulls) {
        this.input = input;
        this.output = output;
        this.outputNulls = outputNulls;
    }

	@Override
	public String toString() {
		return input + ':' + output;
	}
}
