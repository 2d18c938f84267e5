package com.dorderix.glamnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app against the news server stand-in, which the JVM's proxy setting stands in front of
 * the app's own URLs, as README.md says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsTest {
    static NewsServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new NewsServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reachServer() {
        proxyTo(server.port());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Points the app at a port that nothing listens on. */
    static void serverGone() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            proxyTo(socket.getLocalPort());
        }
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return idleUntil(done, 10_000);
    }

    /** Runs the main looper until done holds, for millis at most; then tells whether it held. */
    static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Tells whether activity has started an activity of class opened. */
    static boolean opened(Activity activity, Class<?> opened) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(opened.getName());
    }

    /** Starts the home screen and waits for its first page of stories. */
    static MainActivity3 home() throws InterruptedException {
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class).setup().get();
        idleUntil(() -> activity.updatesAdapter != null);
        return activity;
    }
}
