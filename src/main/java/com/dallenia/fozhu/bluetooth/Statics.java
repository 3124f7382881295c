package com.dallenia.fozhu.bluetooth;

import java.util.UUID;

/**
 * GATT UUIDs of the firmware update (SUOTA) service and of the standard characteristics read
 * before an update. The service is the 16-bit 0xFEF5, the same one BleSearchActivity looks for in
 * the advertisement.
 */
public class Statics {

    public static final UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    /**
     * Memory device and image bank (uint32), also the end (0xfe000000) and reboot (0xfd000000)
     * commands.
     */
    public static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    /**
     * Pins of the external memory (uint32).
     */
    public static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID SPOTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    /**
     * Bytes of the next block (uint16).
     */
    public static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    /**
     * The image, 20 bytes a write.
     */
    public static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    /**
     * Status notifications of the device (one byte).
     */
    public static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    /**
     * Client characteristic configuration (0x2902) of SPOTA_SERV_STATUS_UUID.
     */
    public static final UUID SPOTA_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_BATTERY_LEVEL_STRING = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
}
