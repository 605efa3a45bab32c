/*
 * Shows a single disclaimer text: thirteen string resources are joined in order, parsed as HTML
 * and put into a TextView set in Roboto Regular. The action bar shows the disclaimer title with up
 * navigation, and onStart reports the screen view to the app tracker.
 */
package com.ralvimex.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvimex.RalviMexApp;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.ui.BaseFragment;

public class DisclaimerFragment extends BaseFragment {
	private Context context;
	private BaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.context = activity;
		// Requires a BaseActivity host, since the cast throws otherwise and onCreateView needs its
		// support action bar.
		this.activity = (BaseActivity) getActivity();
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		com.google.android.gms.analytics.Tracker tracker = ((RalviMexApp) getActivity().getApplication()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
		tracker.setScreenName("Disclaimer ralviMex 2.0");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_disclaimer, container, false);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		
		if (activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setTitle(
                    getString(R.string.disclaimer));
            activity.getSupportActionBar()
           .setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar()
            .setHomeButtonEnabled(true);
        }

		TextView disclaimerDetails = (TextView) v.findViewById(R.id.text_detail_dialog);
		disclaimerDetails.setTypeface(tf);
		// The pieces are joined with no separator before parsing, so any spacing between them must
		// be inside the resources. Markup opened in one piece can be closed in a later one, and
		// changing the order changes the rendered text.
		String disclaimBill = getString(R.string.disclaimer_fragment1) + getString(R.string.disclaimer_fragment2) + getString(R.string.disclaimer_fragment3) + getString(R.string.disclaimer_fragment4) + getString(R.string.disclaimer_fragment5) + getString(R.string.disclaimer_fragment6) + getString(R.string.disclaimer_fragment7) + getString(R.string.disclaimer_fragment8)
		+ getString(R.string.disclaimer_fragment9) + getString(R.string.disclaimer_fragment10) + getString(R.string.disclaimer_fragment11) + getString(R.string.disclaimer_fragment12) + getString(R.string.disclaimer_fragment13);
		
		disclaimerDetails.setText(Html.fromHtml((disclaimBill)));

		return v;
		
	}

}
