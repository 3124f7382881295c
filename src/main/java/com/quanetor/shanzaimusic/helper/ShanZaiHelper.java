package com.quanetor.shanzaimusic.helper;

import android.app.Application;

import com.quanetor.shanzaimusic.f.DatabaseHelper;
import com.quanetor.shanzaimusic.service.MediaService;

import java.io.File;

/**
 * Sets up the music module when the app starts: the folder the lyrics are saved in and the
 * module's database.
 */
public class ShanZaiHelper {
    public static void init(Application application) {
        new File(MediaService.LRC_PATH).mkdirs();
        DatabaseHelper.getInstance(application);
    }
}
