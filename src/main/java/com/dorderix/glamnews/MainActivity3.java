/*
 * Shows a news feed in three lists: a sideways top row of up to five stories, a sideways row of
 * languages and a vertical list of every story loaded. Each load starts a GetResponseAsyncTask
 * whose reply comes back to processFinish. It parses a JSON array of stories into newsItems,
 * rebuilds lastItems from it, builds the language row once, and creates or refreshes the adapters.
 * The url field is the shared state: the home image and the language row reset it and clear the
 * lists, while the page button adds a page number so that its reply adds to the lists. A failed
 * fetch opens NoConnection.
 */
package com.dorderix.glamnews;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity3 extends AppCompatActivity implements AsyncResponse {

    /**
     * Loaded once in onCreate and applied to the headings and, by the view holders, to each row's
     * text; the holders are only made after onCreate has set it.
     */
    Typeface typeface;
    private RecyclerView recycler_view, recycler_view2, recycler_view3;
    /**
     * All three stay null until the first parsed reply. The home image checks updatesAdapter
     * before notifying, while the language row only exists once these adapters do.
     */
    ReadAdapter updatesAdapter, topAdapter, industryAdapter;
    /**
     * newsItems holds each story loaded since the last reset and backs the vertical list.
     * lastItems is rebuilt from it on each reply and backs the top row. Both are cleared in place
     * and never reassigned, because the adapters hold these same list objects.
     */
    List<Object> newsItems, lastItems;
    /**
     * Address of the last request; the page button builds the next request from it.
     */
    String url = "";
    Boolean reLoad, firstReply;
    /**
     * Language picked in the language row, sent as the lang query value.
     */
    String saveLang = "";
    /**
     * 0 after each reset; each tap on the page button raises it by one.
     */
    int page = 0;

    ImageView bgImage, rate, share, homeImage;
    CardView cardView;
    TextView button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back on NoConnection asks, through EXIT, to leave the app.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // Returning before setContentView skips all setup; the activity just closes.
            finish();
            return;
        }
        setContentView(R.layout.activity_main3);

        // firstReply stays true until the first parsed reply builds the language list.
        reLoad = firstReply = true;

        newsItems = new ArrayList<Object>();
        lastItems = new ArrayList<Object>();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/open-sans-extrabold.ttf");

        TextView home = findViewById(R.id.home);
        TextView industry = findViewById(R.id.industry);
        TextView updates = findViewById(R.id.updates);
        button = findViewById(R.id.button);

        home.setTypeface(typeface);
        industry.setTypeface(typeface);
        updates.setTypeface(typeface);
        button.setTypeface(typeface);

        cardView = findViewById(R.id.cardView);
        // The card and the page button stay hidden until processFinish has parsed a first reply.
        cardView.setVisibility(View.INVISIBLE);
        button.setVisibility(View.INVISIBLE);


        // Blur radius for the BlurView, which blurs mainRoot over the window background.
        float radius = 15f;

        BlurView blurView = findViewById(R.id.blurView);

        View decorView = getWindow().getDecorView();
        ViewGroup rootView = findViewById(R.id.mainRoot);
        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView)
                .windowBackground(windowBackground)
                .blurAlgorithm(new RenderScriptBlur(this))
                .blurRadius(radius)
                .setHasFixedTransformationMatrix(true);


        homeImage = findViewById(R.id.homeImage);
        share = findViewById(R.id.share);
        rate = findViewById(R.id.rating);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view2 = findViewById(R.id.recycler_view2);
        recycler_view3 = findViewById(R.id.recycler_view3);

        // The top row and the language row scroll sideways, and the update list scrolls down.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity3.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setHasFixedSize(false);
        recycler_view.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(MainActivity3.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view2.setLayoutManager(mLayoutManager2);
        recycler_view2.setHasFixedSize(false);
        recycler_view2.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(MainActivity3.this, LinearLayoutManager.VERTICAL, false);
        recycler_view3.setLayoutManager(mLayoutManager3);
        recycler_view3.setHasFixedSize(false);
        recycler_view3.setNestedScrollingEnabled(false);


        // First load: the unfiltered feed, with no query in the address yet.
        url = "http://www.newsfeed.example/et_details.php/";
        new GetResponseAsyncTask(MainActivity3.this).execute(url);


        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the whole feed afresh, as "All" in the language row does.
                page = 0;
                newsItems.clear();
                lastItems.clear();
                // Tells the lists of the clearing, so none binds a story that is gone.
                if (updatesAdapter != null) {
                    updatesAdapter.notifyDataSetChanged();
                    topAdapter.notifyDataSetChanged();
                }
                url = "http://www.newsfeed.example/et_details.php/";
                new GetResponseAsyncTask(MainActivity3.this).execute(url);
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system chooser to share a line of text that links to this app's store
                // page by package name.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Glam News Android App");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I am using the GLAM NEWS Android app https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Sharing Glam News Android App"));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's store page, with the address built from the package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap makes page 1, giving ".../et_details.php/?page=1", or
                // "...?lang=X&page=1" when a language is selected; the next tap replaces the page
                // value rather than adding another one.
                page++;
                // The pattern only matches a page value at the very end, which is where this
                // handler puts it: "...?lang=X&page=1" becomes "...?lang=X", then "&page=2" is
                // added.
                url = url.replaceFirst("[?&]page=\\d+$", "");
                if (url.contains("?"))
                    url = url + "&page=" + page;
                else
                    url = url + "?page=" + page;
                // processFinish adds this reply to the stories already shown, so each tap extends
                // the feed.
                new GetResponseAsyncTask(MainActivity3.this).execute(url);
            }
        });

    }

    @Override
    public void processFinish(String output, String address) {
        try {
            //here you will receive the result fired from async class
            //of onPostExecute(result) method.

            if (output.equals("noserver")) {
                // This activity is not finished, so it stays in the back stack under NoConnection.
                startActivity(new Intent(MainActivity3.this, NoConnection.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            else {

                // Every request here goes to et_details.php, so only a ["NA"] reply is skipped. It
                // leaves the lists as they stand: empty after a reset, unchanged after a page tap.
                if (address.contains("et_details.php") && !output.equals("[\"NA\"]")) {
                    // Wrap the top-level array so it can be read as an object
                    JSONObject responseJSON = new JSONObject("{\"read\":" + output + "}");
                    JSONArray jsonArray = responseJSON.optJSONArray("read");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        // Stories are appended, never replaced here. A missing or non-numeric id
                        // reads as 0, so the story still shows.
                        newsItems.add(new NewsItems(jsonObject.optInt("id"), jsonObject.optString("language"), jsonObject.optString("page_link"),jsonObject.optString("page_title"), jsonObject.optString("page_image")));
                    }


                    // Copies items 4 down to 0 of newsItems, so the top row shows the first five
                    // in reverse, or as many as there are.
                    lastItems.clear();
                    // With 3 stories, i starts at min(4, 2) = 2 and copies items 2, 1 and 0. With
                    // no stories the start is -1, and nothing is copied.
                    for(int i = Math.min(4, newsItems.size() - 1) ; i >= 0; i--)
                    {
                        lastItems.add(newsItems.get(i));
                    }


                    // The language row comes only from the first reply's stories; later pages and
                    // filtered loads don't rebuild it.
                    if(firstReply)
                    {
                        addIndustry();
                        firstReply = false;
                        cardView.setVisibility(View.VISIBLE);
                        button.setVisibility(View.VISIBLE);
                    }


                    // The adapters are made once over the same list objects. After that, a full
                    // refresh is enough because the lists change in place.
                    if (updatesAdapter == null) {
                        updatesAdapter = new ReadAdapter(newsItems, "updates");
                        recycler_view3.setAdapter(updatesAdapter);

                        topAdapter = new ReadAdapter(lastItems, "top");
                        recycler_view.setAdapter(topAdapter);
                    } else {
                        updatesAdapter.notifyDataSetChanged();
                        topAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the language row from the stories loaded so far: "All" plus each distinct language,
     * sorted and handed to a new industry adapter. Three stories in one language give one entry,
     * because the HashSet drops the duplicates.
     */
    public void addIndustry() {
        List<String> languages = new ArrayList<String>();

        languages.add("All");

        for(int i = 0 ; i < newsItems.size() ; i++)
        {
            // The cast holds because processFinish only adds NewsItems to newsItems.
            NewsItems story = (NewsItems) newsItems.get(i);
            languages.add(story.language);
        }

        HashSet<String> set = new HashSet<String>(languages);

        languages.clear();

        // The set has no order, so the sort below fixes the order of the row.
        languages.addAll(set);

        // String.compareTo is case-sensitive, so uppercase sorts before lowercase: "All" comes
        // before "arts" but after "Africa". The click handler tells "All" by its name, wherever
        // it sorts.
        Collections.sort(languages, new Comparator<String>()
        {
            @Override
            public int compare(String m1, String m2)
            {
                return m1.compareTo(m2);
            }
        });


        // Copied into a List<Object> because that is the type ReadAdapter takes.
        List<Object> final_out = new ArrayList<Object>();

        final_out.addAll(languages);

        industryAdapter = new ReadAdapter(final_out, "industry");

        recycler_view2.setAdapter(industryAdapter);

    }


    /**
     * One adapter class serves all three lists. type picks the layout and the binding: "top",
     * "industry", and any other value for the update list. The list it is given is used directly,
     * so changes the activity makes to it show after a notify call.
     */
    public class ReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> readStory;
        private String type;


        ReadAdapter(List<Object> readStory, String type) {
            this.readStory = readStory;
            this.type = type;
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Each adapter has one type, so the layout is chosen by type and viewType is not read.
            if (type.equals("top")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_card_top, parent, false);
                // The holder gets the same list so that its click handler can look up the story at
                // the tapped position.
                return new ViewHolderTop(view, readStory);
            }

            else if (type.equals("industry")) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_card_industry, parent, false);
                return new ViewHolderIndustry(view, readStory);
            }

            else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_card_updates, parent, false);
                return new ViewHolderUpdates(view, readStory);

            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (type.equals("top")) {
                // The top and update adapters hold NewsItems; the industry adapter holds Strings.
                final NewsItems item = (NewsItems) readStory.get(position);
                final ViewHolderTop topHolder = (ViewHolderTop) holder;

                // The four entities are decoded: "Tom &amp; Jerry" shows as "Tom & Jerry".
                topHolder.title.setText(item.page_title.replace("&lsquo;","\u2018").replace("&rsquo;","\u2019").replace("&#039;","'").replace("&amp;","&"));

                // Picasso loads the image off the main thread, shows gradient_bg until it arrives,
                // and fit() scales it to the view's size.
                Picasso.get()
                        .load(item.page_image)
                        .placeholder(R.drawable.gradient_bg)
                        .fit()
                        .into(topHolder.image);

                // Positions 0 to 4 each get their own gradient; lastItems never holds more than
                // five stories.
                switch (position)
                {
                    case 0:
                        topHolder.ll.setBackground(getDrawable(R.drawable.gradient1));
                        break;

                    case 1:
                        topHolder.ll.setBackground(getDrawable(R.drawable.gradient2));
                        break;

                    case 2:
                        topHolder.ll.setBackground(getDrawable(R.drawable.gradient3));
                        break;

                    case 3:
                        topHolder.ll.setBackground(getDrawable(R.drawable.gradient4));
                        break;

                    case 4:
                        topHolder.ll.setBackground(getDrawable(R.drawable.gradient5));
                        break;


                }


            } else if (type.equals("industry")) {

                final ViewHolderIndustry industryHolder = (ViewHolderIndustry) holder;

                industryHolder.language.setText((String) readStory.get(position));

                // Six backgrounds repeat in turn: position 7 gives 7 % 6 = 1, the p4 background.
                switch (position%6)
                {
                    case 0:
                        industryHolder.ll.setBackground(getDrawable(R.drawable.p1));
                        break;

                    case 1:
                        industryHolder.ll.setBackground(getDrawable(R.drawable.p4));
                        break;

                    case 2:
                        industryHolder.ll.setBackground(getDrawable(R.drawable.p6));
                        break;

                    case 3:
                        industryHolder.ll.setBackground(getDrawable(R.drawable.p5));
                        break;

                    case 4:
                        industryHolder.ll.setBackground(getDrawable(R.drawable.p2));
                        break;

                    case 5:
                        industryHolder.ll.setBackground(getDrawable(R.drawable.p3));
                        break;


                 }

            } else {
                final NewsItems item = (NewsItems) readStory.get(position);
                final ViewHolderUpdates updatesHolder = (ViewHolderUpdates) holder;

                // Same entity decoding as the top row.
                updatesHolder.title.setText(item.page_title.replace("&lsquo;","\u2018").replace("&rsquo;","\u2019").replace("&#039;","'").replace("&amp;","&"));

                Picasso.get()
                        .load(item.page_image)
                        .placeholder(R.drawable.gradient_bg)
                        .fit()
                        .into(updatesHolder.image);

            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so after a clear and a notify the list shows empty until the
            // next reply fills it.
            return readStory.size();
        }
    }


    /**
     * Holds one card of the top row; a tap on the card opens WebPage for that story.
     */
    public class ViewHolderTop extends RecyclerView.ViewHolder {

        ImageView image;
        CardView cardView;
        TextView title;
        LinearLayout ll;

        ViewHolderTop(View itemView, final List<Object> readStory) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            cardView = itemView.findViewById(R.id.topCard);
            title = itemView.findViewById(R.id.title);
            ll = itemView.findViewById(R.id.ll);

            title.setTypeface(typeface);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taken at click time, because the holder may have been bound to another
                    // position since it was created.
                    int position = getAdapterPosition();

                    Intent intent = new Intent(v.getContext(), WebPage.class);

                    NewsItems content = (NewsItems) readStory.get(position);

                    // The story's link and id travel as extras named link and sid.
                    intent.putExtra("link", content.page_link);

                    intent.putExtra("sid", content.id);

                    v.getContext().startActivity(intent);

                    // Sets the slide animation for the WebPage start just made.
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                }
            });

        }
    }

    /**
     * Holds one row of the update list; a tap on its layout opens the story the same way a top
     * card does.
     */
    public class ViewHolderUpdates extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        LinearLayout ll;

        ViewHolderUpdates(View itemView, final List<Object> readStory) {
            super(itemView);

            image = itemView.findViewById(R.id.user_dp);
            ll = itemView.findViewById(R.id.ll);

            title = itemView.findViewById(R.id.title);
            title.setTypeface(typeface);

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();

                    Intent intent = new Intent(v.getContext(), WebPage.class);

                    NewsItems content = (NewsItems) readStory.get(position);

                    intent.putExtra("link", content.page_link);

                    intent.putExtra("sid", content.id);

                    v.getContext().startActivity(intent);

                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                }
            });


        }
    }

    /**
     * Holds one language entry. A tap resets paging and the lists, then loads either that language
     * or the whole feed.
     */
    public class ViewHolderIndustry extends RecyclerView.ViewHolder {

        TextView language;
        LinearLayout ll;

        ViewHolderIndustry(View itemView, final List<Object> readStory) {
            super(itemView);

            ll = itemView.findViewById(R.id.ll);

            language = itemView.findViewById(R.id.industry);

            language.setTypeface(typeface);


            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any entry but "All" loads its language; "All" loads the unfiltered feed.
                    if (!readStory.get(getAdapterPosition()).equals("All")) {
                        page = 0;
                        // Uri.encode below escapes this value, so a name with a space or an &
                        // stays within the lang value.
                        saveLang = (String) readStory.get(getAdapterPosition());

                        Log.i("3322", "yyyyy " + saveLang);
                        // Because this url has a query, the page button later appends "&page="
                        // instead of "?page=".
                        url = "http://www.newsfeed.example/et_details.php/?lang=" + Uri.encode(saveLang);

                        // The lists are cleared, not replaced, so the adapters still see them, and
                        // are told of it; the reply then fills them afresh.
                        newsItems.clear();
                        lastItems.clear();
                        // The language row only appears once processFinish has also created these
                        // adapters, so they are not null here.
                        updatesAdapter.notifyDataSetChanged();
                        topAdapter.notifyDataSetChanged();
                        new GetResponseAsyncTask(MainActivity3.this).execute(url);
                    }

                    else
                    {
                        // "All" repeats the reset done by the home image.
                        page = 0;
                        newsItems.clear();
                        lastItems.clear();
                        updatesAdapter.notifyDataSetChanged();
                        topAdapter.notifyDataSetChanged();
                        url = "http://www.newsfeed.example/et_details.php/";
                        new GetResponseAsyncTask(MainActivity3.this).execute(url);
                    }

                }
            });


        }
    }

}
