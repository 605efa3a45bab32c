/*
 * Builds one row of the alerts menu: the title and description come from an
 * AlertsFragment.AlertItem, and a switch mirrors alertItem.enabled. Each later toggle of the
 * switch is passed back through updateSubscription with the new state. The width and height are
 * used only at the end, by ViewLayoutUtil.setWhiteBackgroundAlt.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvimex.fragments.AlertsFragment;
import com.ralvimex.R;
import com.ralvimex.ui2.ViewLayoutUtil;

public class GeneralAlertsMenuItemView extends LinearLayout {
	
	private Switch onOffSwitch;
	
	public GeneralAlertsMenuItemView (Context context, final AlertsFragment.AlertItem alertItem, int width, int height) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_general_alerts_menu_item, this);
        
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
		
		// Calling findViewById on this works because inflating into this attaches the layout as
		// its children; v is this same root.
		TextView alertItemName = (TextView) findViewById(R.id.alert_item_name);
		alertItemName.setTypeface(typefaceBold);
		TextView alertItemSubExplanation = (TextView) findViewById(R.id.alert_item_subname);
		alertItemSubExplanation.setTypeface(typeface);
		onOffSwitch = (Switch) findViewById(R.id.general_alert_menu_onoff);
		
		alertItemName.setText(alertItem.title);
		alertItemSubExplanation.setText(alertItem.description);
		
		// The checked state is set before the listener is attached, so this first sync does not
		// call updateSubscription.
		if(alertItem.enabled)
			onOffSwitch.setChecked(true);
		else
			onOffSwitch.setChecked(false);
		
		onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked)
					alertItem.updateSubscription(true);
				else
					alertItem.updateSubscription(false);
				
			}
		});
		
		ViewLayoutUtil.setWhiteBackgroundAlt(v, width, height);
		
	}

}
