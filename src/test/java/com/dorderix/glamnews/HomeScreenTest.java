package com.dorderix.glamnews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HomeScreenTest extends NewsTest {

    @Test
    public void homeScreenShowsTheFeed() throws Exception {
        MainActivity3 activity = home();

        assertEquals(Arrays.asList(5, 4, 3, 2, 1), ids(activity.lastItems));
        assertEquals(Arrays.asList("All", "Bengali", "English", "Hindi", "Tamil"), texts(activity, R.id.recycler_view2, R.id.industry));
        List<String> updates = texts(activity, R.id.recycler_view3, R.id.title);
        assertEquals(10, updates.size());
        assertEquals("Designers spring line swaps silk for linen", updates.get(2));
        assertEquals("Sneakers  suits: the new office uniform", updates.get(4));
        assertEquals(updates.get(2), texts(activity, R.id.recycler_view, R.id.title).get(2));
        assertEquals(View.VISIBLE, activity.cardView.getVisibility());
        assertEquals(View.VISIBLE, activity.button.getVisibility());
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
