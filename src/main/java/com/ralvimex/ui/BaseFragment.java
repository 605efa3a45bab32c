/*
 * Defines a fragment base that requires its host activity to implement RefreshListener and asks
 * that host to refresh every time the fragment resumes. Inside StockProfileActivity the refresh is
 * delayed by 7 seconds; in other hosts it happens at once.
 */
package com.ralvimex.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.ralvimex.activities.StockProfileActivity;

public class BaseFragment extends Fragment {

    /* Utils */
    protected Context context;
    protected RefreshListener host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Attaching to an activity that does not implement RefreshListener fails at once with a
        // ClassCastException.
        try {
            host = (RefreshListener) this.context;

        } catch (ClassCastException e) {
            throw new ClassCastException(this.context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.context instanceof StockProfileActivity) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The delayed refresh runs only if the fragment still has an activity by then.
                    if(getActivity() != null && host != null) {
                        host.refresh();
                    }
                }

            }, 7000);
        } else {
            this.host.refresh();
        }

    }

    public interface RefreshListener {
        void refresh();
    }

}
