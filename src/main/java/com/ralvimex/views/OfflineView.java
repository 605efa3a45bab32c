/*
 * Shows a connection-error panel inside a caller's container and wires its one button to a retry
 * action. The static show methods do the work. The one-argument form passes a retry that rebuilds
 * the fragment's view. The other form adds the panel, makes the container visible, and on click
 * removes the panel before running the retry.
 */
package com.ralvimex.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvimex.R;

public class OfflineView extends LinearLayout {

    public OfflineView(Fragment view, Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.no_connection_view, this);

        // Public so show can attach the click listener after construction.
        offlineButton = (TextView) root.findViewById(R.id.offline_button);


    }

    public TextView offlineButton;

    /**
     * Adds a new panel to {@code container} and shows it while the fragment is attached. Its button
     * builds the fragment's view again, which loads the page anew (for fragments not declared in a
     * layout).
     */
    public static void show(final Fragment fragment, LinearLayout container) {
        show(fragment, container, new Runnable() {
            @Override
            public void run() {
                // The fragment manager is looked up at click time, not when the panel is shown.
                fragment.getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
            }
        });
    }

    /**
     * The same, with a button that takes the panel away again and runs {@code retry}.
     */
    public static void show(Fragment fragment, final LinearLayout container, final Runnable retry) {
        // Without an activity the fragment is not attached, so no panel is added and retry can
        // never run.
        if (fragment.getActivity() != null) {
            final OfflineView offline = new OfflineView(fragment, fragment.getActivity());
            // Each call adds another panel, so calling twice stacks two; removing one leaves the
            // container visible.
            container.addView(offline);
            container.setVisibility(VISIBLE);
            offline.offlineButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(offline);
                    retry.run();
                }
            });
        }
    }

}
