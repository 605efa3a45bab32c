/*
 * Backs an editable list of portfolio holdings with the caller's own list, which the adapter edits
 * in place. getView binds each row to one PortfolioItem through a view holder. The holder's two
 * text watchers are attached once per inflated row, and they write parsed shares and price into
 * whichever item the holder currently points at. Removing a row deletes the item from the shared
 * list and, for saved items, also records it in removedItems. The owning screen reads both lists
 * back through getItems and getRemovedItems.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.R;

import java.util.ArrayList;

/**
 * Rows of the edit-portfolio screen: symbol, shares and entry price. What is typed goes straight
 * into the item, so getItems returns the edited values. Removed items that are already on the
 * server (id other than 0) are kept in removedItems so the activity can delete them.
 */
public class EditPortfolioAdapter extends ArrayAdapter<PortfolioItem> {

    /**
     * The same list object handed to the ArrayAdapter superclass, so removals made here and the
     * rows the list shows stay in step.
     */
    private ArrayList<PortfolioItem> items;
    /**
     * Starts empty and only grows, holding saved items the user removed, in the order they were
     * removed.
     */
    private ArrayList<PortfolioItem> removedItems = new ArrayList<PortfolioItem>();
    private Context context;
    private Portfolio portfolio;

    public EditPortfolioAdapter(Context context, ArrayList<PortfolioItem> items, Portfolio portfolio) {
        super(context, R.layout.item_edit_portfolio, items);
        this.context = context;
        this.items = items;
        this.portfolio = portfolio;
    }

    @Override
    public int getCount() {
        // Counts the live list, so a removal followed by notifyDataSetChanged shrinks the visible
        // rows at once.
        return items.size();
    }

    /**
     * Holds the row's views and the item they edit. Recycled rows keep their text watchers, which
     * write into whatever item the holder points at.
     */
    static class EditPortfolioViewHolder {
        TextView symbol;
        EditText shares;
        EditText price;
        ImageView remove;
        PortfolioItem item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final EditPortfolioViewHolder view_holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false so the list view can attach and recycle the row
            // itself.
            convertView = vi.inflate(R.layout.item_edit_portfolio, parent, false);

            view_holder = new EditPortfolioViewHolder();
            view_holder.symbol = (TextView) convertView.findViewById(R.id.edit_item_symbol);
            view_holder.shares = (EditText) convertView.findViewById(R.id.edit_item_shares);
            view_holder.price = (EditText) convertView.findViewById(R.id.edit_item_price);
            view_holder.remove = (ImageView) convertView.findViewById(R.id.edit_item_remove);

            // Added only when the row is first inflated; a recycled row keeps this watcher, which
            // is why it reads view_holder.item instead of a captured item.
            view_holder.shares.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that is not a whole number counts as 0, which validateInput rejects.
                    if (view_holder.item != null) {
                        int shares = 0;
                        try {
                            // Trimmed whole numbers only: " 10 " becomes 10, while "10.5", "" or a
                            // value past Integer.MAX_VALUE fall to the catch and give 0.
                            shares = Integer.parseInt(s.toString().trim());
                        } catch (NumberFormatException e) {
                            shares = 0;
                        }
                        view_holder.item.setShares(shares);
                    }
                }
            });

            // Same one-time wiring as the shares watcher, but for the entry price.
            view_holder.price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (view_holder.item != null) {
                        float price = 0;
                        try {
                            // Accepts decimals, so "12.5" gives 12.5f; empty or malformed text
                            // gives 0, which the row later shows as an empty field.
                            price = Float.parseFloat(s.toString().trim());
                        } catch (NumberFormatException e) {
                            price = 0;
                        }
                        view_holder.item.setEntry_price(price);
                    }
                }
            });

            convertView.setTag(view_holder);
        } else {
            view_holder = (EditPortfolioViewHolder) convertView.getTag();
        }

        // Loaded from assets on every bind, so each getView call creates a new Typeface.
        Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        view_holder.symbol.setTypeface(font_regular);
        view_holder.shares.setTypeface(font_regular);
        view_holder.price.setTypeface(font_regular);

        final PortfolioItem item = items.get(position);

        // The holder is detached while the fields are filled, so setText does not write back.
        view_holder.item = null;
        view_holder.symbol.setText(item.getSecurity().getTicker());
        // A zero count or price is shown as an empty field rather than "0", so blank rows appended
        // through addItem start empty.
        view_holder.shares.setText(item.getShares() != 0 ? String.valueOf(item.getShares()) : "");
        view_holder.price.setText(item.getEntry_price() != 0 ? String.valueOf(item.getEntry_price()) : "");
        view_holder.item = item;

        // Replaced on every bind so the listener always removes the item this row shows now, not
        // one bound to it earlier.
        view_holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object through equals rather than by index, so the position the row
                // had when bound does not matter.
                items.remove(item);
                // An item with id 0 was never saved, so there is nothing to delete on the server.
                if (item.getId() != 0) {
                    removedItems.add(item);
                }
                // Re-runs getView for the remaining rows so the removed one disappears.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public void addItem(PortfolioItem item) {
        // Appends to the shared list without notifying, so the new row shows only after the next
        // notifyDataSetChanged.
        items.add(item);
    }

    public ArrayList<PortfolioItem> getItems() {
        // The live list rather than a copy, holding the values typed so far.
        return items;
    }

    public ArrayList<PortfolioItem> getRemovedItems() {
        return removedItems;
    }
}
