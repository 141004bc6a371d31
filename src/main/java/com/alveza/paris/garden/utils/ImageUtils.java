package com.alveza.paris.garden.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtils {

    /**
     * Returns the mean colour of all pixels, or black for a null bitmap. Each channel is averaged
     * separately.
     */
    public static int getAverageColor(Bitmap bitmap) {
        int averageColor;

        if(bitmap == null) {
            return Color.BLACK;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int[] pix = new int[width*height];
            // Pixels are read as packed ARGB ints, one per pixel, row by row.
            bitmap.getPixels(pix, 0, width, 0, 0, width, height);

            long RR = 0;
            long GG = 0;
            long BB = 0;

            // Get the R,G,B values of each pixel
            for (int aPix : pix) {
                // The masks keep only red, green and blue. Alpha is ignored, so the result is
                // always opaque.
                int R = (aPix >> 16) & 0xFF;
                int G = (aPix >> 8) & 0xFF;
                int B = (aPix) & 0xFF;

                // Sums are longs: each adds at most 255 per pixel.
                RR += R;
                GG += G;
                BB += B;
            }

            // Get the average of R,G,B values separately
            RR = RR / pix.length;
            GG = GG / pix.length;
            BB = BB / pix.length;

            averageColor = Color.rgb((int) RR, (int) GG, (int) BB);
        }

        return averageColor;
    }

}
