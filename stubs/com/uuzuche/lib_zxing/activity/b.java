/* Stand-in for CodeUtils of lib_zxing (com.uuzuche.lib_zxing.activity.CodeUtils, shrunk to
 * activity.b): a(CaptureFragment, layoutId) = setFragmentArgs, a(boolean) = isLightEnable, the
 * callback b.a_2 = AnalyzeCallback, and the decoding of a picture file with the zxing core that
 * the capture fragment uses. The torch belongs to the camera, a device this stand-in has not:
 * isLightEnable switches nothing. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class b {

    public static final String LAYOUT_ID = "layout_id";

    /** AnalyzeCallback: the text of a decoded code, or that none was found. */
    public interface a_2 {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** setFragmentArgs: the layout the capture fragment shows (inside b, a_2 names the callback,
     *  so the fragment class is written out). */
    public static void a(com.uuzuche.lib_zxing.activity.a_2 captureFragment, int layoutId) {
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /** isLightEnable: turns the camera's torch on or off; there is no camera, so no torch. */
    public static void a(boolean isEnable) {
    }

    /** Reads the picture, scaled down so that its longer side is at most 1024 pixels. */
    static Bitmap decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The text of the code in the bitmap, null when none is found. */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF,
                BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            reader.reset();
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
