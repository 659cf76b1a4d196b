/*
 * Launches the app's launcher activity under Robolectric with native graphics and waits for the
 * grid's thumbnails to finish loading. It then prints the title and item count and renders the
 * window's decor view into a PNG. The test asserts nothing; it fails only if a step throws, for
 * example when no launcher activity resolves.
 */
package com.obdaZo.pokefusionwallpapers.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher would, in Robolectric (the app's host here): the activity that the
 * manifest's MAIN/LAUNCHER filter names. Prints its title and grid size and saves the screen as
 * target/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package keeps other installed launcher activities
        // out of the result.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; an empty result makes get(0) throw IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the grid is laid
        // out before it is inspected.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // thumbnails are decoded off the main thread: wait until every bound cell has its image
        for (int wait = 0; wait < 100 && loading(grid); wait++) {
            // The bound is 100 rounds of 50 ms, about 5 seconds. After that the screenshot is
            // taken even if some cells are still loading.
            Thread.sleep(50);
            // Idling the paused main looper runs the callbacks posted by the background decoding,
            // which is where the cells get their images.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Grid items: " + grid.getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout done in setup(); a width or height of 0
        // would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }

    /**
     * A cell counts as still loading while its thumbnail view carries any tag. Only children
     * currently attached to the RecyclerView are checked.
     */
    private static boolean loading(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null)
                return true;
        return false;
    }
}
