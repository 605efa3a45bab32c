/*
 * A row that reacts to any tap by setting the shared static alertMode to 1 and then opening the
 * search screen with an is_alert extra set to true.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvimex.activities.SearchViewActivity;
import com.ralvimex.model.Security;
import com.ralvimex.R;

public class AddAlertView extends LinearLayout {

	Context context;
	/**
	 * Static and never reset in this class, so after the first tap on any instance it stays 1 for
	 * every instance.
	 */
	public static int alertMode = 0;
	private Security security;
	
	private int position;

	public AddAlertView(Context context, int position) {
		 
		// Delegates to the main constructor with a null security.
		this(context, null, position);
	}

	public AddAlertView(Context context, Security security, int position) {

		super(context);

		this.context = context;
		this.security = security;
		this.position = position;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				R.layout.add_alert_item_view, this);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				alertMode = 1;
				Intent intent = new Intent(AddAlertView.this.context, SearchViewActivity.class);
				intent.putExtra("is_alert", true);
				AddAlertView.this.context.startActivity(intent);
				
			}
		});
	}
}
