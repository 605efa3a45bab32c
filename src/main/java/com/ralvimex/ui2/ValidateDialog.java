/*
 * Starts account validation by opening an encrypted deep link built around a random code; no
 * dialog of its own is shown. show records an analytics Event, then reuses or creates the code
 * kept in UserSession and wraps "ralvimex/verify/<code>" with DeepLinkBuilder. It starts that link
 * when an installed app resolves it and useApp is set. Otherwise it falls back to the store page
 * of the cimb_package app, or to the account link when allowStore is false.
 */
package com.ralvimex.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.CimbClientActivity;
import com.ralvimex.model.Event;
import com.ralvimex.R;

import java.util.HashMap;

public class ValidateDialog {

    private boolean useApp;
    private boolean allowStore;
    /**
     * Selects which analytics event show records: open account when true, validate account when
     * false.
     */
    private boolean openAccount;

    public ValidateDialog(boolean useApp) {
        this.useApp = useApp;
        allowStore = true;
        openAccount = false;
    }
    public ValidateDialog() {
        this.useApp = true;
        allowStore = true;
        openAccount = false;
    }

    public void show(Context context) {

        if (context == null)
            context = RalviMexApp.getAppContext();
        if (openAccount)
            new Event(RalviMexApp.getAppContext(), 1, "Cimb Account", "Open Cimb Account", "", "open_cimb_account", new HashMap<String, String>(), 1.0).track();
        else
            new Event(RalviMexApp.getAppContext(), 1, "Cimb Account", "Validate Cimb Account", "", "validate_cimb_account", new HashMap<String, String>(), 1.0).track();


        // The stored code is reused across calls until a fallback path clears it, so repeated taps
        // send the same code; when none is stored, a new one is the md5 of
        // CimbClientActivity.randomSeed.
        String ramdomCode = UserSession.getRandomCost();
        if (ramdomCode.equals("")) {
            ramdomCode = AppUtils.md5(CimbClientActivity.randomSeed);
        }

        // The code is saved before launching, so the stored value matches the code carried in the
        // link.
        UserSession.setRandomCost(ramdomCode);


        String token_and_random_code = ramdomCode;
        String schema = RalviMexApp.getAppContext().getString(R.string.app_link_handle_schema) + "://";
        // The empty prefix keeps the payload as exactly "ralvimex/verify/<code>", which
        // DeepLinkBuilder.parse splits back into "ralvimex", "verify" and the code.
        DeepLinkBuilder deepLinkBuilder = new DeepLinkBuilder("");
        String uri_str = "ralvimex/verify/"+token_and_random_code;
        uri_str = deepLinkBuilder.build(context.getResources().getString(R.string.deep_link_path), uri_str.trim());


        Intent intent_uri = new Intent(Intent.ACTION_VIEW);
        intent_uri.setData(Uri.parse(uri_str));
        // Outside an activity (e.g. the application context used for a null context) a start needs a new task.
        if (!(context instanceof Activity))
            intent_uri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();

        // Both conditions must hold; with useApp false the fallback runs even when an app could
        // handle the link.
        if (intent_uri.resolveActivity(pm) != null && useApp) {
            context.startActivity(intent_uri);
        } else {
            if (allowStore) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // The store intent always gets a new task, whatever kind of context is used.
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.setData(Uri.parse("market://details?id=" + context.getString(R.string.cimb_package)));
                if (storeIntent.resolveActivity(pm) != null) {
                    context.startActivity(storeIntent);

                }
                else {
                    // When no app can open the store link, the code is cleared so the next show
                    // derives a fresh one, and a short message is shown.
                    UserSession.setRandomCost("");
                    Toast.makeText(context, context.getString(R.string.not_play_store), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without the store fallback, the code is cleared and the account link is opened
                // directly.
                UserSession.setRandomCost("");
                Uri uri = Uri.parse(context.getString(R.string.link_open_account));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);

            }

        }
    }
}
