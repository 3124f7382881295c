/* Stand-in for the app's backend (see Main): bead devices (HandDevice by BLE address): product lookup, binding to and
   unbinding from the session's account, renaming and bead count; and the bead firmware image at /firmware/<name>
   (GetHardwareUpgradeConfig, in SystemArea, offers data.json's firmware.update_url when firmware.version is newer than
   the version the app reports; data.json offers none, so a run updates only with content that names a newer one). */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

final class DeviceArea implements Area {

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.GetProduct, this::getProduct);
        r.command(APP_COMMAND.BindDevice, this::bindDevice);
        r.command(APP_COMMAND.UpdateFozhu, this::updateFozhu);
        Data data = r.server().data;
        r.http("/firmware/", ex -> firmware(ex, data));
    }

    /** Size of the program in a firmware image (after its 64-byte header). */
    private static final int FIRMWARE_CODE_SIZE = 2000;

    /** Any name under /firmware/ gives the image of data.json's firmware.version. */
    private static void firmware(HttpExchange ex, Data data) throws IOException {
        try {
            String version = data.firmware.version;
            Server.log(ex.getRequestMethod() + " " + ex.getRequestURI() + ": firmware " + version);
            Server.send(ex, 200, "application/octet-stream", firmwareImage(version));
        } finally {
            ex.close();
        }
    }

    /**
     * A Dialog SUOTA image: header 0x70 0x51, valid flag 0xaa, image id, code size and CRC32 of the
     * code (little endian), version text (bytes 12..27, zero padded), time stamp, encryption flag,
     * header padded to 64 bytes; then the code (bytes derived from the version).
     */
    static byte[] firmwareImage(String version) {
        byte[] code = new byte[FIRMWARE_CODE_SIZE];
        int seed = version.hashCode();
        for (int i = 0; i < code.length; i++) {
            seed = seed * 1103515245 + 12345;
            code[i] = (byte) (seed >>> 16);
        }
        CRC32 crc = new CRC32();
        crc.update(code);
        byte[] image = new byte[64 + code.length];
        image[0] = 0x70;
        image[1] = 0x51;
        image[2] = (byte) 0xaa;
        image[3] = 0x01;
        putInt(image, 4, code.length);
        putInt(image, 8, (int) crc.getValue());
        byte[] text = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, image, 12, Math.min(text.length, 16));
        putInt(image, 28, (int) (System.currentTimeMillis() / 1000));
        System.arraycopy(code, 0, image, 64, code.length);
        return image;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static String address(String raw) throws ApiError {
        String a = raw == null ? "" : raw.trim().toUpperCase(Locale.ROOT);
        if (a.isEmpty()) {
            throw ApiError.bad("设备地址为空");
        }
        return a;
    }

    /** The product behind a BLE address: a known device's record, else a new device with the default bead count. */
    private UserResponse.GetProductRsp getProduct(Call c) throws Exception {
        String address = address(c.body(UserRequest.GetProductReq.parser()).getAddress());
        Store.Bead bead = c.store.state.beads.get(address);
        ModelProto.HandDevice product = bead != null ? Users.hand(bead) : ModelProto.HandDevice.newBuilder()
                .setAddress(address).setNumber(c.data.settings.default_bead_number).build();
        return UserResponse.GetProductRsp.newBuilder().setProduct(product).build();
    }

    /** type 0 unbinds the device from the account; any other type binds it (it becomes the account's latest device). */
    private UserResponse.BindRsp bindDevice(Call c) throws Exception {
        UserRequest.BindReq req = c.body(UserRequest.BindReq.parser());
        Store.User u = c.requireUser();
        String address = address(req.getDevice().getAddress());
        Store.Bead bead = c.store.state.beads.get(address);
        if (req.getType() == 0) {
            if (bead == null || !u.beads.contains(address)) {
                throw ApiError.notFound("未绑定该设备");
            }
            u.beads.remove(address);
            bead.owner = 0;
            c.ok("解除绑定成功");
        } else {
            if (bead == null) {
                bead = new Store.Bead();
                bead.address = address;
                bead.number = c.data.settings.default_bead_number;
                c.store.state.beads.put(address, bead);
            }
            Store.User owner = c.store.user(bead.owner);
            if (owner != null && owner != u) {
                if (!owner.guest) {
                    throw ApiError.conflict("该设备已被其他账号绑定");
                }
                owner.beads.remove(address);
            }
            bead.owner = u.id;
            if (!req.getDevice().getName().isEmpty()) {
                bead.name = req.getDevice().getName();
            }
            if (req.getDevice().getNumber() > 0) {
                bead.number = req.getDevice().getNumber();
            }
            u.beads.remove(address);
            u.beads.add(address);
            c.ok("绑定成功");
        }
        c.store.changed();
        return UserResponse.BindRsp.newBuilder().setProfile(Users.profile(c.server, u)).build();
    }

    private UserResponse.UpdateFozhuRsp updateFozhu(Call c) throws Exception {
        ModelProto.HandDevice d = c.body(UserRequest.UpdateFozhuReq.parser()).getDevice();
        Store.User u = c.requireUser();
        String address = address(d.getAddress());
        Store.Bead bead = c.store.state.beads.get(address);
        if (bead == null || !u.beads.contains(address)) {
            throw ApiError.notFound("未找到该设备，请先绑定");
        }
        if (!d.getName().trim().isEmpty()) {
            bead.name = d.getName().trim();
        }
        if (d.getNumber() > 0) {
            bead.number = d.getNumber();
        }
        c.store.changed();
        c.ok("修改成功");
        return UserResponse.UpdateFozhuRsp.newBuilder().setDevice(Users.hand(bead)).build();
    }
}
