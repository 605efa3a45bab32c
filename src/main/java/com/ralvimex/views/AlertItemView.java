/*
 * Shows one price alert as a list row: the constructor inflates a layout into this view and fills
 * in the security's ticker and name, the formatted target price, an above/below word and a repeat
 * marker. When interactive, the delete button and a long press on the row both open a yes/no
 * dialog. Choosing yes sends a delete request for the alert's id through ApiRequests, along with
 * the first two entries of the user stored by DatabaseHelper. A successful delete asks the owning
 * AlertsFragment to reload its alerts and shows a toast, while a failure only shows a toast. The
 * one context passed in is reused for the dialog, database, request and toasts.
 */
package com.ralvimex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.fragments.AlertsFragment;
import com.ralvimex.model.PriceAlert;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.Formatter;
import com.ralvimex.ui2.ViewLayoutUtil;

public class AlertItemView extends LinearLayout {

	private PriceAlert alert;
	
	private Context context;
	private AlertsFragment fragment;
	
	/**
	 * Whether the view is in interactive mode.
	 */
	private boolean interactive;
	
	/**
	 * Delegates with interactive set to true, so rows built this way get the delete button and
	 * long-press handlers.
	 */
	public AlertItemView(AlertsFragment f, Context context, PriceAlert a, int width, int height) {
		this(f,context, a,width,height, true);
	}
	
	public AlertItemView(AlertsFragment f, Context context, PriceAlert a, int width, int height,
			boolean isInteractive) {

		super(context);

		this.fragment = f;
		this.context = context;
		this.interactive = isInteractive;
		this.alert = a;
		
		LayoutInflater inflater = 
			(LayoutInflater) context.getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing this as root attaches the layout to this view and returns this view, so content,
		// and the listeners set on it below, refer to the whole row.
		View content = inflater.inflate(R.layout.my_alert_item_view, this);

		TextView tickerText = (TextView)findViewById(R.id.my_alert_ticker);
		TextView nameText = (TextView)findViewById(R.id.my_alert_name);
		TextView priceText = (TextView)findViewById(R.id.my_alert_price);
		TextView directionText = (TextView)findViewById(R.id.my_alert_below);
		TextView repeatText = (TextView)findViewById(R.id.repeat);
		ImageButton deleteBtn = (ImageButton)findViewById(R.id.delete_alert_button);
		
		tickerText.setText(this.alert.getSecurity().getTicker());
		nameText.setText(this.alert.getSecurity().getName());

		priceText.setText(Formatter.formatFloat(this.alert.getPrice()));
		
		// INVISIBLE rather than GONE keeps the marker's space in the layout.
		if (a.isRepeat())
			repeatText.setVisibility(View.VISIBLE);
		else 
			repeatText.setVisibility(View.INVISIBLE);
		
		directionText.setText((alert.isGo_above() ? R.string.above : R.string.below));
		
		ViewLayoutUtil.setWhiteBackground(content, width, height);
		
		// Non-interactive rows get no listeners, so neither the delete button nor a long press can
		// open the dialog.
		if (interactive) {
			
			deleteBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDelete();
				}
			});
			
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					confirmDelete();
					return false;
				}
			});
		}
	}

	/**
	 * Ask the person to confirm delete operation.
	 */
	private void confirmDelete() {

		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(R.string.want_to_delete_alert);
		bld.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				DatabaseHelper dbHelper = new DatabaseHelper(context, 3);
				// The cast requires context to be an Activity; any other Context throws
				// ClassCastException when yes is tapped.
				ApiRequests.deletePriceAlert((Activity)context, Integer.valueOf(alert.getId()),
							dbHelper.getUser()[0], dbHelper.getUser()[1], new ResultCallback<Object>() {

					@Override
					public void onSuccess(Object arg0) {
						// The row does not remove itself; the list changes only through the
						// fragment's reload.
						fragment.loadAlerts();
						Toast.makeText(context, R.string.alert_deleted,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable arg0) {
						Toast.makeText(context, R.string.alert_failed_delete,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		bld.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Nothing
			}
		});

		bld.create().show();

	}
}
