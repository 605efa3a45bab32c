/*
 * Hosts the main screen: a navigation drawer whose sixteen rows, plus a header at adapter position
 * 0, switch the page shown in main_content, start sign-in activities, open dialogs or log the user
 * out. onCreate loads the saved session, builds the drawer from the parallel iconsOff, iconsOn,
 * menuTitles, badgeLabels and selectedItems arrays, adds HomeFragment and fills empty local fund
 * and sector tables. A drawer tap goes through onItemClick, which moves the highlight with
 * selectItem and then acts with showSection. Sign-in results return through onActivityResult under
 * request codes 50, 51 and 52. refresh, blockScreen and unblockScreen cover or uncover the content
 * with an overlay according to the session's app status.
 */
package com.ralvimex.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.adapters.DrawerAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.fragments.AlertsFragment;
import com.ralvimex.fragments.BillionIndexFragment;
import com.ralvimex.fragments.BillionaireListFragment;
import com.ralvimex.fragments.DisclaimerFragment;
import com.ralvimex.fragments.DisclaimersFragment;
import com.ralvimex.fragments.FaqFragment;
import com.ralvimex.fragments.HomeFragment;
import com.ralvimex.fragments.NewsFragment;
import com.ralvimex.fragments.PortfolioListFragment;
import com.ralvimex.fragments.RecentTransactionFragment;
import com.ralvimex.fragments.SignInFragment;
import com.ralvimex.fragments.StockOfDayFragment;
import com.ralvimex.fragments.StocksFragment;
import com.ralvimex.fragments.WatchlistFragment;
import com.ralvimex.model.Fund;
import com.ralvimex.model.Sector;
import com.ralvimex.model.VersionUpgrade;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.services.UserUpdateTask;
import com.ralvimex.ui.BaseFragment;
import com.ralvimex.ui.LoginBlockActivity;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.ui2.CimbLoginDialog;
import com.ralvimex.ui2.TrialExpireDialog;
import com.ralvimex.ui2.UpgradeVersionDialog;
import com.ralvimex.ui2.ValidateDialog;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class MainActivity extends LoginBlockActivity implements DrawerAdapter.OnItemClickListener{
    /**
     * Badge text for each drawer entry, indexed like menuTitles, so entry i is drawn on adapter
     * row i + 1; only entry 13 is written here, for the unread count. Being static, it keeps its
     * values across instances of this activity.
     */
    public static String[] badgeLabels = {"", "", "", "", "", "", "", "","", "", "", "","", "", "", ""};
    public ActionBarDrawerToggle drawerToggle;
    public Context context;
    private CoordinatorLayout coordinatorLayout;
    private CardView textCard;
    /**
     * Highlight flags indexed by row minus one. It is the same array as selectionFlags, so a write
     * through either name is seen through the other.
     */
    public boolean[] selectedItems;
    /**
     * Set in onDestroy and never cleared by this class, so once any instance is destroyed it stays
     * true for the rest of the process.
     */
    public static boolean destroyed = false;
    /**
     * Marks a pending log-out header reset: the drawer-closed callback clears the header email and
     * then this flag, and successful sign-ins clear it.
     */
    boolean pendingHeaderReset;
    public boolean[] selectionFlags = {false, false, false, false, false, false, false, false,false, false, false, false
        ,false, false, false, false};
    private RecyclerView drawerList;
    /**
     * Titles for rows 1 to 16; entry 14 switches between log out and log in and is the only entry
     * changed after onCreate.
     */
    public String[] menuTitles;
    /**
     * Icons for unselected rows, in the same order as menuTitles, so entry k belongs to adapter
     * row k + 1.
     */
    public static final int[] iconsOff = {R.drawable.ic_home3_off, R.drawable.ralvimex_index_icon_off, R.drawable.ic_wtch_off, R.drawable.my_portfolios_icon_off,
            R.drawable.billionaires_icon_off, R.drawable.recent_transactions_icon_off, R.drawable.match_ibi2_off,
        R.drawable.news_icon_off, R.drawable.stocks_icon_off, R.drawable.alerts_icon_off,R.drawable.stock_of_the_day_icon_off
            ,R.drawable.inv_productos_icon_off,R.drawable.disclaimer_icon_off,R.drawable.ic_chat10_off
            ,R.drawable.logout_icon,R.drawable.validate_off_icon};

    /**
     * Icons for the highlighted row, parallel to iconsOff and menuTitles.
     */
    public static final int[] iconsOn = {R.drawable.feed_icon_on,R.drawable.ralvimex_index_icon_on, R.drawable.ic_watch_on, R.drawable.my_portfolios_icon_on,
            R.drawable.billionaires_icon_on, R.drawable.recent_transactions_icon_on, R.drawable.match_ibi_on, R.drawable.news_icon_on
            , R.drawable.stocks_icon_on, R.drawable.alerts_icon_on, R.drawable.stock_of_the_day_icon_on,R.drawable.inv_productos_icon_on,
            R.drawable.disclaimer_icon_on, R.drawable.ic_chat10_off,R.drawable.logout_icon,R.mipmap.validate_icon_on};
    /**
     * Adapter positions of the highlighted row and of the row highlighted before it; previousItem
     * lets a cancelled sign-in put the highlight back.
     */
    private int currentItem,previousItem;
    public PortfolioListFragment portfolioFragment;
    public String userName;
    RecyclerView.LayoutManager drawerLayoutManager;
    RecyclerView.Adapter drawerAdapter;
    private AlertsFragment alertsFragment;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RalviMexApp app = (RalviMexApp) getApplication();
        // The tracker is set up before anything else, so it is ready when a log-out in showSection
        // sends its event.
        app.initTracker();

        ApplicationInfo appInfo = getApplicationInfo();
        if(appInfo != null) {
            // A debuggable build only logs its mode. Crash reporting and the social kit start only
            // in non-debuggable builds, and only if no earlier launch in the process has already
            // initialised them.
            boolean isDebug = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (isDebug) {
                Log.d("DEBUG_MSG", "Mode: debug");
            } else {
                if(!Fabric.isInitialized()) {
                    TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                            "YOUR_TWITTER_CONSUMER_SECRET");
                    Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
                }
            }
        }

        setContentView(R.layout.activity_main);

        context = this;

        textCard = (CardView) findViewById(R.id.text_card_view);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl);

        setupSwipeDismiss();
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        TextView txtText = (TextView) findViewById(R.id.txt_text);
        Intent i = getIntent();
        // The banner card is shown only when the launching intent carries a notification id.
        // getIntExtra returns the -1 default when the id is absent, and that hides the whole
        // coordinator layout.
        if (i == null || (i.getExtras() == null || i.getExtras() == null)
                || i.getIntExtra("notification_id_extra", -1) == -1) {

            coordinatorLayout.setVisibility(View.GONE);

        } else {
            String title = getIntent().getStringExtra("title_extra");
            String text = getIntent().getStringExtra("text_extra");
            txtTitle.setText(title);
            txtText.setText(text);
            int notificationId = getIntent().getIntExtra("notification_id_extra", -1);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling by the same id removes the notification that opened this screen, because
            // its title and text are now shown in the card.
            notificationManager.cancel(notificationId);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

        schedulePeriodicUpdate();


        // Row 1 (index 0) starts highlighted, which matches currentItem and previousItem both
        // being set to 1 below.
        selectedItems = selectionFlags;
        selectedItems[0] = true;

        menuTitles = new String[] {getString(R.string.news_feed), getString(R.string.ralvimex_index),getString(R.string.watchlist), getString(R.string.my_portfolio),
            getString(R.string.billonaires), getString(R.string.recent_transaction), getString(R.string.match_ibi),
                getString(R.string.news),getString(R.string.stocks), getString(R.string.alerts),getString(R.string.stock_day), getString(R.string.products), getString(R.string.disclaimer),
            getString(R.string.contact_us),getString(R.string.log_out),getString(R.string.validate_account_menu)};

        // The stored session is loaded before the sign-in state decides row 14 and the user name.
        UserSession.loadSession(this.getApplicationContext());

        // Entry 14 is drawn on row 15, which showSection treats as log out or log in, so its title
        // follows the stored sign-in state.
        if(UserSession.signedIn){
            menuTitles[14] = getString(R.string.log_out);
        }
        else{
            menuTitles[14] = getString(R.string.login_label);
        }

        currentItem = 1;
        previousItem = 1;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        pendingHeaderReset = false;

        // unreadCount is inherited from the base activity. With 3 unread, the contact row's badge
        // reads "(3)", while onUnreadCountChanged later writes the bare number.
        if(unreadCount > 0){
            badgeLabels[13] = "(" +unreadCount+")";
        }
        else{
            badgeLabels[13] = "";
        }


        drawerList = (RecyclerView) findViewById(R.id.list_drawer);
        drawerList.setHasFixedSize(true);

        if(UserSession.signedIn){
            userName = UserSession.username;
        }
        else{
            userName = "";
        }

        drawerAdapter = new DrawerAdapter(this, iconsOff, iconsOn, menuTitles, badgeLabels, selectedItems, userName, this);
        drawerList.setAdapter(drawerAdapter);

        drawerLayoutManager = new LinearLayoutManager(this);
        drawerList.setLayoutManager(drawerLayoutManager);
        drawerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer and is told about every open
        // and close.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);


                // After a log-out, the header email is cleared once the drawer finishes closing,
                // and the flag is then consumed.
                if(pendingHeaderReset){
                    setHeaderText("");
                    pendingHeaderReset = false;
                }


                // Both opening and closing rebuild the options menu through onPrepareOptionsMenu.
                invalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // HomeFragment is added as the first page, while later pages replace it in showSection.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.main_content, new HomeFragment())
            .commit();


        new FlurryAgent.Builder()
            .withLogEnabled(false)
            .build(this, "YOUR_FLURRY_API_KEY");

        FlurryAgent.onPageView();


        // The helper is final so the callbacks can save into it. Each table is fetched only while
        // it is empty. A failure is ignored and leaves the table empty, so the next onCreate asks
        // again.
        final DatabaseHelper helper = new DatabaseHelper(getApplicationContext(), 3);

        if(helper.getFunds().isEmpty()){
            ApiRequests.fetchWeeklyRanking(this, new ResultCallback<ArrayList<Fund>>() {
                @Override
                public void onSuccess(ArrayList<Fund> results) {
                    helper.saveFunds(results);
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }

        if(helper.getSectors().isEmpty()){
            ApiRequests.fetchSectors(this, new ResultCallback<ArrayList<Sector>>() {
                @Override
                public void onSuccess(ArrayList<Sector> results) {
                    helper.saveSectors(results);
                }
                @Override
                public void onFailure(Throwable t) {

                }
            });
        }


        // Both session counters change once each time this activity is created.
        UserSession.decrementTimesToShowRate(this.getApplicationContext());
        UserSession.incrementApsOpen(this.getApplicationContext());

    }

    /**
     * Only the regional package schedules the background user update. The period is in seconds, so
     * 86400 runs it once a day, and the tag names the task for the scheduler.
     */
    private void schedulePeriodicUpdate() {
        if(AppUtils.isRegionalPackage(getApplicationContext())){
            GcmNetworkManager.getInstance(this)
                    .schedule(new PeriodicTask.Builder()
                            .setService(UserUpdateTask.class)
                            .setPeriod(86400L)
                            .setTag("periodic_update_user")
                            .build());

        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // The header shows the user name only when it is a valid email address. Otherwise it is
        // blanked, which also covers a sign-out made while this activity was paused.
        if(UserSession.signedIn && UserSession.username != null && AppUtils.isValidEmail(UserSession.username)){
            setHeaderText(UserSession.username);
        }
        else{
            setHeaderText("");
        }

        // The whole list is redrawn because titles and badges can change while the activity is not
        // in front.
        drawerList.getAdapter().notifyDataSetChanged();

    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);

        // Back closes the activity only from HomeFragment; from any other page it returns to home
        // instead.
        if (fragment instanceof HomeFragment)
            finish();
        else {
            if (drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.closeDrawers();

            // Row 1 is scrolled into view first because findViewHolderForAdapterPosition gives
            // null for a row with no bound view. After 100 ms the row is clicked with sound
            // effects off, so home is selected and shown just as on a silent user tap. If the
            // holder is still null, nothing happens.
            drawerList.getLayoutManager().scrollToPosition(1);
            drawerList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder viewHolder = drawerList.findViewHolderForAdapterPosition(1);
                    if (viewHolder != null) {
                        viewHolder.itemView.setSoundEffectsEnabled(false);
                        viewHolder.itemView.performClick();
                        viewHolder.itemView.setSoundEffectsEnabled(true);
                    }

                }
            }, 100);

        }
    }

    public void popToHome(){
        if(SignInFragment.dialog != null && SignInFragment.dialog.isShowing()){
            // The value is written only while the sign-in dialog is showing.
            SharedPreferences disclaimerPrefs = getApplicationContext().getSharedPreferences("Disclaimer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = disclaimerPrefs.edit();
            editor.putString("disclaimer", "2"); // Storing string
            editor.apply();
        }
        // The back stack is popped only when it holds more than one entry, so its last entry is
        // never removed here.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();


        ApiRequests.checkVersion(getClass().getName(), new ResultCallback<VersionUpgrade>() {
            @Override
            public void onSuccess(VersionUpgrade results) {
                // The forced flag is checked first, so a response marking both forced and
                // recommended shows the forced dialog. A failed check shows nothing.
                if (results.isForceUpgrade()) {
                    UpgradeVersionDialog dialog = new UpgradeVersionDialog(MainActivity.this, true);
                    dialog.show();
                } else if (results.isRecommendUpgrade()) {
                    UpgradeVersionDialog dialog = new UpgradeVersionDialog(MainActivity.this, false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();


        FlurryAgent.onEndSession(this);
    }




    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Acts on a drawer row from 1 to 16. Most rows create a fragment. Rows that open an activity,
     * a dialog or the messenger set add to false and keep the current page, and so does a log-out
     * while a page that needs no sign-in is shown. Any other number does nothing, but still runs
     * checkLoginState and closes the drawer.
     */
    public void showSection(int position) {
        boolean add = true;
        BaseFragment fragment = null;
        // Cleared first, so it is set at the end only when this call made a log-out.
        pendingHeaderReset = false;

        switch (position) {
            case 1:
                fragment = new HomeFragment();
                break;

            case 2:
                fragment = new BillionIndexFragment();
                break;

            case 3:
                fragment = new WatchlistFragment();
                break;

            case 4:

                // Without a signed-in user, the portfolio row opens a sign-in activity, the social
                // one for the regional package. Request code 50 brings the answer to
                // onActivityResult, which shows the portfolio on success.
                if(AppUtils.isRegionalPackage(this) && !UserSession.signedIn){
                    Intent intent = new Intent(this, SocialNetworkActivity.class);
                    intent.putExtra("prev_fragment", 60);
                    startActivityForResult(intent, 50);
                    add = false;
                }
                else if(!AppUtils.isRegionalPackage(this) && !UserSession.signedIn){
                    Intent intent = new Intent(this, SignActivity.class);
                    startActivityForResult(intent, 50);
                    add = false;
                }
                else{
                    portfolioFragment = new PortfolioListFragment();
                    fragment = portfolioFragment;
                }
                break;

            case 5:
                fragment = new BillionaireListFragment();
                break;

            case 6:
                fragment = new RecentTransactionFragment();
                break;

            case 7:
                // Row 7 starts a separate activity instead of replacing the page.
                startActivity(new Intent(context, BillionaireMatchActivity.class));
                add = false;
                break;

            case 8:
                fragment = new NewsFragment();
                break;

            case 9:
                fragment = new StocksFragment();
                break;

            case 10:

                if(AppUtils.isRegionalPackage(this) && !UserSession.signedIn){
                    Intent intent = new Intent(this, SocialNetworkActivity.class);
                    startActivityForResult(intent, 51);
                    add = false;
                }
                else if(!AppUtils.isRegionalPackage(this) && !UserSession.signedIn){
                    Intent intent = new Intent(this, SignActivity.class);
                    startActivityForResult(intent, 51);
                    add = false;
                }
                else {
                    // The alerts fragment is created once and then reused, both by this row and by
                    // onActivityResult.
                    if (alertsFragment == null) {
                        alertsFragment = new AlertsFragment();
                    }
                    fragment = alertsFragment;
                }
                break;

            case 11:
                fragment = new StockOfDayFragment();
                break;

            case 12:

                // Row 12 shows the FAQ in the regional package and the sign-in page otherwise.
                if(AppUtils.isRegionalPackage(this))
                    fragment = new FaqFragment();
                else
                    fragment = new SignInFragment();

                break;

            case 13:

                // The plural disclaimers page is used only in the regional package when neither
                // the Japan nor the China build check is true.
                if(AppUtils.isRegionalPackage(this) && !AppUtils.isJapanBuild(this) && !AppUtils.isChinaBuild(this))
                    fragment = new DisclaimersFragment();
                else
                    fragment = new DisclaimerFragment();

                break;

            case 14:
                // Row 14 opens the messenger over the current page.
                io.intercom.android.sdk.Intercom.client().displayMessenger();
                add = false;
                break;

            case 15:

                // Sign-in state is read again from the stored user row before acting, so the row
                // logs out only when a user is actually saved.
                DatabaseHelper helper = new DatabaseHelper(getBaseContext(), 1);
                UserSession.signedIn = helper.getUser()[0] != null;

                if(UserSession.signedIn){

                    // The in-memory session fields are cleared and saved first; then the stored
                    // watchlist entries of type 3 and the stored user are removed.
                    UserSession.signedIn = false;
                    pendingHeaderReset = true;
                    menuTitles[14] = getString(R.string.login_label);
                    drawerList.getAdapter().notifyDataSetChanged();
                    UserSession.setDoingBrokerLogin(false);
                    UserSession.cimbVerified = false;
                    UserSession.setRandomCost("");
                    UserSession.password = null;
                    UserSession.username = null;
                    UserSession.trialAvailable = false;
                    UserSession.saveSession(getApplicationContext());
                    helper.removeWatchlistByType(3);
                    helper.clearUser();
                    UserSession.setAnsweredCimbClient(this, 0);
                    UserSession.setRandomCost("");
                    RalviMexApp app = (RalviMexApp) getApplicationContext();
                    app.getTracker(RalviMexApp.TrackerName.APP_TRACKER).send((new HitBuilders.EventBuilder())
                            .setCategory("Account")
                            .setAction("logOut")
                            .build());

                    // Pages that need a signed-in user fall back to home
                    HomeFragment homeFragment = null;
                    Fragment shownFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
                    if(shownFragment instanceof WatchlistFragment || shownFragment instanceof AlertsFragment || shownFragment instanceof PortfolioListFragment){
                        homeFragment = new HomeFragment();
                        selectItem(1);
                    }
                    else
                        add = false;



                    Toast.makeText(getApplicationContext(), R.string.you_have_been_signed_out, Toast.LENGTH_SHORT).show();
                    io.intercom.android.sdk.Intercom.client().reset();
                    io.intercom.android.sdk.Intercom.client().registerUnidentifiedUser();

                    // userId is not cleared in this branch, so the topic name is built from the
                    // signed-out user's id; an id of 42 gives channel_42.
                    if(UserSession.userId != null){

                        String channel = "channel_" + UserSession.userId;
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);

                    }

                    // homeFragment stays null unless a sign-in-only page was shown, and in that
                    // case add is false, so no null page is committed.
                    fragment = homeFragment;


                }

                else if(AppUtils.isRegionalPackage(this) && !UserSession.signedIn){
                    // Without a stored user, the row opens sign-in with request code 52.
                    Intent intent = new Intent(this, SocialNetworkActivity.class);
                    intent.putExtra("prev_fragment", 62);
                    startActivityForResult(intent, 52);
                    add = false;
                }
                else{
                    Intent intent = new Intent(this, SignActivity.class);
                    startActivityForResult(intent, 52);
                    add = false;

                }


                break;

            case 16:
                // Row 16 shows the validate dialog and leaves the page as it is.
                ValidateDialog validateDialog = new ValidateDialog();

                validateDialog.show(context);
                add = false;
                break;
            default:
                add = false;
                break;
        }
        if (add) {
            // The transaction is executed at once, so the new page is in place before
            // checkLoginState and the header reset below.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment)
                    .commit();
            getSupportFragmentManager().executePendingTransactions();

        }

        checkLoginState();
        drawerLayout.closeDrawers();

        // Clears the header right away after a log-out. The drawer-closed callback clears it again
        // and resets the flag.
        if(pendingHeaderReset){
            setHeaderText("");
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar home item is consumed with no further action.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onSelectionCleared() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The highlight moves before the section runs. If the sign-in that the section opens is
        // cancelled or fails, onActivityResult undoes the move by selecting previousItem.
        selectItem(position);
        showSection(position);
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        if(unreadCount > 0){
            // Unlike onCreate, this writes the bare count, with no parentheses.
            MainActivity.badgeLabels[13] = String.valueOf(unreadCount);
        }
        else{
            MainActivity.badgeLabels[13] = "";
        }
        // The adapter is told about a single row change, not asked to redraw the whole list.
        // Entry 13 is drawn at position 14, after the header.
        drawerList.getAdapter().notifyItemChanged(14);
    }

    /**
     * Moves the highlight to an adapter row and redraws the old and new rows. Rows 14, 15 and 16
     * open the messenger, log in or out, and validate, so they never take the highlight. For
     * example, with currentItem 1, selecting 3 clears index 0, sets index 2, redraws rows 3 and 1
     * and leaves previousItem 1 and currentItem 3. Any other position must be 1 to 13 to stay
     * inside the array.
     */
    private void selectItem(int position) {
        if(position != 14 && position != 15 && position != 16) {
            selectedItems[currentItem - 1] = false;
            selectedItems[position - 1] = true;

            drawerAdapter.notifyItemChanged(position);
            drawerAdapter.notifyItemChanged(currentItem);
            previousItem = currentItem;
            currentItem = position;
        }
    }

    /**
     * Stores the email on the adapter and redraws only row 0, the header.
     */
    public void setHeaderText(String email){
        ((DrawerAdapter) drawerAdapter).email = email;
        drawerAdapter.notifyItemChanged(0);
    }


    @Override
    public void unblockScreen(){

        // Always true here. The rl1 overlay and the llayout2 button panel are hidden, and the
        // content container is enabled and raised above them.
        if(this instanceof MainActivity){
            RelativeLayout overLay = (RelativeLayout) findViewById(R.id.rl1);
            FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.main_content);
            RelativeLayout llayout2 = (RelativeLayout) findViewById(R.id.llayout2);

            overLay.setVisibility(View.GONE);
            llayout2.setVisibility(View.GONE);

            fragmentContainer.setEnabled(true);
            fragmentContainer.bringToFront();

        }
    }

    @Override
    public void blockScreen() {

        RelativeLayout overLay = (RelativeLayout) findViewById(R.id.rl1);
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.main_content);
        RelativeLayout llayout2 = (RelativeLayout) findViewById(R.id.llayout2);

        // The container is disabled and the overlay is raised and tinted, with the llayout2 button
        // panel shown.
        fragmentContainer.setEnabled(false);
        overLay.bringToFront();

        overLay.setVisibility(View.VISIBLE);
        llayout2.setVisibility(View.VISIBLE);


        overLay.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGrayTransparent));

        Button btn_open = (Button) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The account link is started directly, while the learn-more link below is
                    // started only if some app can handle it.
                    String url = getString(R.string.link_open_account);
                    Uri object = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,object);
                    startActivity(intent);
            }
        });

        Button btn_learn = (Button) findViewById(R.id.btn_learn);

        btn_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = getString((R.string.learn_more_link));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        Button btn_validate = (Button) findViewById(R.id.btn_validate);
        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is built with true, unlike the one opened from drawer row 16.
                ValidateDialog validateDialog = new ValidateDialog(true);
                validateDialog.show(MainActivity.this);
            }
        });

        // The empty listener makes the overlay take taps, so they never reach the disabled content
        // behind it.
        overLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void refresh(){

        // Statuses 3 and 2 unblock the screen and then show a dialog, recording that it was shown;
        // 1 only unblocks. Any other value covers the screen according to the current page, and
        // with no page at all it unblocks.
        int status = UserSession.getAppStatus();

        if(status == 3){
            unblockScreen();
            UserSession.setHasShowedNewTrial(this, true);
            CimbLoginDialog dialog = new CimbLoginDialog(this);
            dialog.show();
        }
        else if( status == 2){
            unblockScreen();
            UserSession.setHasAdvisedFreeDays(this, true);
            TrialExpireDialog dialog = new TrialExpireDialog(this);
            dialog.show();
        }
        else if(status == 1){
            unblockScreen();
        }
        else{

            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if(frag == null)
            {
                unblockScreen();
            }
            else{
                FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.main_content);

                RelativeLayout llayout2 = (RelativeLayout) findViewById(R.id.llayout2);
                RelativeLayout overLay = (RelativeLayout) findViewById(R.id.rl1);
                // These pages stay visible under a clear overlay without its buttons. The container
                // is disabled, and the overlay in front of it has a touch listener that always
                // returns true, so the page can be seen but not used. Every other page gets the
                // full blocking overlay.
                if(frag instanceof HomeFragment || frag instanceof DisclaimerFragment || frag instanceof BillionaireListFragment || frag instanceof FaqFragment
                        || frag instanceof DisclaimersFragment || frag instanceof BillionIndexFragment || frag instanceof PortfolioListFragment || frag instanceof RecentTransactionFragment
                        || frag instanceof NewsFragment || frag instanceof StocksFragment || frag instanceof StockOfDayFragment) {
                    overLay.setVisibility(View.VISIBLE);
                    overLay.setBackground(null);
                    llayout2.setVisibility(View.GONE);
                    fragmentContainer.setEnabled(false);
                    overLay.bringToFront();
                    fragmentContainer.setClickable(false);
                    fragmentContainer.setFocusable(false);
                    overLay.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
                else{

                    blockScreen();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
        data) {

        // Request 50 comes from the portfolio row. On success with a signed-in user, the portfolio
        // replaces the page and row 4 is highlighted; otherwise the highlight returns. For
        // example, tapping row 4 from row 1 makes current 4 and previous 1, and a cancel calls
        // selectItem(1), making current 1 and previous 4.
        if(requestCode == 50){
            if(resultCode == RESULT_OK){

                if(UserSession.signedIn){
                    portfolioFragment = new PortfolioListFragment();
                    // commitAllowingStateLoss is used because this callback runs before onResume
                    // and can come after state was saved, when a plain commit throws
                    // IllegalStateException.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_content, portfolioFragment)
                            .commitAllowingStateLoss();
                    selectItem(4);
                    pendingHeaderReset = false;
                    menuTitles[14] = getString(R.string.log_out);
                    drawerList.getAdapter().notifyDataSetChanged();
                }

                else{
                    selectItem(previousItem);
                }

            }
            else {

                selectItem(previousItem);

            }
        }
        else if(requestCode == 51){
            // Request 51 mirrors request 50 for the alerts row: it reuses the stored alerts
            // fragment and highlights row 10.
            if(resultCode == RESULT_OK){

                if(UserSession.signedIn){
                    if (alertsFragment == null) {
                        alertsFragment = new AlertsFragment();
                    }
                    BaseFragment fragment = alertsFragment;
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment)
                            .commitAllowingStateLoss();
                    selectItem(10);
                    pendingHeaderReset = false;
                    menuTitles[14] = getString(R.string.log_out);
                    drawerList.getAdapter().notifyDataSetChanged();

                }

                else{
                    selectItem(previousItem);
                }

            }
            else {

                selectItem(previousItem);

            }
        }
        else if(requestCode == 52){

            // Request 52 comes from the log-in row. It only relabels entry 14 as log out and moves
            // no highlight, because row 15 never holds it.
            if(UserSession.signedIn){
                if(resultCode == RESULT_OK){

                    pendingHeaderReset = false;
                    menuTitles[14] = getString(R.string.log_out);
                    drawerList.getAdapter().notifyDataSetChanged();

                }
            }

        }
    }

    @Override
    public void onLoginSucceeded() {
        // Only the title and the header flag change here; the page shown is not switched.
        if(UserSession.signedIn){
            menuTitles[14] = getString(R.string.log_out);
            drawerList.getAdapter().notifyDataSetChanged();
            pendingHeaderReset = false;
        }

    }


    /**
     * Lets the notification card be swiped away in any direction. The card must sit directly in
     * the CoordinatorLayout, since its layout params are cast to that type. A dismissal hides the
     * whole coordinator layout, the same state as a launch without a notification; drag states are
     * only logged.
     */
    private void setupSwipeDismiss() {

        SwipeDismissBehavior swipe = new SwipeDismissBehavior();
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                textCard.getLayoutParams();

        params.setBehavior(swipe);
        swipe.setListener(new SwipeDismissBehavior.OnDismissListener() {

            @Override
            public void onDismiss(View view) {

                coordinatorLayout.setVisibility(View.GONE);

                Log.d("DEBUG_MSG_3", " dismiss ");
            }

            @Override
            public void onDragStateChanged(int state) {

                switch (state){
                    case SwipeDismissBehavior.STATE_DRAGGING:


                        Log.d("DEBUG_MSG_3", " STATE_DRAGGING ");

                        break;


                    case SwipeDismissBehavior.STATE_IDLE:

                        Log.d("DEBUG_MSG_3", " STATE_IDLE ");

                        break;

                    case SwipeDismissBehavior.STATE_SETTLING:

                        Log.d("DEBUG_MSG_3", " STATE_SETTLING ");

                        break;

                    default:

                        Log.d("DEBUG_MSG_3", " default ");
                }
            }
        });
    }
}
