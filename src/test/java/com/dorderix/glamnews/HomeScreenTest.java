package com.dorderix.glamnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class HomeScreenTest extends NewsTest {
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dorderix.glamnews";

    @Test
    public void homeScreenShowsTheFeed() throws Exception {
        MainActivity3 activity = home();

        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(activity.lastItems));
        assertEquals(Arrays.asList("All", "Bengali", "English", "Hindi", "Tamil"), texts(activity, R.id.recycler_view2, R.id.industry));
        List<String> updates = texts(activity, R.id.recycler_view3, R.id.title);
        assertEquals(10, updates.size());
        assertEquals("Designer's spring line swaps silk for linen", updates.get(2));
        assertEquals("Sneakers & suits: the new office uniform", updates.get(4));
        assertEquals(updates.get(2), texts(activity, R.id.recycler_view, R.id.title).get(2));
        assertEquals(View.VISIBLE, activity.cardView.getVisibility());
        assertEquals(View.VISIBLE, activity.button.getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPages() throws Exception {
        MainActivity3 activity = home();
        loadMore(activity, 20);
        loadMore(activity, 22);

        assertEquals("http://www.newsfeed.example/et_details.php/?page=2", activity.url);
        assertEquals(22, new HashSet<>(ids(activity.newsItems)).size());
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(activity.lastItems));
    }

    @Test
    public void languageRowLoadsALanguageThenAll() throws Exception {
        MainActivity3 activity = home();
        loadMore(activity, 20);

        clickRow(activity, R.id.recycler_view2, 2);
        scrollTopRow(activity);
        assertTrue(idleUntil(() -> activity.newsItems.size() == 8));
        assertEquals(Arrays.asList(10, 8, 5, 3, 1), ids(activity.lastItems));
        assertEquals(0, activity.page);

        clickRow(activity, R.id.recycler_view2, 0);
        assertTrue(idleUntil(() -> activity.newsItems.size() == 10));
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(activity.lastItems));
    }

    @Test
    public void fewerThanFiveStoriesOrABadIdStillShow() throws Exception {
        MainActivity3 activity = home();
        clickRow(activity, R.id.recycler_view2, 1);

        assertTrue(idleUntil(() -> activity.lastItems.size() == 3));
        assertEquals(Arrays.asList(21, 14, 6), ids(activity.lastItems));
        clickRow(activity, R.id.recycler_view3, 2);
        assertStory(shadowOf(activity).getNextStartedActivity(), 21);

        activity.processFinish("[{\"id\":\"x\",\"page_title\":\"B\",\"page_image\":\"http://www.newsfeed.example/thumb.png\"}]", "http://www.newsfeed.example/et_details.php/?lang=Bengali&page=1");
        assertEquals(Arrays.asList(0, 21, 14, 6), ids(activity.lastItems));
    }

    @Test
    public void homeIconLoadsTheWholeFeedAfresh() throws Exception {
        MainActivity3 activity = home();
        loadMore(activity, 20);

        activity.homeImage.performClick();
        scrollTopRow(activity);
        assertTrue(idleUntil(() -> activity.newsItems.size() == 10));
        loadMore(activity, 20);
        assertEquals(20, new HashSet<>(ids(activity.newsItems)).size());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        MainActivity3 activity = home();
        activity.share.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        MainActivity3 activity = home();
        activity.rate.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE_PAGE, view.getDataString());
    }

    @Test
    public void topCardAndUpdatesRowOpenTheStory() throws Exception {
        MainActivity3 activity = home();
        clickRow(activity, R.id.recycler_view, 0);
        assertStory(shadowOf(activity).getNextStartedActivity(), 5);
        clickRow(activity, R.id.recycler_view3, 1);
        assertStory(shadowOf(activity).getNextStartedActivity(), 2);
    }

    /** Taps the load-more button and waits until the list holds that many stories. */
    static void loadMore(MainActivity3 activity, int stories) throws InterruptedException {
        activity.button.performClick();
        assertTrue(idleUntil(() -> activity.newsItems.size() == stories));
    }

    /** Scrolls the top row, as a user may before the reply comes. */
    static void scrollTopRow(Activity activity) {
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).scrollBy(2000, 0);
    }

    static void assertStory(Intent intent, int sid) {
        assertEquals(WebPage.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.newsfeed.example/story.php?id=" + sid, intent.getStringExtra("link"));
        assertEquals(sid, intent.getIntExtra("sid", 0));
    }

    /** Taps a row of a list, once a frame has laid the list out. */
    static void clickRow(Activity activity, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static List<Integer> ids(List<Object> stories) {
        List<Integer> ids = new ArrayList<>();
        for (Object story : stories) {
            ids.add(((NewsItems) story).id);
        }
        return ids;
    }

    /** The text of view textId in each row of a list, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
