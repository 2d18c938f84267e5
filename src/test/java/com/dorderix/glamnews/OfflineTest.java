package com.dorderix.glamnews;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OfflineTest extends NewsTest {

    @Test
    public void unreachableServerOpensNoConnection() throws Exception {
        serverGone();
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class).setup().get();
        assertTrue(idleUntil(() -> opened(activity, NoConnection.class)));
    }
}
