package com.dorderix.glamnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README.md), left out of the test run: starts the news server stand-in
 * and, as the host would, launches the launcher activity that the manifest names, waits for the
 * feed, prints what the home screen lists and writes a screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends NewsTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView updates = activity.findViewById(R.id.recycler_view3);
        idleUntil(() -> updates.getAdapter() != null);
        idleUntil(() -> false, 1500); // the thumbnails

        System.out.println("Top stories: " + HomeScreenTest.texts(activity, R.id.recycler_view, R.id.title));
        System.out.println("Languages: " + HomeScreenTest.texts(activity, R.id.recycler_view2, R.id.industry));
        System.out.println("Latest updates: " + updates.getAdapter().getItemCount() + " stories");

        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
