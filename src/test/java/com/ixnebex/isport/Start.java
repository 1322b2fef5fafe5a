/*
 * Runs the app's launcher screen under Robolectric, with native graphics on a 360 by 640 dp xhdpi
 * screen, and saves a PNG of it. The launcher activity is looked up through the package manager
 * rather than named. The main looper is then advanced in 250 ms steps until the first sport type's
 * name and icon and at least one hot venue have appeared. Ten more steps let the remaining
 * pictures finish, and then the decor view is drawn into a bitmap and written to disk.
 */
package com.ixnebex.isport;

import static com.ixnebex.isport.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README "Start"), not a test: runs the app as a phone would, under Robolectric.
 * It starts the backend stand-in, lets Robolectric create App from the manifest, launches the
 * manifest's launcher activity, waits for the home screen's sport types, hot venues and their
 * pictures, and writes a picture of the screen to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Started first, so the app's screens reach the local backend when they load their data.
        TestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the launcher component is not an Activity. setup() takes the
        // activity through create, start and resume.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        TextView firstSportType = (TextView) home.findViewById(R.id.name0);
        ImageView firstIcon = (ImageView) home.findViewById(R.id.icon0);
        ListView hotVenues = (ListView) home.findViewById(R.id.hot_venue_list);
        // Picasso hands its pictures over in batches 200 ms apart by the (Robolectric) clock
        await(() -> {
            // Each check first moves the Robolectric clock on by 250 ms, which is more than one
            // 200 ms batch gap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return firstSportType.length() > 0 && firstIcon.getDrawable() != null && hotVenues.getCount() > 0;
        });
        for (int i = 0; i < 10; i++) { // the other pictures, and their 200 ms fade-in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The real sleep gives background loading threads wall-clock time, which idleFor does
            // not advance.
            Thread.sleep(50);
        }

        View screen = home.getWindow().getDecorView();
        // The size comes from the laid-out decor view. ARGB_8888 keeps full colour and alpha for
        // the PNG.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screens/home.png");
        // mkdirs creates target/screens when it is missing. The quality value 100 does not matter
        // for PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("首页截图: " + file.getAbsolutePath());
    }
}
