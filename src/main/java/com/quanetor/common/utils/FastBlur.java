package com.quanetor.common.utils;

import android.graphics.Bitmap;

/**
 * Stack blur: an approximation of a Gaussian blur that costs the same whatever the radius. Each
 * pixel becomes a weighted average of its neighbours within the radius, the weight falling
 * linearly with the distance (a "stack" of box sums), first along the rows, then along the
 * columns.
 */
public class FastBlur {

    /**
     * Blurs the bitmap with the given radius (at least 1). With canReuseInBitmap the source is
     * blurred in place (it must be mutable), otherwise a blurred copy is returned. Null for a
     * radius below 1.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig(), true);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // the weights of a pixel at distance d from the centre is (radius + 1 - |d|)
        int div = (radius + 1) * (radius + 1);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, div, true);
        blurPass(tmp, pix, w, h, radius, div, false);

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One pass along rows (horizontal) or columns. For each line the weighted sum of every
     * channel is kept up to date as the window slides: the "in" sum holds the pixels ahead of the
     * centre and the "out" sum those behind it; moving by one adds in to the total and takes out
     * away, then shifts one pixel from in to out. Edge pixels are repeated past the border.
     */
    private static void blurPass(int[] src, int[] dst, int w, int h, int radius, int div, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int windowSize = 2 * radius + 1;
        int[] stack = new int[windowSize];

        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int step = horizontal ? 1 : w;

            long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            long inA = 0, inR = 0, inG = 0, inB = 0;
            long outA = 0, outR = 0, outG = 0, outB = 0;

            // fill the window centred on position 0
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, len) * step];
                stack[i + radius] = p;
                int weight = radius + 1 - Math.abs(i);
                int a = (p >>> 24), r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                sumA += (long) a * weight;
                sumR += (long) r * weight;
                sumG += (long) g * weight;
                sumB += (long) b * weight;
                if (i > 0) {
                    inA += a; inR += r; inG += g; inB += b;
                } else {
                    outA += a; outR += r; outG += g; outB += b;
                }
            }

            int stackPointer = radius; // index of the centre pixel in the ring buffer
            for (int x = 0; x < len; x++) {
                dst[base + x * step] = ((int) (sumA / div) << 24) | ((int) (sumR / div) << 16)
                        | ((int) (sumG / div) << 8) | (int) (sumB / div);

                // slide: everything behind the centre loses one weight step
                sumA -= outA; sumR -= outR; sumG -= outG; sumB -= outB;

                // the pixel leaving the window at the back
                int startIndex = (stackPointer + radius + 1) % windowSize;
                int leaving = stack[startIndex];
                outA -= (leaving >>> 24); outR -= (leaving >> 16) & 0xff;
                outG -= (leaving >> 8) & 0xff; outB -= leaving & 0xff;

                // the pixel entering the window at the front takes its slot
                int entering = src[base + clamp(x + radius + 1, len) * step];
                stack[startIndex] = entering;
                inA += (entering >>> 24); inR += (entering >> 16) & 0xff;
                inG += (entering >> 8) & 0xff; inB += entering & 0xff;

                // everything ahead of the new centre gains one weight step
                sumA += inA; sumR += inR; sumG += inG; sumB += inB;

                // the new centre moves from the "in" half to the "out" half
                stackPointer = (stackPointer + 1) % windowSize;
                int centre = stack[stackPointer];
                int ca = centre >>> 24, cr = (centre >> 16) & 0xff, cg = (centre >> 8) & 0xff, cb = centre & 0xff;
                outA += ca; outR += cr; outG += cg; outB += cb;
                inA -= ca; inR -= cr; inG -= cg; inB -= cb;
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
