/* Stand-in for the app's backend (see Main): bead devices (HandDevice by BLE address): product lookup, binding to and
   unbinding from the session's account, renaming and bead count. */
package standin.server;

import com.dallenia.basic.CmdProto.APP_COMMAND;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserRequest;
import com.dallenia.basic.UserResponse;

import java.util.Locale;

final class DeviceArea implements Area {

    @Override
    public void register(Registry r) {
        r.command(APP_COMMAND.GetProduct, this::getProduct);
        r.command(APP_COMMAND.BindDevice, this::bindDevice);
        r.command(APP_COMMAND.UpdateFozhu, this::updateFozhu);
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
