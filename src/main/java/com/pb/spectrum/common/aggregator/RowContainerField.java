/*
 * Appends each row to a shared list as soon as it is set, so a commit adds nothing more.
 */
package com.pb.spectrum.common.aggregator;

import java.util.List;

/**
 * Add the row to a List.
 */
public class RowContainerField extends RowContainer {
    List<Object> list;

    public RowContainerField(List<Object> list) {
        super(null);
        this.list = list;
    }

    @Override
    public void set(Object row) {
        super.set(row);
        list.add(row);
    }

}
