/*
 * UUIDs for the device's GATT service, its read and write characteristics, and the standard
 * notification descriptor.
 */
package com.dallenia.fozhu.bluetooth;

import java.util.UUID;

public class Constant {
    /**
     * Supplies the first eight hex digits of each custom UUID below. The three custom UUIDs differ
     * only in their last digit.
     */
    public static final String PREFFIX = "1785";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, written to turn
     * notifications or indications on.
     */
    public static final UUID QUANETOR_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final static UUID mUuid_service = UUID.fromString(PREFFIX + "b03e-8535-b5a0-7140-a304d2495cb7");
    public final static UUID mUuid_char_read = UUID.fromString(PREFFIX + "b03e-8535-b5a0-7140-a304d2495cb8");
    public final static UUID mUuid_char_write = UUID.fromString(PREFFIX+"b03e-8535-b5a0-7140-a304d2495cba");


}
