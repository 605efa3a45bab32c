/*
 * Binds each Fund to a freshly inflated row that shows its thumbnail, a shortened manager name,
 * and its yearly and daily performance. A tap opens a profile screen. The click listener reads the
 * row position back from the view's tag, and the fund's id decides which activity starts.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvimex.activities.BillionIndexActivity;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.model.Fund;
import com.ralvimex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BillionaireAdapter extends ArrayAdapter {

	private Context context;
	private ArrayList<Fund> funds;

    public BillionaireAdapter(Context context,
                              ArrayList<Fund> funds) {
        // getView is overridden and inflates its own layout, so the -1 resource id is not used for
        // rows.
        super(context, -1, funds);
        this.context = context;
        this.funds = funds;

    }


	@Override
	public int getCount() {
		return this.funds.size();
	}

    @Override
    public Object getItem(int pos)
    {
        return this.getFund(pos);
    }

    public Fund getFund(int pos) {
        return this.funds.get(pos);
    }
	@Override
	public long getItemId(int pos) {
		return pos;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so no text or color from
		// an earlier row carries over.
		View view = inflater.inflate(R.layout.item_billionaire_table, parent, false);

		// Fetch the views we want to fill
		CircleImageView image = (CircleImageView) view.findViewById(R.id.item_billionaire_image);
		TextView name = (TextView) view.findViewById(R.id.item_billionaire_name);
		TextView yearly = (TextView) view.findViewById(R.id.item_billionaire_yearly);
		TextView daily = (TextView) view.findViewById(R.id.item_billionaire_daily);

		// Get the billionaire for this position and fill its values
		Fund fund = funds.get(position);
        Glide.with(context)
                .load(fund.getThumbnail())
                .into(image);


        // Show the index's short name, or the part from the first space on
        String shortName = fund.getManager_name();
        // Example: the name 'First Last' contains a space, so substring from indexOf(" ") keeps '
        // Last' with its leading space and shows ' LAST'. A name equal to the index name, ignoring
        // case, is swapped for a fixed string resource. A one-word name is kept whole.
        if (shortName.equalsIgnoreCase(context.getString(R.string.ralvimex_index_name))) {
            shortName = context.getString(R.string.ibln_index_last_name);
        } else if (shortName.contains(" ")) {
            shortName =  shortName.substring(shortName.indexOf(" "));
        }
        name.setText(shortName.toUpperCase());


        formatPerformance(yearly, fund.getYearly_performance(), false);
		formatPerformance(daily, fund.getDaily_performance(), true);


		// The position is stored on the row so the listener can read it back from the clicked
		// view.
		view.setTag(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launch activity based on index
				int index = (Integer) v.getTag();
				if (index >= 0) {
					// If funds is ralviMex index, launch BillionIndexActivity
					// instead
					Fund fund = funds.get(index);
					// An id of 999 opens BillionIndexActivity with no extras. Any other id is
					// passed to the profile activity under the 'id' extra.
					if (fund.getId() == 999) {
						Intent intent = new Intent(context, BillionIndexActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, BillionaireProfileActivity.class);
						intent.putExtra("id", funds.get(index).getId());
						context.startActivity(intent);
					}
				}
			}
		});

		// Return the generated view
		return view;
	}
	
	/**
	 * Example: 1234.5 becomes '1,234.50%', grouped by the default locale. For the daily figure,
	 * zero or above turns green and below zero turns red. The yearly figure keeps the layout's
	 * color.
	 */
	private void formatPerformance(TextView view, double performance, boolean dailySource) {
		String formated = String.format("%1$,.2f", performance) + "%";
		
		// Check if color change should be done
		if (dailySource) {
			if (performance >= 0) {
				view.setTextColor(Color.rgb(60, 144, 41));
			} else {
				view.setTextColor(Color.rgb(221, 49, 38));
			}
		}
		
		view.setText(formated);
	}

}
