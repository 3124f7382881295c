package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanetor.common.utils.Tools;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

/**
 * J08 with a picture: a member sets the avatar (Me → name → 头像 → 从相册选择), picks a photo from the
 * phone's storage, moves it under the crop frame and uses it; the cropped picture is uploaded to the
 * storage service and becomes the head image on the server and the screen; tapping the avatar then
 * shows it full size.
 */
public class AvatarTest extends MemberAppTest {

    @Test
    public void aPickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
        // A 400x200 photo, red on the left half, blue on the right.
        BufferedImage photo = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setRGB(x, y, x < 200 ? 0xFF0000 : 0x0000FF);
            }
        }
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        ImageIO.write(photo, "png", new File(camera, "halves.png"));
        signUp();
        run("tap 我的", "wait", "tap tv_user_name", "wait", "tap user_photo_layout", "wait", "tap 从相册选择", "wait");
        assertShows("== PhotoListActivity ==");
        run("tap 45,93", "wait"); // the grid's first photo
        assertShows("== PhotoCropActivity ==");
        // The square frame first holds the photo's middle (half red, half blue); the user pulls the
        // photo to the right, so the frame holds its red half.
        run("drag photocrop_rootview 360,320", "tap 使用照片", "wait");
        assertShows("== UserInfoEditActivity ==");

        JsonObject state = JsonParser.parseString(serverState()).getAsJsonObject();
        JsonObject user = state.getAsJsonObject("users").getAsJsonObject("100002");
        String key = user.get("headKey").getAsString();
        assertTrue(user.toString(), user.get("headUrl").getAsString().endsWith("/files/" + key));
        File uploaded = serverData.resolve("files")
                .resolve(state.getAsJsonObject("uploads").getAsJsonObject(key).get("file").getAsString()).toFile();
        // The key is the picture's MD5 in 32 hex digits, a byte below 0x10 with its leading zero
        // (as in the MD5 of nothing).
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(uploaded.toPath()));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), key);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Tools.MD5.toMd5(new byte[0]));
        BufferedImage avatar = ImageIO.read(uploaded);
        assertEquals(640, avatar.getWidth());
        assertEquals(640, avatar.getHeight());
        assertEquals(0, blue(avatar));
        assertTrue(red(avatar) > 640 * 640 * 9 / 10);
        assertTrue("the avatar shows", red(shot()) > 40 * 40);

        run("tap profile_user_photo", "wait");
        assertShows("== GalleryActivity ==");
        BufferedImage gallery = shot();
        assertTrue("the avatar full width", red(gallery) > gallery.getWidth() * gallery.getWidth() * 9 / 10);
    }

    private static int red(BufferedImage image) {
        return count(image, 16);
    }

    private static int blue(BufferedImage image) {
        return count(image, 0);
    }

    /** Pixels strong in the colour at this shift and weak in the other two. */
    private static int count(BufferedImage image, int shift) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                boolean strong = (rgb >> shift & 0xFF) > 200;
                int others = 0;
                for (int s = 0; s <= 16; s += 8) {
                    others += s == shift ? 0 : rgb >> s & 0xFF;
                }
                n += strong && others < 100 ? 1 : 0;
            }
        }
        return n;
    }
}
