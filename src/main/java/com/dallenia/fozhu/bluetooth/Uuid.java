package com.dallenia.fozhu.bluetooth;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Uuid {
    /**
     * Decode 16-bit and 128-bit service UUIDs embedded within advertisement data.
     *
     * @param advData advertisement data to parse
     * @return list of found service UUIDs
     */
    static public List<UUID> parseFromAdvertisementData(byte[] advData) {
        List<UUID> uuids = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);
        // Each AD structure is one length byte, one type byte and then length - 1 data bytes, so a
        // structure needs more than 2 bytes left.
        while (buffer.remaining() > 2) {
            byte length = buffer.get();
            // A zero length marks the end of the significant data, and any padding after it is
            // ignored.
            if (length == 0) {
                break;
            }

            byte type = buffer.get();
            switch (type) {
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    // length counts the type byte as well. A length of 17 gives one UUID and
                    // leaves 1, which ends the loop.
                    while (length >= 16) {
                        // Little-endian order puts the low 64 bits first.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        final UUID uuid = new UUID(msb, lsb);
                        uuids.add(uuid);
                        length -= 16;
                    }
                    break;
                case 0x02:case 0x03: // Partial / complete list of 16-bit UUIDs
                    while (length >= 2) {
                        // %x on a Short renders negative values unsigned, so 0xFFFF becomes
                        // "0000ffff-0000-1000-8000-00805f9b34fb". A length of 3 gives one UUID.
                        uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", Short.valueOf(buffer.getShort()))));
                        length -= 2;
                    }
                    break;
                default:
                    // Skip the data bytes of unhandled types, which is length minus the type byte
                    // already read.
                    buffer.position(buffer.position() + length - 1);
                    break;
            }

        }
        return uuids;
    }

}
