package com.ralvimex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stockapp.StockAppServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void typedQueryListsMatchingStocksAndTapOpensProfile() throws Exception {
        StockAppServer.startAndPointJvm();
        Activity search = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), SearchViewActivity.class));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("clear", false);
        StartApp.settle(search);
        ListView list = (ListView) search.findViewById(R.id.index_fragment_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("CLVH", ((TextView) row.findViewById(R.id.ticker_search)).getText().toString());
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getIntExtra("id", 0));
        assertTrue(search.isFinishing());
    }
}
