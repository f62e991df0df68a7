/*
 * Robolectric tests that draw StatusImageView into bitmaps with native graphics and sample pixels
 * to find its sign and black needle. The 2:1 sign is fitted and centred, leaving white around it.
 * The needle turns about a pivot near the sign's bottom edge: left at 0, up at 49.5, right at
 * 124.5.
 */
package com.miririx.weatherbox;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusImageViewTest {

    /** The colour of the placeholder sign. */
    private static final int SIGN = 0xFFFF8C00;

    private static Bitmap draw(double gfdi, int width, int height) {
        // The view is never measured or laid out; the expected positions follow from the bitmap
        // size passed in.
        StatusImageView view = new StatusImageView(RuntimeEnvironment.getApplication());
        view.setGFDI(gfdi);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void signIsFittedAndNeedlePointsAlongTheDial() {
        // The 2:1 sign on a square canvas fills the width, rows 100 to 300; the pivot is (200, 290).
        Bitmap up = draw(49.5, 400, 400);
        // Rows 50 and 350 lie outside the fitted sign, so they show the white background.
        assertEquals(Color.WHITE, up.getPixel(200, 50));
        assertEquals(Color.WHITE, up.getPixel(200, 350));
        assertEquals(SIGN, up.getPixel(50, 150));
        assertEquals(Color.BLACK, up.getPixel(200, 200));
        assertEquals(SIGN, up.getPixel(100, 290));
        assertEquals(SIGN, up.getPixel(300, 290));

        assertEquals(Color.BLACK, draw(0, 400, 400).getPixel(100, 290));
        assertEquals(Color.BLACK, draw(124.5, 400, 400).getPixel(300, 290));
    }

    @Test
    public void wideCanvasCentresAcrossAndOutOfRangeValuesStopAtTheEnds() {
        // The sign fills the height, columns 100 to 300; the pivot is (200, 95).
        Bitmap negative = draw(-5, 400, 100);
        assertEquals(Color.WHITE, negative.getPixel(50, 50));
        assertEquals(Color.WHITE, negative.getPixel(350, 50));
        assertEquals(SIGN, negative.getPixel(250, 50));
        // -5 draws like 0, with the needle on the left.
        assertEquals(Color.BLACK, negative.getPixel(150, 95));
        assertEquals(SIGN, negative.getPixel(250, 95));

        Bitmap nan = draw(Double.NaN, 400, 100);
        // NaN puts the needle at the right end.
        assertEquals(Color.BLACK, nan.getPixel(250, 95));
        assertEquals(SIGN, nan.getPixel(150, 95));
    }
}
