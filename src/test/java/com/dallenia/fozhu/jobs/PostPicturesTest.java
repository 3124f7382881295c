package com.dallenia.fozhu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;


/**
 * J65 with a picture: a photo on the phone's shared storage is listed by the photo picker that
 * PostActivity's 插入图片 opens; the picked photo is uploaded to the storage service and goes into
 * the post, and the feed shows the published post with the photo.
 */
public class PostPicturesTest extends MemberAppTest {

    @Test
    public void aPickedPhotoIsPublishedWithThePost() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Files.copy(qrPicture("莲花").toPath(), new File(camera, "lotus.png").toPath());
        signUp();
        run("tap 自在说", "wait", "tap 发布", "wait", "type titles 寺院的莲花", "type editor 池中莲花开了。");
        run("tap 插入图片", "wait");
        assertShows("== PhotoPickerActivity ==");
        run("tap 45,93"); // the grid's first photo
        assertShows("确定(1/10)");
        run("tap 确定(1/10)", "wait");
        assertShows("== PostActivity ==");
        JsonObject state = JsonParser.parseString(serverState()).getAsJsonObject();
        assertEquals(1, state.getAsJsonObject("uploads").size());
        String file = "/files/" + state.getAsJsonObject("uploads").keySet().iterator().next();

        run("tap 发布", "wait", "tap 学佛心得", "wait");
        assertShows("== QuanziDetailActivity ==");
        JsonObject post = JsonParser.parseString(serverState()).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonArray("posts").get(0).getAsJsonObject();
        assertTrue(post.toString(), post.get("content").getAsString().contains(file + "\" alt=\"zzh\""));
        assertTrue(post.toString(), post.get("articlePicture").getAsString().endsWith(file));

        run("back", "swipe down mRecyclerview", "wait");
        assertShows("#thum");
        // the row's picture is the photo: the black of its code (the feed has no other black area)
        BufferedImage screen = shot();
        int black = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                black += (screen.getRGB(x, y) & 0xE0E0E0) == 0 ? 1 : 0;
            }
        }
        assertTrue("black pixels: " + black, black > screen.getWidth() * screen.getHeight() / 20);
    }
}
