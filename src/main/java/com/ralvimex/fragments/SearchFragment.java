/*
 * Runs a live stock search: each change in the search box sends a query to the server, and the
 * securities that come back replace the list. A voice button can also fill the box from speech
 * recognition. onAttach keeps the host as a SearchViewActivity, and its alertMode, together with a
 * portfolio-mode intent extra, picks which SecuritySearchAdapter constructor builds each adapter.
 * The keyboard is forced up when the view is built and hidden on pause. The search box takes the
 * theme's action bar height, and its text field and close button are restyled through a resource
 * lookup and reflection.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.ralvimex.RalviMexApp;
import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.adapters.SecuritySearchAdapter;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SearchFragment extends Fragment {

    /**
     * The host activity from onAttach. It supplies the theme, the strings and the action bar size.
     */
    private Context context;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<Security> securities;
    private SecuritySearchAdapter adapter;
    /**
     * Touched only by getPortfolio and setPortfolio; no other code in this class sets or reads it.
     */
    private Portfolio portfolio;
    private SearchView searchView;
    private ImageView voiceButton;
    private EditText searchEditText;
    /**
     * The same object as context when the host is a SearchViewActivity, and null otherwise.
     */
    private SearchViewActivity searchActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

        // Otherwise searchActivity stays null, and onCreateView dereferences
        // searchActivity.alertMode. The host must be a SearchViewActivity.
        if (context instanceof SearchViewActivity) {
            searchActivity = (SearchViewActivity) context;
        } else {
            Log.e("ERROR_MSG", "Context must be SearchViewActivity");
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView is the view that onCreateView returned. The keyboard is hidden from that window
        // on each pause.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public void onStart() {
        super.onStart();


        com.google.android.gms.analytics.Tracker t = ((RalviMexApp) getActivity().getApplication()).getTracker(
                RalviMexApp.TrackerName.APP_TRACKER);
        t.setScreenName("Search ralviMex 2.0");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open as the view is built so typing can start at once. onPause hides
        // it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


        //Get action bar height
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        // If the theme has no actionBarSize, the height stays 0 and the search box gets zero
        // height. For example, a 56dp bar at density 2.0 becomes 112 px.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, actionBarHeight);


        RelativeLayout searchBox = (RelativeLayout) rootView.findViewById(R.id.search_box);
        searchBox.setLayoutParams(params);

        listView = (ListView) rootView.findViewById(R.id.index_fragment_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        voiceButton = (ImageView) rootView.findViewById(R.id.voice_search);
        progressBar.setVisibility(View.GONE);

        // Starts empty, so the first adapter shows no rows until a query returns.
        securities = new ArrayList<Security>();

        // The extra defaults to false, so an intent without it builds the adapter without the
        // portfolio flag.
        boolean portfolioMode = getActivity().getIntent().getBooleanExtra(EditPortfolioActivity.GET_RESULT_EXTRA, false);
        if (portfolioMode) {
            adapter = new SecuritySearchAdapter(getActivity(), R.layout.tem_search, securities, this,
                    portfolioMode, searchActivity.alertMode);
        } else {
            adapter = new SecuritySearchAdapter(getActivity(), R.layout.tem_search, securities, this,
                    searchActivity.alertMode);
        }

        listView.setAdapter(adapter);
        // Text filtering is off because rows come from server queries instead.
        listView.setTextFilterEnabled(false);

        searchView = (SearchView) rootView.findViewById(R.id.search_view);

        searchView.setIconifiedByDefault(false);

        // Looks up the platform's internal id of the SearchView text field by name. getIdentifier
        // returns 0 when no such id exists.
        final int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        searchEditText = ((EditText) searchView.findViewById(id));
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);
        // Searches run on every text change, and onQueryTextSubmit does nothing but return false.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);

        searchEditText.setHint(context.getString(R.string.search_stocks));

        setCloseIcon(searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Null or empty text sends no request, so the list keeps its last results.
                if (query != null && !query.equals("")) {
                    // Each change fires its own request; only the response to the text still in
                    // the box fills the list.
                    ApiRequests.searchStocks(query, getActivity(), new ResultCallback<ArrayList<Security>>() {
                        @Override
                        public void onSuccess(ArrayList<Security> data) {
                            // An answer to a query the box no longer holds is dropped.
                            if (getActivity() != null && query.equals(searchView.getQuery().toString())) {

                                // The old adapter is cleared, and a new one is then built over the
                                // response list instead of adding rows to the old one.
                                adapter.clear();

                                // The mode is read from the intent again for each response, with
                                // the same constructor choice as in onCreateView.
                                boolean portfolioMode = getActivity().getIntent().getBooleanExtra(EditPortfolioActivity.GET_RESULT_EXTRA, false);
                                if (portfolioMode) {
                                    adapter = new SecuritySearchAdapter(getActivity(), R.layout.tem_search, data, SearchFragment.this,
                                            portfolioMode, searchActivity.alertMode);
                                } else {
                                    adapter = new SecuritySearchAdapter(getActivity(), R.layout.tem_search, data, SearchFragment.this,
                                            searchActivity.alertMode);
                                }
                                listView.setAdapter(adapter);
                            }
                        }

                        @Override
                        public void onFailure(Throwable err) {

                            // Either way the failure is only logged and the list stays unchanged.
                            // getString needs an attached fragment, so that path checks
                            // getActivity and isAdded.
                            if (err.getMessage() == null) {
                                if (getActivity() != null && isAdded())
                                    Log.e("ERROR_MSG", getString(R.string.error_stocks));
                            } else {
                                Log.e("ERROR_MSG", err.getMessage());
                            }
                        }
                    });
                }
                // Returns true for every change, empty text included, to mark the change as
                // handled.
                return true;
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // Here this is the anonymous click listener, so the package name comes from that
                // listener's class.
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                        this.getClass().getPackage().getName());

                // Display an hint to the user about what he should say.
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, searchEditText.getText().toString());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

                try {
                    // onActivityResult checks neither this request code nor the result code.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    // If no app can handle the recognition intent, the exception is caught and
                    // reported with a long toast.
                    Toast.makeText(getActivity(), R.string.error_inizializing, Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }


    /**
     * Reads SearchView's private mCloseButton field by reflection and sets its image. If the field
     * is missing or inaccessible, only a log entry is made and the default icon stays.
     */
    private void setCloseIcon(SearchView searchView) {
        try {
            Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            ImageView closeBtn = (ImageView) searchField.get(searchView);
            closeBtn.setImageResource(R.drawable.close_header_icon);
        } catch (NoSuchFieldException e) {
            Log.e("ERROR_MSG: ", e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("ERROR_MSG", e.getMessage(), e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With null data the search box stays as it was.
        if (data != null) {
            ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Uses the first match, if any. Setting the text fires onQueryTextChange, which runs a
            // search.
            if (textMatchList != null && !textMatchList.isEmpty())
                searchEditText.setText(textMatchList.get(0));
        }
    }

    /**
     * The fragment itself only stores this value; outside callers set and read it through these
     * two methods.
     */
    public Portfolio getPortfolio() {
        return portfolio;
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }


}
