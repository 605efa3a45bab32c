package com.ralvimex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralvimex.UserSession;
import com.ralvimex.adapters.EditPortfolioAdapter;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.RequestManager;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.Security;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.views.PopupTooltip;

import java.util.ArrayList;

/**
 * Edits the portfolio passed in the "portfolio" extra. The user can rename it, add securities
 * through search and remove items, then everything is saved to the server.
 */
public class EditPortfolioActivity extends BaseActivity {

    public static int searchRequestCode = 10;
    public static String GET_RESULT_EXTRA = "editportfolioactivity_get_result";
    public static String HAS_SAVE_EXTRA = "has_save";

    public Toolbar toolbar;
    FloatingActionButton addButton;
    ArrayList<Portfolio> portfolios = new ArrayList<>();
    private Context context;
    private Portfolio portfolio;
    private ListView listView;
    private EditPortfolioAdapter adapter;
    private PortfolioItem newItem;
    private EditText titleEdit;
    private int pendingDeletes;
    private int pendingSaves;
    private ProgressBar loadingBar;
    protected PopupTooltip toolTip;

    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_portfolio);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set the progress bar
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        // initialize the variables
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The three header columns split the screen width equally. For example, 1080 px gives 360
        // px each. The division is done on ints before widening to float, so any remainder is
        // dropped.
        float tableColumnWidth = metrics.widthPixels / 3;

        // set the headers
        TextView symbolText = (TextView) findViewById(R.id.symbol_name);
        TextView shareText = (TextView) findViewById(R.id.shares_name);
        TextView pricesText = (TextView) findViewById(R.id.price_name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) tableColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 15);
        symbolText.setLayoutParams(params);
        shareText.setLayoutParams(params);
        pricesText.setLayoutParams(params);

        context = this;
        Intent data = getIntent();
        // This extra is required, because the portfolio is dereferenced straight away.
        portfolio = (Portfolio) data.getSerializableExtra("portfolio");


        // get the title edit text
        titleEdit = (EditText) findViewById(R.id.title_edit_text);
        titleEdit.setText(portfolio.getName());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(portfolio.getName());
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        listView = (ListView) findViewById(R.id.edit_portfolio_listView);
        // Lets the EditText fields inside list rows take focus so shares and prices can be typed.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        listView.setItemsCanFocus(true);

        addButton = (FloatingActionButton) findViewById(R.id.floatbuttom);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fire intent to search view activity
                Intent searchActivity = new Intent(getApplicationContext(), SearchViewActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("portfolio", portfolio);
                // Asks the search screen to return its pick. The result comes back in
                // onActivityResult under searchRequestCode.
                args.putBoolean(GET_RESULT_EXTRA, true);
                searchActivity.putExtras(args);
                startActivityForResult(searchActivity, searchRequestCode);

            }
        });

        adapter = new EditPortfolioAdapter(context, portfolio.getItems(), portfolio);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button's location and height are read inside, and those are only meaningful after
        // layout, which the one-second delay allows for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (this == null) {
                    return;
                }
                // The flag is set right after the tooltip is shown, so the tooltip appears only
                // once while the flag stays set.
                if (UserSession.hasShowedAddStockMsg(context)) {
                    return;
                }

                // show the tooltip only the first time
                int[] location = new int[2];

                addButton.getLocationOnScreen(location);//You can get the location of the button
                // Places the tooltip above the button. For example, a button top at y=1500 with a
                // height of 168 gives 1500-168-70 = 1262.
                int popup_y = location[1] - addButton.getHeight() - 70;

                toolTip = new PopupTooltip(context, getString(R.string.time_to_pick), R.layout.tool_tip_layout2, 0, 0, popup_y);

                LinearLayout main = (LinearLayout) findViewById(R.id.title_layout);
                toolTip.show(main);
                UserSession.setHasShowedAddStockMsg(context, true);

            }
        }, 1000);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the loading bar shows a save in progress. The screen closes by
        // itself once every request of the save has reported back.
        if (loadingBar.getVisibility() != View.VISIBLE) {
            finish();
        }

    }

    /**
     * Gets the picked item from the search results and adds it to the adapter
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two result sources are handled. Search (searchRequestCode, 10) returns a whole
        // PortfolioItem. Request code 1 returns raw fields under the keys "1", "2" and "3", and
        // the item is built here.
        if (requestCode == searchRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (adapter != null) {
                    boolean hasSave = data.getBooleanExtra(HAS_SAVE_EXTRA, false);
                    PortfolioItem newItem = (PortfolioItem) data.getExtras().getSerializable("porItem");
                    // The returned item is added only when search reports it as saved.
                    if (hasSave) {
                        adapter.addItem(newItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Bundle sym = data.getExtras();
                if (sym != null) {
                    String securityName = sym.getString("3");
                    String symbol = sym.getString("2");
                    int securityId = sym.getInt("1");
                    newItem = new PortfolioItem();
                    Security sec = new Security();
                    sec.setName(securityName);
                    sec.setTicker(symbol);
                    // The int under "1" becomes both the security's id and the item's security_id.
                    sec.setId(securityId);
                    newItem.setSecurity(sec);
                    newItem.setSecurity_id(securityId);
                    adapter.addItem(newItem);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Create options menu
     *
     * @param menu the option menu
     * @return the boolean value of result of loading these menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_portfolio, menu);
        return true;
    }

    /**
     * Handles the action bar item clicks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
                finish();
            }

        } else if (id == R.id.menu_edit_portfolio_save) {


            adapter.notifyDataSetChanged();

            // A tap while a save is still running (loading bar shown) is ignored.
            if (loadingBar.getVisibility() != View.VISIBLE && validateInput()) {
                loadingBar.setVisibility(View.VISIBLE);
                // pendingDeletes counts the requests for removed items and pendingSaves counts the
                // requests for kept items. Each callback lowers its own counter, and the last one
                // to finish triggers the refresh.
                pendingDeletes = adapter.getRemovedItems().size();
                pendingSaves = adapter.getItems().size();
                portfolio.setName(titleEdit.getText().toString());
                savePortfolio();
            }

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Saves in two phases. The portfolio itself is saved first. Only on success is one request
     * sent per removed item and one per kept item.
     */
    private void savePortfolio() {
        portfolio.setItems(adapter.getItems());
        ApiRequests.modifyPortfolio(this, portfolio, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

                // Failures count down too, so one failed request still lets the refresh fire. With
                // nothing to delete, add or update, no callback runs and refreshPortfolio is not
                // reached from here.
                for (int i = 0; i < adapter.getRemovedItems().size(); i++) {
                    ApiRequests.deletePortfolioItem(((Activity) context), adapter.getRemovedItems().get(i), portfolio, new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            pendingDeletes--;
                            if (pendingDeletes == 0 && pendingSaves == 0) {
                                refreshPortfolio();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            pendingDeletes--;
                            if (pendingDeletes == 0 && pendingSaves == 0) {
                                refreshPortfolio();
                            }
                        }
                    });
                }

                for (int i = 0; i < adapter.getItems().size(); i++) {
                    // An id of 0 marks an item that is not yet on the server, so it is added
                    // rather than updated.
                    if (portfolio.getItems().get(i).getId() == 0) {
                        ApiRequests.addPortfolioItem((EditPortfolioActivity) context, portfolio, portfolio.getItems().get(i), new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                pendingSaves--;
                                if (pendingDeletes == 0 && pendingSaves == 0) {
                                    refreshPortfolio();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                pendingSaves--;
                                if (pendingDeletes == 0 && pendingSaves == 0) {
                                    refreshPortfolio();
                                }
                            }
                        });
                    } else {
                        ApiRequests.updatePortfolioItem(EditPortfolioActivity.this, portfolio.getItems().get(i).getResource_uri(), portfolio.getItems().get(i), portfolio, new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                pendingSaves--;
                                if (pendingDeletes == 0 && pendingSaves == 0) {
                                    refreshPortfolio();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                pendingSaves--;
                                if (pendingDeletes == 0 && pendingSaves == 0) {
                                    refreshPortfolio();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The save stops here, so the loading bar goes and back works again.
                loadingBar.setVisibility(View.GONE);
                // The error dialog offers a retry, which reruns the whole save including the
                // portfolio request, or leaving. Either choice resets RequestManager's dialogShown
                // flag.
                ApiRequests.handleRequestError(EditPortfolioActivity.this, error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingBar.setVisibility(View.VISIBLE);
                        savePortfolio();
                        RequestManager.INSTANCE.dialogShown = false;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        RequestManager.INSTANCE.dialogShown = false;
                    }
                });
            }
        });
    }

    /**
     * Starts the analytics session
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * During on stop call cancel the requests
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels outstanding requests, but not those of a save in progress,
        // whose counted callbacks must all arrive to hide the loading bar and close the screen.
        if (loadingBar.getVisibility() != View.VISIBLE) {
            ApiRequests.cancelPendingRequests(this);
        }
        FlurryAgent.onEndSession(this);
    }

    public void refreshPortfolio() {
        ApiRequests.analyzePortfolio(this, portfolio.getId());
    }

    /**
     * Hides the loader and closes only once every counted request has reported back.
     */
    public void onPortfolioAnalyzed() {
        if (pendingDeletes == 0 && pendingSaves == 0) {
            loadingBar.setVisibility(View.GONE);
            finish();
        }
    }


    /**
     * The title must be non-empty. Items are checked only when a title is given, and any item with
     * 0 shares or 0 entry price fails the check. On failure a toast explains why and false is
     * returned.
     */
    public boolean validateInput() {
        boolean result = true;
        String titleInput = titleEdit.getText().toString();
        boolean hasEmptyNumbers = false;
        boolean emptyTitle = false;
        String display = "";
        if (titleInput == null || titleInput.equals("")) {
            display += (getString(R.string.title_not_null) + " ");
            emptyTitle = true;
        } else {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItems().get(i).getShares() == 0 || adapter.getItems().get(i).getEntry_price() == 0) {
                    hasEmptyNumbers = true;
                }
            }
        }

        if (hasEmptyNumbers && emptyTitle)
            display += (getString(R.string.and) + getString(R.string.error_shares_prices));
        else if (hasEmptyNumbers)
            display = getString(R.string.error_shares_prices);
        if (hasEmptyNumbers || emptyTitle) {
            Toast.makeText(this, display, Toast.LENGTH_LONG).show();
            result = false;
        }

        return result;
    }
}
