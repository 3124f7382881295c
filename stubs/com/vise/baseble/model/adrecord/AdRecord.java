/* Stand-in for ViseBle's AdRecord (com.vise.baseble.model.adrecord, not on Maven Central): one AD
   structure of an advertisement (length, type, data). c() is the shrunk getType(). */
package com.vise.baseble.model.adrecord;

public class AdRecord {

    private final int length;
    private final int type;
    private final byte[] data;

    public AdRecord(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    /** The AD type, e.g. 0x09 complete local name, 0xff manufacturer specific data. */
    public int c() {
        return type;
    }

    /** The data bytes after the type (the parser's a(AdRecord) reads them). */
    public byte[] getData() {
        return data;
    }
}
