/*
 * Launches the main activity as the launcher would, prints the decor view's texts and saves a
 * picture of the screen to target/start.png for a person to look at. Then it checks the home's
 * texts, header, visible ad view and that the static music service is set. The picture is
 * rewritten on every run.
 */
package com.welbera.ekonkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.welbera.ekonkar.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/** The start as a user sees it: launcher, home, texts on the screen and a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensTheHome() throws Exception {
        MainActivity main = Device.start();
        View screen = main.getWindow().getDecorView();
        List<String> texts = Device.texts(screen);
        System.out.println("Screen texts: " + texts);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so it resolves against the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(texts.contains("Gurbani"));
        assertTrue(texts.contains("Ek Onkar"));
        assertTrue(((TextView) main.findViewById(R.id.header)).getText().toString().contains("\u0a28\u0a3e\u0a28\u0a15\u0a36\u0a3e\u0a39\u0a40 \u0a38\u0a70\u0a2e\u0a24"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // A static field, set during the start.
        assertNotNull(MainActivity.musicService);
    }
}
