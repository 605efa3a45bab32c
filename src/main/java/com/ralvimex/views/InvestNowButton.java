package com.ralvimex.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.InvestActivity;
import com.ralvimex.model.Security;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.ui2.DeepLinkBuilder;
import com.ralvimex.ui2.LoginDialog;

public class InvestNowButton extends LinearLayout {
    /**
     * This button's own background, which takes the clicks.
     */
    public LinearLayout investButtonBackground;
    /**
     * Context given at construction; it shows the dialog and starts activities, and its
     * application context holds the disclaimer preference.
     */
    private Context context;

    // Default security value is initially empty
    private Security security;
    /**
     * Cached copy of the stored disclaimer flag: loadDisclaimerAccepted overwrites it on every
     * click that reaches the disclaimer branch, and checking the box sets it true.
     */
    private Boolean disclaimerAccepted = false;

    public InvestNowButton(final Context context) {
        super(context);
        this.context = context;

        // Inflating with this as root attaches the layout as this view's child and returns this,
        // so button_background is looked up inside it.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.invest_now_button_view, this);

        investButtonBackground = (LinearLayout) view.findViewById(R.id.button_background);
        investButtonBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Any status other than 0 proceeds; a status of 0 falls to the final else and
                // shows a LoginDialog instead.
                if (UserSession.getAppStatus() != 0) {
                    // Only regional builds that are neither the Japan nor the China build see the
                    // disclaimer; all others go straight to the form or InvestActivity.
                    if (AppUtils.isRegionalPackage(context) && !AppUtils.isJapanBuild(context) && !AppUtils.isChinaBuild(context)) {
                        // Re-read on each click, so an acceptance saved earlier, even by another
                        // instance using the same preference file, skips the dialog.
                        loadDisclaimerAccepted();
                        if (disclaimerAccepted) {
                            invest();
                        } else {
                            // A fresh checkbox view is inflated for each dialog and handed to
                            // setView below.
                            View checkBoxView = View.inflate(getContext(), R.layout.checkbox_cimb_disclaimer, null);
                            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Only checking records acceptance; unchecking changes neither
                                    // the field nor the stored value, so once saved the acceptance
                                    // stays.
                                    if (b) {
                                        disclaimerAccepted = true;
                                        Context appContext = context.getApplicationContext();
                                        // Same file and key that loadDisclaimerAccepted reads;
                                        // commit() writes synchronously, so the next click already
                                        // sees "1".
                                        SharedPreferences.Editor editor = appContext.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE).edit();
                                        editor.putString("invest_now_disclaimer", "1");
                                        editor.commit();
                                    }
                                }
                            });
                            new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.disclaimer))
                                    .setMessage(R.string.disclaimer_invest_now)
                                    .setView(checkBoxView)
                                    .setPositiveButton(context.getString(R.string.ok_button_text), new DialogInterface.OnClickListener() {
                                        // OK proceeds to invest() whether or not the box is
                                        // checked; the box only decides whether later clicks skip
                                        // this dialog.
                                        public void onClick(DialogInterface dialog, int which) {
                                            invest();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // Below KitKat the https form opens in whatever app resolves it, and
                        // nothing happens if none does; from KitKat on InvestActivity is started.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://invest.example/form"));
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        } else {
                            Intent i = new Intent(context , InvestActivity.class);
                            context.startActivity(i);
                        }
                    }
                } else {
                    new LoginDialog(getContext(), true).show();
                }
            }
        });
    }

    /**
     * Inflates and wires the click handler as above, then sets the security that invest() uses.
     */
    public InvestNowButton(Context context, Security security) {
        this(context);
        this.security = security;
    }

    /**
     * Replaces the security read by the next invest(); the stock header calls this on every pager
     * page change.
     */
    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * Dereferences security, so one must be set first. Reached from the click handler the Japan
     * and China checks were just false, so the first branch runs; the else repeats the handler's
     * form or InvestActivity choice.
     */
    private void invest() {
        if (!AppUtils.isJapanBuild(context) && !AppUtils.isChinaBuild(context)) {
            ((RalviMexApp) getContext().getApplicationContext()).getTracker(RalviMexApp.TrackerName.APP_TRACKER)
                    .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("invest_now")
                    .setAction("clicked")
                    .setLabel(security.getTicker()).build());

            // Facebook event fb_mobile_purchase with value 1.0, naming the ticker and passing the
            // numeric id as a string in content_ids.
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("content_name", security.getTicker());
            params.putString("content_ids", Integer.valueOf(security.getId()).toString());
            logger.logEvent("fb_mobile_purchase",
                    1.0, params);

            // A null exchange becomes empty: ticker ABC with no exchange gives stk:ABC:/, and with
            // exchange XYZ gives stk:ABC:XYZ/; trim() only strips outer whitespace.
            String exchange = (security.getStockExchange() != null) ? security.getStockExchange() : "";
            String local = "stk" + ":" + security.getTicker() + ":" + exchange + "/";
            Log.d("INVEST", local);
            String url = new DeepLinkBuilder().build(getResources().getString(R.string.deep_link_path), local.trim());
            Log.d("INVEST", "CRYPTO: " + url);

            Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW);
            deepLinkIntent.setData(Uri.parse(url));

            try {
                context.startActivity(deepLinkIntent);
            } catch (ActivityNotFoundException notFoundException) {

                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setData(Uri.parse("market://details?id=" + context.getResources().getString(R.string.cimb_package)));
                context.startActivity(viewIntent);

            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://invest.example/form"));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            } else {
                Intent i = new Intent(context , InvestActivity.class);
                context.startActivity(i);
            }
        }
    }

    /**
     * Only a stored value of exactly "1" counts as accepted; a missing key, read as the default,
     * or any other value sets the field false.
     */
    private void loadDisclaimerAccepted() {
        Context appContext = context.getApplicationContext();
        String userDisclaimerAccepted = appContext.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE).getString("invest_now_disclaimer", "");
        if (!userDisclaimerAccepted.isEmpty() && userDisclaimerAccepted.equals("1")) {
            disclaimerAccepted = true;
        } else {
            disclaimerAccepted = false;
        }
    }
}
