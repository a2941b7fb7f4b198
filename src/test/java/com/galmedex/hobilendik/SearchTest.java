/*
 * Tests the search flow. A query submitted in MainActivity's toolbar search view produces a
 * SearchResultsActivity intent, which the test replays. The results screen must list the hits and
 * open one, show the empty view when there are no hits, and show an error view whose retry button
 * reloads once the server is back.
 */
package com.galmedex.hobilendik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galmedex.hobilendik.activity.MainActivity;
import com.galmedex.hobilendik.activity.SearchResultsActivity;
import com.galmedex.hobilendik.activity.SinglePost;
import com.galmedex.hobilendik.data.FeedItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

    /** Submits the query in MainActivity's search view and starts the results screen it asks for. */
    private static SearchResultsActivity search(String query) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The action view is taken from the toolbar menu's search item. setQuery with submit set
        // to true fires the submit as a keyboard action would.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        searchView.setQuery(query, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the start, so the results activity is built from the recorded
        // intent.
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheHitsAndOpensOne() throws Exception {
        // The all-capitals query still returns the three titles containing "Örgü", and the
        // screen's title repeats the query as typed.
        SearchResultsActivity activity = search("ÖRGÜ");
        assertEquals("\"ÖRGÜ\" için arama sonuçları", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.feedItemListView);
        // Waits for both the adapter count and the child views, because rows are bound only after
        // the data arrives.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Kolay Örgü Atkı Modeli\nBebek Battaniyesi Örgüsü\nÖrgü Videosu: Zincir İlmek\n", texts(list));

        clickText(list, "Bebek Battaniyesi Örgüsü");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePost.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.<FeedItem>getParcelableExtra("post").get_id());
    }

    @Test
    public void showsTheEmptyView() throws Exception {
        SearchResultsActivity activity = search("dantel");
        waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no hits the progress bar must be gone while the empty view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.feedItemListProgressBar).getVisibility());
    }

    @Test
    public void showsTheErrorAndRetries() throws Exception {
        // With the server stopped, the request fails with a connection error, and its message
        // fills the error view.
        server.stop();
        SearchResultsActivity activity = search("çorba");
        View errorView = activity.findViewById(R.id.error_view);
        waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals("Bir hata oluştu\nİnternet bağlantısı kurulamadı. Bağlantınızı kontrol edip tekrar deneyin.\n"
                + "Tekrar Dene\n", texts(errorView));

        // Assigned to the field so that stopServer stops this new server after the test.
        server = host.BlogApiServer.start(port());
        clickText(errorView, "Tekrar Dene");
        RecyclerView list = activity.findViewById(R.id.feedItemListView);
        // "çorba" has one hit, and the error view must be hidden once it loads.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Mercimek Çorbası Tarifi\n", texts(list));
        assertEquals(View.GONE, errorView.getVisibility());
    }
}
