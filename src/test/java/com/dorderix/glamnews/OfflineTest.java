package com.dorderix.glamnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends NewsTest {

    @Test
    public void unreachableServerOpensNoConnection() throws Exception {
        serverGone();
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class).setup().get();
        assertTrue(idleUntil(() -> opened(activity, NoConnection.class)));
    }

    @Test
    public void storyPageLoadsTheLinkAndCountsTheView() throws Exception {
        Intent story = new Intent(RuntimeEnvironment.getApplication(), WebPage.class)
                .putExtra("link", "http://www.newsfeed.example/story.php?id=7").putExtra("sid", 7);
        WebPage page = Robolectric.buildActivity(WebPage.class, story).setup().get();
        assertEquals("http://www.newsfeed.example/story.php?id=7", shadowOf(page.browse).getLastLoadedUrl());
        assertTrue(idleUntil(() -> server.views(7) == 1));

        serverGone();
        WebPage offline = Robolectric.buildActivity(WebPage.class, story).setup().get();
        assertTrue(idleUntil(() -> opened(offline, NoConnection.class)));
    }

    @Test
    public void tryAgainReopensHomeOnlyWithANetwork() {
        NoConnection screen = Robolectric.buildActivity(NoConnection.class).setup().get();
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.tryagain).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.findViewById(R.id.tryagain).performClick();
        assertTrue(opened(screen, MainActivity3.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnNoConnectionLeavesTheApp() throws Exception {
        serverGone();
        NoConnection screen = Robolectric.buildActivity(NoConnection.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class, home).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(idleUntil(() -> opened(activity, NoConnection.class), 1000));
    }
}
