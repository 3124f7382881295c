/* Stand-in for the Bluetooth LE bead counter (the smart prayer beads the app binds, counts and
   syncs with): no such device can be had on this host. It plays the peripheral inside the
   Robolectric host through Robolectric's Bluetooth shadows, speaking the frames BleManager speaks,
   so that scanning, binding, counting, syncing and the firmware update run through the app's own
   code. Host-only code (it needs Robolectric): compiled on the test class path from stubs-host/,
   never into the app. */
package standin.beads;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One bead counter, created and switched on by the host ({@code new BeadDevice(address, name)
 * .powerOn()}) inside the Robolectric sandbox.
 * <p>
 * <b>Radio.</b> While switched on and not connected it advertises, about once a second (of both
 * the host's clock and real time), to every legacy LE scan of the phone
 * (BluetoothAdapter.startLeScan) when the phone's Bluetooth is on. The record holds the flags, the
 * 16-bit service 0xFEF5 and the device's name (UTF-8) as manufacturer specific data (0xff), which
 * is where BleSearchActivity reads the name. The BluetoothDevice is the adapter's
 * getRemoteDevice(address); its gatt connections are taken over (Robolectric's connection
 * interceptor): it offers its services, reports the link in BluetoothManager.getConnectionState,
 * sees every write, and answers. As with a real radio, every GATT callback reaches the app later on
 * the device's own thread ("bead-radio"), never inside the app's call. While it is switched off a
 * connection attempt of the phone gets no answer; it connects when the device is switched on
 * (unless the phone has given it up).
 * <p>
 * <b>Services.</b> Bead service 1785b03e-…-cb7: notify characteristic …cb8 (with its 0x2902
 * descriptor) and write characteristic …cba. SUOTA service 0xFEF5 (firmware update). Device
 * information 0x180A (model, firmware, software revision) and battery 0x180F (level in percent).
 * <p>
 * <b>Bead frames</b> (write characteristic, app to device): command, length, data. Every command
 * is answered on the notify characteristic with {@code e0, n, command, result, data…} (n counts
 * the bytes after it, result 0 = done), the command at index 2 where BleManager looks for it:
 * <ul>
 * <li>a0 key ("homebandA"): result 0, or 1 for another key;</li>
 * <li>ac clock: 4 bytes of epoch seconds (big endian) and the zone in hours; the device keeps
 * it;</li>
 * <li>a3 info: {@code e0 0a a3 00 fw fw fw hw hw hw 00 bat} (versions as 3 bytes, battery as
 * below). The app shows fw as the firmware version and reports hw to the server's upgrade check
 * (GetHardwareUpgradeConfig); the device runs one image, so after an update both give its
 * version;</li>
 * <li>b0 battery (the app's ping): {@code e0 03 b0 00 bat}, bat = battery voltage in 100 mV (38 =
 * 3.8 V);</li>
 * <li>b6 name: the UTF-8 bytes (at most 15); the advertisement carries the new name;</li>
 * <li>ad bead number (beads in one round);</li>
 * <li>ae start circle (counting) mode; 0a test mode, 00 motion data: only answered;</li>
 * <li>af vibrate: times, on and off time in 10 ms;</li>
 * <li>a4 factory reset: name, bead number, clock and stored counts as new, then it restarts (the
 * link drops);</li>
 * <li>a7 sync: the answer, then each stored count as {@code a8 06 t t t t h l}, then
 * {@code a9 01 00};</li>
 * <li>aa erase: forgets the counts the last sync sent;</li>
 * <li>a1 firmware update: result 0 and status 1 (ready) when the battery is at 3.7 V or more,
 * else status 2 (refused: needs the charger);</li>
 * <li>c0 disconnect: the device ends the link.</li>
 * </ul>
 * A count frame ({@code a8} stored, {@code ab} live) is {@code kind, 06, t t t t, h, l}: t the
 * device's clock in epoch seconds (big endian), then the type in the top 3 bits of h (0 = beads)
 * and the count in the low 5 bits of h and all of l (13 bits).
 * <p>
 * <b>Counting.</b> {@link #count(int)} counts beads: while connected with notifications on, one
 * live {@code ab} frame per call (a count above 8191 takes several); otherwise the count is stored
 * (counts made within the same device second join one stored record) until a sync.
 * <p>
 * <b>Firmware update</b> (SUOTA receiver on 0xFEF5, statuses notified on SPOTA_SERV_STATUS): a
 * memory device write of 0x13 or 0x12 in the top byte starts an image (status 0x10); each block
 * of SPOTA_PATCH_LEN bytes written to SPOTA_PATCH_DATA is answered with 0x02 (0x05 if a block runs
 * over); the end command 0xfe000000 checks the image: the XOR of all bytes received (image and
 * its check byte) must be 0 (else 0x04) and the image must start with the SUOTA header (0x70
 * 0x51, else 0x12); then 0x02. The reboot command 0xfd000000 restarts the device with the new
 * image: its firmware (and hw) version becomes the one in the header's version text (bytes
 * 12..27, e.g. "1.0.2"), and the link drops. Any other memory device value gives 0x08.
 */
public class BeadDevice {

    public static final UUID BEAD_SERVICE = UUID.fromString("1785b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID BEAD_NOTIFY = UUID.fromString("1785b03e-8535-b5a0-7140-a304d2495cb8");
    public static final UUID BEAD_WRITE = UUID.fromString("1785b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID SUOTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID SUOTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID SUOTA_GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID SUOTA_MEM_INFO = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID SUOTA_PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID SUOTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SUOTA_SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    public static final String KEY = "homebandA";
    public static final String MODEL = "BEAD-1";
    public static final int FACTORY_BEAD_NUMBER = 12;
    public static final int MAX_COUNT = 0x1fff;

    private static final int REPLY = 0xe0;
    private static final int ADVERTISE_MS = 1000;
    private static final int RSSI = -55;

    private static final int ST_SRV_EXIT = 0x03;
    private static final int ST_CMP_OK = 0x02;
    private static final int ST_CRC_ERR = 0x04;
    private static final int ST_PATCH_LEN_ERR = 0x05;
    private static final int ST_INVAL_MEM_TYPE = 0x08;
    private static final int ST_IMG_STARTED = 0x10;
    private static final int ST_INVAL_IMG_HDR = 0x12;

    /** One stored count: device seconds, type, count. */
    private static class Record {
        final long seconds;
        final int type;
        int count;

        Record(long seconds, int type, int count) {
            this.seconds = seconds;
            this.type = type;
            this.count = count;
        }
    }

    private final String address;
    private final String factoryName;
    private final BluetoothDevice device;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService radio = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bead-radio");
            t.setDaemon(true);
            return t;
        }
    });
    private PrintStream log = System.out;

    // the device's own state
    private String name;
    private int beadNumber = FACTORY_BEAD_NUMBER;
    private int[] firmware = {1, 0, 0};
    private int[] hardware = {1, 0, 0};
    private int battery = 38;
    private long clockOffset;
    private int timeZone;
    private boolean circleMode;
    private int vibrations;
    private final List<Record> stored = new ArrayList<>();
    private int sentInSync;

    // SUOTA receiver
    private boolean imageStarted;
    private int patchLength;
    private int gpioMap;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private byte[] checkedImage;

    private volatile boolean powered;
    private volatile Link link;
    /** Connection attempts of the phone while switched off (radio thread). */
    private final List<Link> waiting = new ArrayList<>();
    private Thread ticker;
    private boolean tickPosted;

    public BeadDevice(String address, String name) {
        this.address = address;
        this.factoryName = name;
        this.name = name;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
    }

    /** Where the device reports what it does (vibrating, renamed...); System.out by default. */
    public void setLog(PrintStream log) {
        this.log = log;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }

    /** Switches the device on: it advertises until a phone connects (an attempt made while it was off connects now). */
    public synchronized void powerOn() {
        if (powered) {
            return;
        }
        powered = true;
        radio.execute(new Runnable() {
            @Override
            public void run() {
                // the phone's connection attempts made while the device was off
                List<Link> attempts = new ArrayList<>(waiting);
                waiting.clear();
                for (Link l : attempts) {
                    ShadowBluetoothGatt shadow = Shadow.extract(l.gatt);
                    if (!shadow.isClosed() && shadow.isConnected()) {
                        l.onConnectionStateChange(l.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
                    }
                }
            }
        });
        mainHandler.postDelayed(periodicTick, ADVERTISE_MS);
        ticker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (powered) {
                    postTick();
                    try {
                        Thread.sleep(ADVERTISE_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "bead-advertiser");
        ticker.setDaemon(true);
        ticker.start();
    }

    /** Switches the device off: the link drops and it no longer advertises. */
    public void powerOff() {
        synchronized (this) {
            powered = false;
            mainHandler.removeCallbacks(periodicTick);
            if (ticker != null) {
                ticker.interrupt();
            }
        }
        radio.execute(new Runnable() {
            @Override
            public void run() {
                dropLink();
            }
        });
    }

    /**
     * Counts n beads: live frames to the connected app, or stored counts for the next sync.
     */
    public void count(final int n) {
        if (n <= 0) {
            return;
        }
        radio.execute(new Runnable() {
            @Override
            public void run() {
                Link l = liveLink();
                if (l != null && l.notifyBead) {
                    int left = n;
                    while (left > 0) {
                        int c = Math.min(left, MAX_COUNT);
                        notifyBead(l, countFrame(0xab, now(), 0, c));
                        left -= c;
                    }
                    say("counted " + n + " (sent live)");
                } else {
                    store(n);
                    say("counted " + n + " (stored, " + getStoredCount() + " waiting for a sync)");
                }
            }
        });
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized int getBeadNumber() {
        return beadNumber;
    }

    /** Sum of the stored counts not yet erased by a sync. */
    public synchronized int getStoredCount() {
        int sum = 0;
        for (Record r : stored) {
            sum += r.count;
        }
        return sum;
    }

    /** Vibrations made since power on (each 0xaf frame adds its times). */
    public synchronized int getVibrations() {
        return vibrations;
    }

    public synchronized String getFirmwareVersion() {
        return firmware[0] + "." + firmware[1] + "." + firmware[2];
    }

    public synchronized boolean isCircleMode() {
        return circleMode;
    }

    /** The battery voltage in 100 mV (38 = 3.8 V; below 37 the device refuses an update). */
    public synchronized void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isConnected() {
        return link != null;
    }

    // ----------------------------------------------------------------------------------- radio

    private final Runnable periodicTick = new Runnable() {
        @Override
        public void run() {
            tick();
            if (powered) {
                mainHandler.postDelayed(this, ADVERTISE_MS);
            }
        }
    };

    private final Runnable postedTick = new Runnable() {
        @Override
        public void run() {
            synchronized (BeadDevice.this) {
                tickPosted = false;
            }
            tick();
        }
    };

    private synchronized void postTick() {
        if (!tickPosted) {
            tickPosted = true;
            mainHandler.post(postedTick);
        }
    }

    /** Main thread: notices a link the phone has closed, and advertises when free. */
    private void tick() {
        radio.execute(new Runnable() {
            @Override
            public void run() {
                liveLink();
            }
        });
        if (!powered || link != null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        List<BluetoothAdapter.LeScanCallback> callbacks;
        try {
            callbacks = new ArrayList<>(shadowAdapter.getLeScanCallbacks());
        } catch (ConcurrentModificationException e) {
            return;
        }
        byte[] record = advertisement();
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(device, RSSI, record);
        }
    }

    private synchronized byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[62];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = 3;
        record[i++] = 0x03;
        record[i++] = (byte) 0xf5;
        record[i++] = (byte) 0xfe;
        int n = Math.min(nameBytes.length, 31 - i - 2);
        record[i++] = (byte) (n + 1);
        record[i++] = (byte) 0xff;
        System.arraycopy(nameBytes, 0, record, i, n);
        return record;
    }

    /** A gatt of the phone to this device: take it over before the app connects it. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link l = new Link(gatt, shadow.getGattCallback());
        for (BluetoothGattService service : services(l)) {
            shadow.addDiscoverableService(service);
        }
        shadow.allowCharacteristicNotification(l.beadNotify);
        shadow.allowCharacteristicNotification(l.suotaStatus);
        shadow.setGattCallback(l);
    }

    private synchronized List<BluetoothGattService> services(Link l) {
        List<BluetoothGattService> list = new ArrayList<>();

        BluetoothGattService bead = new BluetoothGattService(BEAD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        l.beadNotify = new BluetoothGattCharacteristic(BEAD_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        l.beadNotify.addDescriptor(clientConfig());
        bead.addCharacteristic(l.beadNotify);
        bead.addCharacteristic(new BluetoothGattCharacteristic(BEAD_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        list.add(bead);

        BluetoothGattService suota = new BluetoothGattService(SUOTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int rw = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int rwPerm = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        suota.addCharacteristic(new BluetoothGattCharacteristic(SUOTA_MEM_DEV, rw, rwPerm));
        suota.addCharacteristic(new BluetoothGattCharacteristic(SUOTA_GPIO_MAP, rw, rwPerm));
        BluetoothGattCharacteristic memInfo = new BluetoothGattCharacteristic(SUOTA_MEM_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        memInfo.setValue(new byte[4]);
        suota.addCharacteristic(memInfo);
        suota.addCharacteristic(new BluetoothGattCharacteristic(SUOTA_PATCH_LEN, rw, rwPerm));
        suota.addCharacteristic(new BluetoothGattCharacteristic(SUOTA_PATCH_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        l.suotaStatus = new BluetoothGattCharacteristic(SUOTA_SERV_STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        l.suotaStatus.setValue(new byte[]{0});
        l.suotaStatus.addDescriptor(clientConfig());
        suota.addCharacteristic(l.suotaStatus);
        list.add(suota);

        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(MODEL_NUMBER, MODEL.getBytes(StandardCharsets.UTF_8)));
        info.addCharacteristic(readable(FIRMWARE_REVISION, getFirmwareVersion().getBytes(StandardCharsets.UTF_8)));
        info.addCharacteristic(readable(SOFTWARE_REVISION, getFirmwareVersion().getBytes(StandardCharsets.UTF_8)));
        list.add(info);

        BluetoothGattService bat = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // percent: 3.2 V and below 5 %, 4.0 V and above 100 %
        int percent = battery <= 32 ? 5 : battery >= 40 ? 100 : (battery - 32) * 95 / 8 + 5;
        bat.addCharacteristic(readable(BATTERY_LEVEL, new byte[]{(byte) percent}));
        list.add(bat);
        return list;
    }

    private static BluetoothGattDescriptor clientConfig() {
        BluetoothGattDescriptor d = new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        d.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return d;
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    /**
     * The link, or null; a link the phone closed, or whose Bluetooth is off, is dropped here
     * (radio thread).
     */
    private Link liveLink() {
        Link l = link;
        if (l == null) {
            return null;
        }
        ShadowBluetoothGatt shadow = Shadow.extract(l.gatt);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (shadow.isClosed() || !shadow.isConnected()) {
            linkDown(l);
            return null;
        }
        if (adapter == null || !adapter.isEnabled()) {
            dropLink();
            return null;
        }
        return l;
    }

    private void linkUp(Link l) {
        link = l;
        setConnectionState(true);
        say("connected");
    }

    private void linkDown(Link l) {
        if (link != l) {
            return;
        }
        link = null;
        setConnectionState(false);
        synchronized (this) {
            imageStarted = false;
        }
        say("disconnected");
    }

    /** The device ends the link (radio thread). */
    private void dropLink() {
        Link l = link;
        if (l == null) {
            return;
        }
        ShadowBluetoothGatt shadow = Shadow.extract(l.gatt);
        if (shadow.isConnected()) {
            // calls l.onConnectionStateChange(..., STATE_DISCONNECTED)
            shadow.notifyDisconnection(address);
        }
        linkDown(l);
    }

    /**
     * What BluetoothManager.getConnectionState(device, GATT) answers. Robolectric keeps one list
     * of such devices with no way to take one out: this device is the only one put there, so the
     * list is cleared and refilled.
     */
    private void setConnectionState(boolean connected) {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothManager shadow = Shadow.extract(manager);
        ShadowBluetoothManager.reset();
        if (connected) {
            shadow.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        }
    }

    private void notifyBead(Link l, byte[] frame) {
        notify(l, l.beadNotify, l.notifyBead, frame);
    }

    private void notifyStatus(Link l, int status) {
        notify(l, l.suotaStatus, l.notifyStatus, new byte[]{(byte) status});
    }

    /** Radio thread: a notification to the app, if it asked for them. */
    private void notify(Link l, BluetoothGattCharacteristic c, boolean enabled, byte[] value) {
        if (l != link || !enabled) {
            return;
        }
        c.setValue(value);
        l.app.onCharacteristicChanged(l.gatt, c, value);
    }

    /**
     * The gatt callback the phone's stack calls: passes each event on to the app's callback on the
     * radio thread, and hands the writes to the device.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        BluetoothGattCharacteristic beadNotify;
        BluetoothGattCharacteristic suotaStatus;
        volatile boolean notifyBead;
        volatile boolean notifyStatus;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!powered) {
                            // switched off: the phone keeps trying until the device is on
                            waiting.add(Link.this);
                            return;
                        }
                        Link old = link;
                        if (old != null && old != Link.this) {
                            linkDown(old);
                        }
                        linkUp(Link.this);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        waiting.remove(Link.this);
                        linkDown(Link.this);
                    }
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final byte[] value, final int status) {
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicRead(g, c, value, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicWrite(g, c, status);
                    if (link == Link.this) {
                        received(Link.this, c.getUuid(), value);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
            final boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    if (d.getCharacteristic() == beadNotify) {
                        notifyBead = on;
                    } else if (d.getCharacteristic() == suotaStatus) {
                        notifyStatus = on;
                    }
                    app.onDescriptorWrite(g, d, status);
                }
            });
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status, final byte[] value) {
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorRead(g, d, status, value);
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    app.onMtuChanged(g, mtu, status);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    app.onReadRemoteRssi(g, rssi, status);
                }
            });
        }
    }

    // ------------------------------------------------------------------------------- the device

    private void received(Link l, UUID uuid, byte[] value) {
        if (BEAD_WRITE.equals(uuid)) {
            frame(l, value);
        } else if (SUOTA_MEM_DEV.equals(uuid)) {
            memDev(l, uint(value));
        } else if (SUOTA_GPIO_MAP.equals(uuid)) {
            synchronized (this) {
                gpioMap = (int) uint(value);
            }
        } else if (SUOTA_PATCH_LEN.equals(uuid)) {
            synchronized (this) {
                patchLength = (int) uint(value);
            }
        } else if (SUOTA_PATCH_DATA.equals(uuid)) {
            patchData(l, value);
        }
    }

    /** One bead frame: command, length, data. */
    private void frame(Link l, byte[] f) {
        if (f.length < 2) {
            return;
        }
        int command = f[0] & 0xff;
        int length = Math.min(f[1] & 0xff, f.length - 2);
        byte[] data = Arrays.copyOfRange(f, 2, 2 + length);
        switch (command) {
            case 0xa0: {
                boolean ok = KEY.equals(new String(data, StandardCharsets.UTF_8));
                reply(l, command, ok ? 0 : 1);
                break;
            }
            case 0xac: {
                if (data.length >= 4) {
                    long seconds = uintBigEndian(data, 0, 4);
                    synchronized (this) {
                        clockOffset = seconds - hostSeconds();
                        timeZone = data.length > 4 ? data[4] : 0;
                    }
                }
                reply(l, command, 0);
                break;
            }
            case 0xa3: {
                byte[] r;
                synchronized (this) {
                    r = new byte[]{(byte) firmware[0], (byte) firmware[1], (byte) firmware[2],
                            (byte) hardware[0], (byte) hardware[1], (byte) hardware[2], 0, (byte) battery};
                }
                reply(l, command, 0, r);
                break;
            }
            case 0xb0: {
                int bat;
                synchronized (this) {
                    bat = battery;
                }
                reply(l, command, 0, (byte) bat);
                break;
            }
            case 0xb6: {
                String newName = new String(data, StandardCharsets.UTF_8);
                synchronized (this) {
                    name = newName;
                }
                ((ShadowBluetoothDevice) Shadow.extract(device)).setName(newName);
                say("renamed to " + newName);
                reply(l, command, 0);
                break;
            }
            case 0xad: {
                if (data.length > 0) {
                    synchronized (this) {
                        beadNumber = data[0] & 0xff;
                    }
                    say("bead number " + (data[0] & 0xff));
                }
                reply(l, command, 0);
                break;
            }
            case 0xae: {
                synchronized (this) {
                    circleMode = data.length > 0 && data[0] == 1;
                }
                reply(l, command, 0);
                break;
            }
            case 0xaf: {
                int times = data.length > 0 ? data[0] & 0xff : 1;
                int on = data.length > 1 ? (data[1] & 0xff) * 10 : 0;
                int off = data.length > 2 ? (data[2] & 0xff) * 10 : 0;
                synchronized (this) {
                    vibrations += times;
                }
                say("vibrates " + times + "x (" + on + " ms on, " + off + " ms off)");
                reply(l, command, 0);
                break;
            }
            case 0xa4: {
                reply(l, command, 0);
                synchronized (this) {
                    name = factoryName;
                    beadNumber = FACTORY_BEAD_NUMBER;
                    clockOffset = 0;
                    circleMode = false;
                    stored.clear();
                    sentInSync = 0;
                }
                ((ShadowBluetoothDevice) Shadow.extract(device)).setName(factoryName);
                say("factory reset, restarting");
                dropLink();
                break;
            }
            case 0xa7: {
                List<byte[]> frames = new ArrayList<>();
                synchronized (this) {
                    for (Record r : stored) {
                        frames.add(countFrame(0xa8, r.seconds, r.type, r.count));
                    }
                    sentInSync = stored.size();
                }
                reply(l, command, 0);
                for (byte[] frame : frames) {
                    notifyBead(l, frame);
                }
                notifyBead(l, new byte[]{(byte) 0xa9, 1, 0});
                say("sync: sent " + frames.size() + " stored record(s)");
                break;
            }
            case 0xaa: {
                synchronized (this) {
                    stored.subList(0, Math.min(sentInSync, stored.size())).clear();
                    sentInSync = 0;
                }
                reply(l, command, 0);
                break;
            }
            case 0xa1: {
                boolean ready;
                synchronized (this) {
                    ready = battery >= 37;
                }
                say(ready ? "ready for a firmware update" : "firmware update refused: battery low");
                reply(l, command, 0, (byte) (ready ? 1 : 2));
                break;
            }
            case 0xc0: {
                reply(l, command, 0);
                dropLink();
                break;
            }
            default:
                // 0x0a test mode, 0x00 motion data and anything else: answered only
                reply(l, command, 0);
                break;
        }
    }

    private void reply(Link l, int command, int result, byte... data) {
        byte[] f = new byte[4 + data.length];
        f[0] = (byte) REPLY;
        f[1] = (byte) (f.length - 2);
        f[2] = (byte) command;
        f[3] = (byte) result;
        System.arraycopy(data, 0, f, 4, data.length);
        notifyBead(l, f);
    }

    private static byte[] countFrame(int kind, long seconds, int type, int count) {
        return new byte[]{(byte) kind, 6,
                (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds,
                (byte) ((type << 5) | ((count >> 8) & 0x1f)), (byte) count};
    }

    private synchronized void store(int n) {
        long t = now();
        Record last = stored.isEmpty() ? null : stored.get(stored.size() - 1);
        while (n > 0) {
            if (last != null && last.seconds == t && last.type == 0 && last.count < MAX_COUNT) {
                int c = Math.min(n, MAX_COUNT - last.count);
                last.count += c;
                n -= c;
            } else {
                last = new Record(t, 0, 0);
                stored.add(last);
            }
        }
    }

    /** The device's clock, epoch seconds (set by 0xac, running with the host's clock). */
    private synchronized long now() {
        return hostSeconds() + clockOffset;
    }

    private static long hostSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------------------------ SUOTA

    private void memDev(Link l, long value) {
        int top = (int) (value >>> 24);
        if (value == 0xfe000000L) {
            int status = checkImage();
            notifyStatus(l, status);
        } else if (value == 0xfd000000L) {
            boolean updated;
            synchronized (this) {
                updated = checkedImage != null;
                if (updated) {
                    firmware = versionOf(checkedImage, firmware);
                    hardware = firmware.clone();
                    checkedImage = null;
                }
            }
            say(updated ? "restarting with firmware " + getFirmwareVersion() : "restarting");
            dropLink();
        } else if (top == 0x13 || top == 0x12) {
            synchronized (this) {
                imageStarted = true;
                checkedImage = null;
                image.reset();
                block.reset();
            }
            say("firmware update started");
            notifyStatus(l, ST_IMG_STARTED);
        } else if (value == 0xff000000L) {
            synchronized (this) {
                imageStarted = false;
            }
            notifyStatus(l, ST_SRV_EXIT);
        } else {
            notifyStatus(l, ST_INVAL_MEM_TYPE);
        }
    }

    private void patchData(Link l, byte[] chunk) {
        int status = 0;
        synchronized (this) {
            if (!imageStarted) {
                return;
            }
            block.write(chunk, 0, chunk.length);
            if (block.size() == patchLength) {
                byte[] b = block.toByteArray();
                image.write(b, 0, b.length);
                block.reset();
                status = ST_CMP_OK;
            } else if (block.size() > patchLength) {
                block.reset();
                status = ST_PATCH_LEN_ERR;
            }
        }
        if (status != 0) {
            notifyStatus(l, status);
        }
    }

    /** The end command: check byte and header. */
    private synchronized int checkImage() {
        byte[] all = image.toByteArray();
        imageStarted = false;
        byte x = 0;
        for (byte b : all) {
            x ^= b;
        }
        if (all.length < 2 || x != 0) {
            say("firmware image rejected: bad check byte");
            return ST_CRC_ERR;
        }
        byte[] img = Arrays.copyOf(all, all.length - 1);
        if (img.length < 28 || (img[0] & 0xff) != 0x70 || (img[1] & 0xff) != 0x51) {
            say("firmware image rejected: no image header");
            return ST_INVAL_IMG_HDR;
        }
        checkedImage = img;
        say("firmware image of " + img.length + " bytes checked");
        return ST_CMP_OK;
    }

    /** The version text of the image header (bytes 12..27), e.g. "1.0.2" or "v_1.0.2". */
    private static int[] versionOf(byte[] img, int[] current) {
        String text = new String(img, 12, 16, StandardCharsets.US_ASCII);
        int end = text.indexOf(0);
        if (end >= 0) {
            text = text.substring(0, end);
        }
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)").matcher(text);
        if (!m.find()) {
            return current;
        }
        return new int[]{Integer.parseInt(m.group(1)) & 0xff, Integer.parseInt(m.group(2)) & 0xff,
                Integer.parseInt(m.group(3)) & 0xff};
    }

    /** Little-endian unsigned value of up to 4 bytes. */
    private static long uint(byte[] v) {
        long r = 0;
        for (int i = Math.min(v.length, 4) - 1; i >= 0; i--) {
            r = (r << 8) | (v[i] & 0xff);
        }
        return r;
    }

    private static long uintBigEndian(byte[] v, int from, int n) {
        long r = 0;
        for (int i = from; i < from + n; i++) {
            r = (r << 8) | (v[i] & 0xff);
        }
        return r;
    }

    private void say(String text) {
        PrintStream out = log;
        if (out != null) {
            out.println("[bead " + address + "] " + text);
        }
    }
}
