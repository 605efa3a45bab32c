/*
 * Robolectric tests for the search screen. The query is set either by typing into the SearchView
 * or from a speech recognition result, and the rows helper settles before reading the list. One
 * test holds back the first query's answer with hold and letThrough, so an earlier response
 * arriving late must not replace the results of a later query.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Settles first so the asynchronous results have reached the list before it is returned.
     */
    private static ListView rows(Activity search) throws Exception {
        StartApp.settle(search);
        return (ListView) search.findViewById(R.id.index_fragment_list);
    }

    @Test
    public void typedQueryListsMatchingStocksAndTapOpensProfile() throws Exception {
        Activity search = open(SearchViewActivity.class);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("clear", false);
        ListView list = rows(search);
        // Only one stock matches "clear", shown as its ticker and name.
        assertEquals("CLVH\nClearvale Health Inc\n", text(list));
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = started();
        assertEquals(StockProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getIntExtra("id", 0));
        // Opening a result also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void spokenQueryFillsTheBoxAndSearches() throws Exception {
        Activity search = open(SearchViewActivity.class);
        search.findViewById(R.id.voice_search).performClick();
        Intent speech = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recognizer result is fed back as a list holding a single phrase, which becomes the
        // query.
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("harborline"))));
        assertEquals("HBRL\nHarborline Financial Group\n", text(rows(search)));
    }

    @Test
    public void aSpeechResultWithoutMatchesLeavesTheBoxAsItWas() throws Exception {
        Activity search = open(SearchViewActivity.class);
        search.findViewById(R.id.voice_search).performClick();
        // A cancelled result with an empty intent leaves the query box empty.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("", ((SearchView) search.findViewById(R.id.search_view)).getQuery().toString());
    }

    @Test
    public void anEarlierQueryAnsweredLastLeavesTheResultsOfTheTypedOne() throws Exception {
        Activity search = open(SearchViewActivity.class);
        SearchView box = (SearchView) search.findViewById(R.id.search_view);
        // The socket from hold stands for the first query's held request; its answer comes only
        // after letThrough.
        Socket first = hold(() -> box.setQuery("clear", false));
        box.setQuery("harborline", false);
        assertEquals("HBRL\nHarborline Financial Group\n", text(rows(search)));
        letThrough(first);
        // After the earlier answer arrives, the list must still show the results for "harborline".
        assertEquals("HBRL\nHarborline Financial Group\n", text(rows(search)));
    }
}
