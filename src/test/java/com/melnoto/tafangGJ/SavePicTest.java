/*
 * Checks that AppActivity.savePic writes exactly one JPEG into the dearxy folder of external
 * storage, that the decoded picture has light text in three row bands and nothing light in its top
 * part, and that the last broadcast asks the media scanner to scan that file. GameTest's launch
 * runs first, so the activity is already set up.
 */
package com.melnoto.tafangGJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes the bitmaps hold real pixels, so the saved JPEG decodes to something whose
 * colours can be counted.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePicTest extends GameTest {

    /** How many pixels of the row band are light, as the white text makes them. */
    private static int lightPixels(Bitmap bitmap, int top, int bottom) {
        int light = 0;
        // Only the red channel is tested, so any pixel with red above 200 counts as light, white
        // or not.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 200) {
                    light++;
                }
            }
        }
        return light;
    }

    @Test
    public void savesTheAccountPictureWithItsTextAndAnnouncesIt() throws Exception {
        AppActivity.savePic("player01", "secret99");

        File[] saved = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        float scale = activity.getResources().getDisplayMetrics().density;
        // Bands are given in dp and scaled by the screen density; at density 1.0 this first band
        // is rows 475 to 504.
        assertTrue(lightPixels(picture, (int) (475 * scale), (int) (505 * scale)) > 100);
        assertTrue(lightPixels(picture, (int) (745 * scale), (int) (775 * scale)) > 100);
        assertTrue(lightPixels(picture, (int) (825 * scale), (int) (855 * scale)) > 100);
        assertEquals(0, lightPixels(picture, 0, (int) (400 * scale)));

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast is taken because launching the activity may have sent others before
        // it.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }
}
