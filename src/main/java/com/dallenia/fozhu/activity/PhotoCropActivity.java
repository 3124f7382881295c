/*
 * Lets the user crop a photo and saves the result as a JPEG. onCreate reads the source path, clip
 * size, output size, mask shape and JPEG quality from the Intent, and closes at once if no target
 * path is given. LoadBitmapTask then decodes a downsampled, EXIF-rotated bitmap off the UI thread
 * and hands it to a PortraitImageview and a RegionView. Tapping the use button starts
 * StoreFileTask, which writes the RegionView's bitmap through a temporary file. It then starts the
 * activity named by the 'PeakConstants.FromWhere' extra with the saved path. The isHandling flag
 * stops a second tap from starting another save.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetor.common.utils.AlbumUtil;
import com.quanetor.common.utils.BitmapUtil;
import com.quanetor.common.utils.Closer;
import com.quanetor.common.utils.DeviceUtils;
import com.quanetor.common.utils.FileUtil;
import com.quanetor.common.utils.PhotoUtils;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.PetCropReginView;
import com.quanetor.common.widget.PortraitImageview;
import com.quanetor.common.widget.RegionView;
import com.quanetor.common.widget.SvgImageView;
import com.dallenia.fozhu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {

    String path;
    String targetPath;
    int editWidth;
    int editHeight;
    /**
     * A value of 0 means circle mode, and 2 makes the default clip size come from
     * PetCropReginView.
     */
    int maskShapeType;
    int compressQuality;
    int targetWidth;
    int targetHeight;

    String from;
    Intent mIntent;

    ViewGroup rootView;
    TextView useButton;
    /**
     * This is set only after a successful load, so onClick ignores the use button until then.
     */
    RegionView regionView;
    /**
     * Set when a save starts and cleared when the save fails, so the user can tap again after an
     * error.
     */
    boolean isHandling = false;
    PortraitImageview portraitImageview;
    /**
     * Nothing in this class assigns it; if it is set, it gets an empty message with what -1 250 ms
     * after the image is shown.
     */
    public Handler handler;

    TextView retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData1 returns false when no target path was passed, so the activity closes before it
        // touches any view.
        if (!initData1()) {
            finish();
            return;
        }

        rootView = (ViewGroup) findViewById(R.id.photocrop_rootview);
        useButton = (TextView) findViewById(R.id.use_photo);
        useButton.setOnClickListener(this);

        // The image view is created here but is added to rootView only once the bitmap has loaded.
        portraitImageview = new PortraitImageview(this);
        // Any shape other than 0 shows the SvgImageView overlay from the layout.
        if (!isCircleMode()) {
            SvgImageView mReginView = (SvgImageView) findViewById(R.id.pet_crop_reginView);
            mReginView.setVisibility(View.VISIBLE);
        }

        new LoadBitmapTask().execute();
    }

    private boolean isCircleMode() {
        return maskShapeType == 0;
    }

    private boolean initData1() {
        Intent intent = getIntent();
        mIntent = intent;
        from = intent.getStringExtra("PeakConstants.FromWhere");
        maskShapeType = intent
                .getIntExtra("PhotoConst.EDIT_MASK_SHAPE_TYPE",
                        0);
        // The default clip is a square as wide as the device, e.g. 1080x1080 on a 1080-pixel-wide
        // screen, unless the shape is 2.
        int def_width = DeviceUtils.currentDeviceWidth;
        int def_height = def_width;
        if (maskShapeType == 2) {
            def_width = PetCropReginView.getReginWidth();
            def_height = PetCropReginView.getReginHeight();
        }
        path = intent.getStringExtra("PhotoConst.SINGLE_PHOTO_PATH");
        editWidth = intent.getIntExtra("PhotoConst.CLIP_WIDTH", def_width);
        editHeight = intent.getIntExtra("PhotoConst.CLIP_HEIGHT", def_height);
        // The output size defaults to 640x640 and is passed to RegionView, which produces the
        // cropped bitmap.
        targetWidth = intent.getIntExtra("PhotoConst.TARGET_WIDTH",
                640);
        targetHeight = intent.getIntExtra("PhotoConst.TARGET_HEIGHT",
                640);

        // 如果不指定targetPath，则直接finish得了
        targetPath = intent.getStringExtra("PhotoConst.TARGET_PATH");
        if (targetPath == null) {
            return false;
        }
        maskShapeType = intent.getIntExtra("PhotoConst.EDIT_MASK_SHAPE_TYPE",
                0);
        // storeImageToFile uses this JPEG quality (0-100), which defaults to full quality.
        compressQuality = intent.getIntExtra("PhotoConst.COMPRESS_QUALITY", 100);
        return true;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.use_photo:
                // regionView stays null until LoadBitmapTask succeeds, so taps made before then do
                // nothing.
                if (regionView != null) {
                    handleStoreFile();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        AlbumUtil.anim(this, true, false);
    }

    void handleStoreFile() {
        // Stops repeated taps from running two StoreFileTasks at the same time.
        if (isHandling) {
            return;
        }

        isHandling = true;
        new StoreFileTask()
                .execute();
    }

    /**
     * errorCode records which failure happened in the background, so that onPostExecute can choose
     * the message.
     */
    private class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private int errorCode;

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, and it stays in effect for the
                // second, real decode.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The first pass only fills outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                int reqWidth = 1280;
                int reqHeight = 1280;
                options.inSampleSize = calculateInSampleSize(options, reqWidth,
                        reqHeight);
                options.inJustDecodeBounds = false;
                Bitmap dstBitmap = BitmapFactory.decodeFile(path, options);
                // decodeFile returns null for an undecodable file; if creatBitmap passes that null
                // through, errorCode stays 0 and the "may be damaged" message is shown.
                return creatBitmap(dstBitmap);
            } catch (OutOfMemoryError error) {
                errorCode = 1;
                return null;
            } catch (Exception e) {
                errorCode = 2;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                portraitImageview.setRestrict(editWidth, editHeight);
                portraitImageview.setImageBitmap(bitmap);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // RegionView gets the output size and mask shape, and StoreFileTask later asks it
                // for the cropped bitmap.
                regionView = new RegionView(PhotoCropActivity.this,
                        portraitImageview, targetWidth,
                        targetHeight, maskShapeType );
                rootView.addView(portraitImageview, params);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(-1, 250);
                }
            } else {
                if (errorCode == 1) {
                    Toast.makeText(PhotoCropActivity.this,
                            "内存不足，加载失败", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 2) {
                    Toast.makeText(PhotoCropActivity.this, "图片加载失败",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhotoCropActivity.this,
                            "图片加载失败，图片可能已损坏", Toast.LENGTH_SHORT).show();
                }
                // On any failure the activity closes right after the toast.
                finish();
            }
        }

        /**
         * Keeps halving while the rounded ratio of either side to the request is at least 2. For
         * example, 4000x3000 against 1280 gives ratio 3, so it halves to 2000x1500 with sample 2.
         * The next ratio is round(1.5625)=2, so it halves to 1000x750 with sample 4. Both sides
         * now fit, so it returns 4.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                          int reqHeight) {
            // A requested size of 0 or -1 turns sampling off.
            if (reqWidth == 0 || reqHeight == 0 || reqWidth == -1
                    || reqHeight == -1) {
                return 1;
            }
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;

            while (height > reqHeight || width > reqWidth) {
                final int heightRatio = Math.round((float) height
                        / (float) reqHeight);
                final int widthRatio = Math
                        .round((float) width / (float) reqWidth);

                int ratio = heightRatio < widthRatio ? widthRatio
                        : heightRatio;

                // Because of rounding, a side up to about 1.5 times the request stops the loop.
                // For example, 1900 against 1280 gives ratio 1 and sample 1, so the decode can
                // stay larger than requested.
                if (ratio < 2) {
                    break;
                }

                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            return inSampleSize;
        }
    }

    /**
     * Returns the saved path, the marker "sdcardfull" or "oom", or null when nothing could be
     * written.
     */
    private class StoreFileTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Bitmap originBitmap = null;

            // The check uses the external storage root, not the folder of targetPath, and one or
            // no free block counts as full.
            StatFs statFs = new StatFs(Environment
                    .getExternalStorageDirectory().getAbsolutePath());
            long blockNum = statFs.getAvailableBlocks();

            if (blockNum <= 1) {
                return "sdcardfull";
            }

            try {
                // Building the cropped bitmap can run out of memory, which is reported as "oom".
                originBitmap = regionView.getBitmap();
            } catch (OutOfMemoryError e) {
                ULog.e("PhotoCropActivity", e.getMessage());
                return "oom";
            }

            return storeImageToFile(originBitmap);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from storeImageToFile (no bitmap or an IOException) gets the same
            // message as OOM.
            if ("oom".equals(result) || (result == null)) {
                // 提示OOM，文件写入失败
                Toast.makeText(PhotoCropActivity.this, R.string.photo_oom,
                        Toast.LENGTH_SHORT).show();
                isHandling = false;
                return;
            }

            if ("sdcardfull".equals(result)) {
                Toast.makeText(PhotoCropActivity.this,
                        R.string.photo_sdcard_full, Toast.LENGTH_SHORT).show();
                isHandling = false;
                return;
            }
            // This extra is used as a class name inside this app's package, so the caller must
            // pass a fully qualified activity class name.
            String from = getIntent().getStringExtra("PeakConstants.FromWhere");
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), from);
            intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", result);
            startActivity(intent);
            PhotoCropActivity.this.finish();

            return;
        }

        /**
         * 将bitmap存储到目标path的文件。
         *
         * @param originBitmap 原始的bitmap
         * @return 目标path，失败时为null
         */
        private String storeImageToFile(Bitmap originBitmap) {
            if (null == originBitmap) {
                return null;
            }
            // The JPEG goes to targetPath plus ".tmp", and BitmapUtil.createPic then receives both
            // the target and temp paths.
            String tmpPathFile = targetPath + ".tmp";
            File file = new File(tmpPathFile);
            FileOutputStream out = null;
            try {
                if (!file.exists()) {
                    FileUtil.createNewFile(tmpPathFile);
                }
                out = new FileOutputStream(file);
                originBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);

                BitmapUtil.createPic(targetPath, tmpPathFile);
                return targetPath;
            } catch (IOException e) {
                ULog.e("PhotoCropActivity", "ioexception", e);
                return null;
            } finally {
                // Closer.close runs on success and on IOException, and the stream is still null if
                // file creation failed.
                Closer.close(out);
            }
        }

    }

    /**
     * Returns source unchanged when the EXIF angle is 0 or the rotated copy can't be built.
     * Otherwise it recycles source and returns the new bitmap, so the caller must not use source
     * after a rotation.
     */
    public Bitmap creatBitmap(Bitmap source) {
        int angle = PhotoUtils.getExifRotation(path);
        if (angle == 0) {
            return source;
        }

        Matrix mat = new Matrix();
        // Rotating about the centre with createBitmap gives a turned size, e.g. 1280x960 at 90
        // degrees becomes 960x1280.
        mat.setRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
        Bitmap dstBitmap = null;
        try {
            dstBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), mat, true);
        } catch (Throwable e) {
            // 有可能创建不成功，所以catch住
            return source;
        }
        source.recycle();
        return dstBitmap;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo_crop;
    }
}
