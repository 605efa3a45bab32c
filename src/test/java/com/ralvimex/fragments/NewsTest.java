/*
 * Robolectric test for the news list in drawer row 8 and the web view it opens. Rows are compared
 * with the fixture server's stories. Tapping the last row opens WebNewsActivity, whose loaded URL
 * and share intent are checked against that story.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.WebNewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23 news list and news web view. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsRowsComeFromTheServerAndATapOpensTheStoryInTheWebView() throws Exception {
        MainActivity main = main();
        drawer(main, 8);
        ListView list = (ListView) shown(main).getView().findViewById(R.id.home_fragment_list);
        JSONArray news = objects("http://stockapp.example/api/v2/news/");
        // Unlike the home feed, this list has no headers and no five-story limit, so its count
        // equals the number of stories served.
        assertEquals(news.length(), list.getCount());
        // The last story is used so that the check reaches the end of the list.
        JSONObject story = news.getJSONObject(news.length() - 1);
        View row = list.getAdapter().getView(news.length() - 1, null, list);
        assertEquals(story.getString("title"), ((TextView) row.findViewById(R.id.news_title)).getText().toString());

        row.performClick();
        // settle returns the activity now in front, which is cast to the news screen.
        WebNewsActivity web = (WebNewsActivity) StartApp.settle(main);
        // Time is advanced before reading the web view's last loaded URL.
        later(600);
        WebView page = (WebView) web.findViewById(R.id.activity_webview);
        assertEquals(story.getString("url"), shadowOf(page).getLastLoadedUrl());

        shadowOf(web).clickMenuItem(R.id.menu_share_news);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(story.getString("title"), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing sends the title as the subject and the URL as the body.
        assertEquals(story.getString("url"), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
