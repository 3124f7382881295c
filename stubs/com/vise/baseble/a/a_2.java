/* Stand-in for ViseBle's AdRecordUtil (com.vise.baseble.utils, not on Maven Central) under its
   shrunk name: a(byte[]) = parseScanRecordAsSparseArray, a(AdRecord) = getRecordDataAsString. */
package com.vise.baseble.a;

import android.util.SparseArray;

import com.vise.baseble.model.adrecord.AdRecord;

import java.util.Arrays;

public class a_2 {

    /**
     * Splits a scan record into its AD structures (one length byte, one type byte, length - 1
     * data bytes), keyed by type; a later structure of the same type replaces an earlier one. A
     * zero length or type ends the significant part, and a structure running past the end is cut
     * to the bytes present.
     */
    public static SparseArray<AdRecord> a(byte[] scanRecord) {
        SparseArray<AdRecord> records = new SparseArray<>();
        if (scanRecord == null) {
            return records;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xff;
            if (length == 0 || index >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index] & 0xff;
            if (type == 0) {
                break;
            }
            int end = Math.min(index + length, scanRecord.length);
            byte[] data = Arrays.copyOfRange(scanRecord, index + 1, end);
            records.put(type, new AdRecord(length, type, data));
            index += length;
        }
        return records;
    }

    /**
     * The record's data as text (UTF-8), "" for no record.
     */
    public static String a(AdRecord record) {
        if (record == null || record.getData() == null) {
            return "";
        }
        return new String(record.getData(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
