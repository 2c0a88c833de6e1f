/*
 * NATIVE graphics mode makes Robolectric really draw views, so the decor view is painted into an
 * ARGB_8888 bitmap of its laid-out size and saved as PNG.
 */
package air.com.littleboydesign.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the test run: starts the app in Robolectric through its launcher intent and writes
 * what the screen shows to target/screen.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShot {

    @Test
    public void start() throws Exception {
        View pantalla = FakeSoundsActivityTest.arranca().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        // The path is relative to the run's working directory, and FileOutputStream throws if the
        // target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
