/* Stand-in for ViseBle's AdRecordStore (com.vise.baseble.model.adrecord, not on Maven Central):
   the parsed records of one advertisement. a() is the shrunk getRecordsAsCollection(). */
package com.vise.baseble.model.adrecord;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AdRecordStore {

    private final SparseArray<AdRecord> records;

    public AdRecordStore(SparseArray<AdRecord> records) {
        this.records = records;
    }

    /** The records, in the order of their AD type. */
    public Collection<AdRecord> a() {
        List<AdRecord> list = new ArrayList<>();
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                list.add(records.valueAt(i));
            }
        }
        return Collections.unmodifiableList(list);
    }
}
