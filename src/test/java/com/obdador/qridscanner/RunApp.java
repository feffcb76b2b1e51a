/*
 * Launches the app as a test and leaves its output for a person to inspect; it asserts nothing.
 */
package com.obdador.qridscanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

// Starts the app: prints the toolbar's title and the drawer's items, draws the screen to target/screen.png
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        System.out.println("Title: " + activity._actoolbarlight1.getObject().getTitle());
        System.out.println("Drawer: " + String.join(", ", drawerItems()));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode is what lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
