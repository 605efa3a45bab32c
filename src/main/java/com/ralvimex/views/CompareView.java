package com.ralvimex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ralvimex.adapters.FontSpinnerAdapter;
import com.ralvimex.adapters.StyledStringAdapter;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Fund;
import com.ralvimex.R;

import java.util.ArrayList;

/**
 * Period and comparison spinners for the profile header. The order of labels and compareNames
 * defines the positions that the header's listeners read; compareIds holds the fund id at each
 * compareNames position (the shown security itself at the prompt).
 */
public class CompareView extends LinearLayout {
    public ArrayList<String> labels = new ArrayList<String>();
    public Spinner compareSpinner;
    public Spinner yearSpinner;
    public ArrayList<String> compareNames;
    public ArrayList<Integer> compareIds = new ArrayList<Integer>();
    private ArrayList<Fund> funds;

    public CompareView(View flow, final Context context, int security) {
        super(context);
        // This order must match the header's mapping of positions 0 to 4 onto 1y, 5y, 3m, 1m and
        // 1w.
        labels.add(context.getString(R.string.one_year_spinner));
        labels.add(context.getString(R.string.five_years_spinner));
        labels.add(context.getString(R.string.three_months_spinner));
        labels.add(context.getString(R.string.one_month_spinner));
        labels.add(context.getString(R.string.one_week_spinner));

        DatabaseHelper db = new DatabaseHelper(getContext(), 3);
        funds = db.getFundsExcluding(security);
        compareNames = new ArrayList<String>();

        // first entry is the "compare with" prompt, then the fund managers
        for (int i = -1; i < funds.size(); i++) {
            if (i == -1) {
                compareNames.add(context.getString(R.string.compare_with));
                compareIds.add(security);
            } else {
                if (funds.get(i).getId() != 12 && funds.get(i).getId() != 999) {
                    compareNames.add(funds.get(i).getManager_name());
                    compareIds.add(funds.get(i).getId());
                }
            }

        }

        FontSpinnerAdapter compareAdapter = new FontSpinnerAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, compareNames);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.compare_with_view, this);
        yearSpinner = (Spinner) v.findViewById(R.id.spinner_years);
        compareSpinner = (Spinner) v.findViewById(R.id.spinner_compare);


        // set the adapter to the comparison
        compareSpinner.setAdapter(compareAdapter);
        // set the adapter to the years
        StyledStringAdapter periodAdapter = new StyledStringAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item, labels);
        yearSpinner.setAdapter(periodAdapter);

    }
}
