/*
 * Gates opening a product web page behind a disclaimer whose state is stored under "disclaimer" in
 * the "Disclaimer" shared preferences. When the view is built, an unset or "2" value shows a
 * dialog: agree stores "1", opens the page in an external viewer and returns home, while the
 * cancel button only returns home. Cancelling the dialog finishes the activity. Any other stored
 * value opens the page at once and backs out of this fragment. onResume repeats the check, and
 * both handlers and onResume cast the inherited context to MainActivity, so the host must be one.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;

public class SignInFragment extends BaseFragment {

    /**
     * Host cast in onAttach; only its support action bar is used.
     */
    private BaseActivity activity;
    /**
     * Static, so these values and the dialog are shared by every instance; shown becomes 1
     * whenever the disclaimer dialog is built.
     */
    public static int shown = 0;
    public static int clickCount = 0;
    public static int retryCount = 0;
    /**
     * Replaced on each onCreateView, so the listeners below always dismiss the most recently built
     * dialog.
     */
    public static Dialog dialog;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the preference check, so a dialog object exists even when the disclaimer
        // branch is skipped; the title feature is requested before setContentView, which Dialog
        // requires.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_inappweb, container, false);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(getString(R.string.app_name));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        SharedPreferences prefs = context.getSharedPreferences("Disclaimer",Context.MODE_PRIVATE);
        String disclaimer = prefs.getString("disclaimer", "");
        // Empty covers a first run with no stored value, and "2" is treated the same way; a stored
        // "1" skips the dialog and goes to the else branch.
        if (disclaimer.isEmpty() || disclaimer.equals("2")) {
            shown = 1;
            dialog.setContentView(R.layout.detail_security_dialog);

            // The agree button's own label is spliced in after the first text part, and part 12
            // becomes the bold centered heading above parts 1 to 11.
            String buttontext = getString(R.string.ok_agree);
            String text= getString(R.string.discalimer_products_1)+buttontext+getString(R.string.discalimer_products_2)+getString(R.string.discalimer_products_3)+getString(R.string.discalimer_products_4)+getString(R.string.discalimer_products_5)+getString(R.string.discalimer_products_6)+getString(R.string.discalimer_products_7)+getString(R.string.discalimer_products_8)+getString(R.string.discalimer_products_9)+getString(R.string.discalimer_products_10)+getString(R.string.discalimer_products_11);
            String title="<center><b>"+getString(R.string.discalimer_products_12)+"</b></center><br /> ";


            String html="<html><body><p align=\"center\">"+title+text+"</p> </body></html>";

            // A back press or outside touch cancels the dialog, which finishes the whole activity
            // rather than returning home as the cancel button does.
            bindCancelListener();
            TextView disclaimerText = (TextView) dialog.findViewById(R.id.text_detail_dialog);
            TextView agreeButton = (TextView) dialog.findViewById(R.id.button_disclaimer);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.button_cancel_disclaimer);
            disclaimerText.setText(Html.fromHtml(html));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) context;
                    dialog.dismiss();
                    // Flushes queued fragment transactions so popToHome works on the current back
                    // stack.
                    mainActivity.getSupportFragmentManager().executePendingTransactions();
                    mainActivity.popToHome();
                }
            });
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so "1" is stored before the page opens and
                    // onResume sees it when the user comes back.
                    SharedPreferences prefs = context.getSharedPreferences("Disclaimer",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("disclaimer", "1");
                    editor.commit();
                    dialog.dismiss();
                    String url = "http://www.fundpartner.example/products/moneybase-index-etf";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);


                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.getSupportFragmentManager().executePendingTransactions();
                    mainActivity.popToHome();

                    }
            });
            dialog.show();
           }else{
                    String url = "http://www.fundpartner.example/products/moneybase-index-etf";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    // Backs out of this fragment right after the page opens, so an accepted
                    // disclaimer never leaves this screen showing.
                    getActivity().onBackPressed();

        }
        return view;

    }


    public void bindCancelListener() {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The parameter shadows the static dialog field; the host activity is finished,
                // not just popped to home.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //What happens when the fragment resumes
        SharedPreferences prefs = context.getSharedPreferences("Disclaimer",Context.MODE_PRIVATE);
        // Throws ClassCastException if the host activity is not a MainActivity.
        MainActivity mainActivity = (MainActivity) context;
        String disclaimer = prefs.getString("disclaimer", "");
        // Same rule as onCreateView: any stored value other than empty or "2" means accepted, so
        // the fragment returns home.
        if (!disclaimer.isEmpty()&&!disclaimer.equals("2")) {
            mainActivity.popToHome();

        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
