/*
 * Feeds a RecyclerView navigation drawer whose first row is a header showing the user's email and
 * the app version, and whose remaining rows come from parallel arrays of titles, icons, selected
 * icons, extras and check states. Row position p (p ≥ 1) reads index p - 1 from every array, so
 * the arrays must line up. getItemViewType picks a row kind, createHolder inflates the matching
 * layout and DrawerViewHolder records it as kind, then bindHolder fills the row from the arrays.
 * Row taps pass the adapter position, header included, to the caller's OnItemClickListener.
 */
package com.ralvimex.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
    Context context;
    /**
     * The arrays are stored by reference, so a caller that changes them after construction changes
     * what the next bind shows.
     */
    public int[] icons, selectedIcons;

    public String[] titles, extras;
    public boolean[] checked;
    public String email, versionText;
    public OnItemClickListener listener;

    /**
     * versionText is built once, here, from the installed package's versionName, prefixed with the
     * version_number string; if the package lookup fails it stays empty.
     */
    public DrawerAdapter(Context context, int[] icons, int[] selectedIcons, String[] titles, String[] extras, boolean[] checked, String email, OnItemClickListener listener) {
        this.context = context;
        this.icons = icons;
        this.selectedIcons = selectedIcons;
        this.titles = titles;
        this.extras = extras;
        this.listener = listener;
        this.checked = checked;
        this.email = email;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            versionText = context.getString(R.string.version_number) + " " + version;
        } catch (PackageManager.NameNotFoundException e) {
            versionText = "";
        }
    }

    @Override
    public int getItemViewType(int pos) {
        if (isHeader(pos))
            return 0;
        else if ((AppUtils.isChinaBuild(context) || AppUtils.isJapanBuild(context)) && (pos == 4 || pos == 16)){
            return 3;
        } else
            return 1;
    }

    @Override
    public long getItemId(int position) {
        // Each position is its own stable id.
        return position;
    }


    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int pos) {
        bindHolder(holder, pos);

    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private boolean isHeader(int pos) {
        return pos == 0;
    }

    /**
     * Types 1 and 3 share the drawer_item_layout; only the holder treats them differently, and
     * type 0 inflates the header layout.
     */
    public DrawerViewHolder createHolder(ViewGroup parent, int viewType) {
        DrawerViewHolder holder = null;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item_layout, parent, false);
            holder = new DrawerViewHolder(v, viewType);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_view, parent, false);
            holder = new DrawerViewHolder(v, viewType);
        } else if (viewType == 3){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item_layout, parent, false);
            holder = new DrawerViewHolder(v, viewType);
        }
        return holder;
    }

    /**
     * Binding needs a MainActivity context because it reads activity.unreadCount; with any other
     * context nothing is bound and only an error is logged. Item rows (kind 1 or 2) use index pos
     * - 1: for example, a checked row at pos 5 reads index 4, showing selectedIcons[4] and the
     * drawerSelectedItem colour.
     */
    public void bindHolder(DrawerViewHolder holder, int pos) {
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            if (holder.kind == 1 || holder.kind == 2) {
                int index = pos - 1;
                boolean isChecked = this.checked[index];
                holder.check.setChecked(isChecked);
                holder.title.setText(this.titles[index]);
                // Positions 7, 14 and 15 keep the normal icon and gray text even when checked.
                if ((isChecked) && (pos != 14) && (pos != 15) && (pos != 7)) {
                    holder.icon.setImageResource(this.selectedIcons[index]);
                    holder.title.setTextColor(ContextCompat.getColor(this.context, R.color.drawerSelectedItem));
                } else {
                    holder.icon.setImageResource(this.icons[index]);
                    holder.title.setTextColor(ContextCompat.getColor(this.context, R.color.standard_dark_gray));
                }
                holder.extra.setText(this.extras[index]);
                // The extra text is set on every row but only shown at position 14, and only while
                // the activity has more than zero unread items; elsewhere it stays INVISIBLE,
                // keeping its space.
                if ((pos == 14) && (activity.unreadCount > 0)) {
                    holder.extra.setVisibility(View.VISIBLE);
                } else {
                    holder.extra.setVisibility(View.INVISIBLE);
                }
            } else {
                // The email shows only if it is non-null, non-empty and passes
                // AppUtils.isValidEmail; otherwise the field is cleared and hidden.
                if ((this.email != null) && (!this.email.isEmpty()) && (AppUtils.isValidEmail(this.email))) {
                    holder.emailView.setText(this.email);
                    holder.emailView.setVisibility(View.VISIBLE);
                } else {
                    holder.emailView.setText("");
                    holder.emailView.setVisibility(View.INVISIBLE);
                }
                holder.versionTitle.setText(this.versionText);
                holder.versionTitle.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("ERROR_MSG", "Context error");
        }
    }

    /**
     * The count includes the header row, so with 16 titles there are 16 rows and item rows read
     * indices 0 to 14; on a regional package whose user is not cimbVerified, one more row is
     * added, reaching index 15.
     */
    public int getItemCount() {
        if (AppUtils.isRegionalPackage(RalviMexApp.getAppContext()) && !UserSession.cimbVerified)
            return (titles.length + 1);
        else
            return titles.length;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title, emailView, versionTitle, extra;
        public ImageView icon;
        public CheckBox check;
        int kind;

        /**
         * The layout params are taken from the inflated view so a type 3 row can be shrunk to 0 by
         * 0; such a row gets kind 2, has no click listener and is INVISIBLE. Type 1 rows get kind
         * 1 and a click listener, and any other type is treated as the header (kind 0).
         */
        public DrawerViewHolder(View itemView, int viewType) {
            super(itemView);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (viewType == 3){
                // Hidden row: collapsed to zero size and not clickable
                title = (TextView) itemView.findViewById(R.id.drawer_item_description);
                extra = (TextView) itemView.findViewById(R.id.drawer_item_extra);
                icon = (ImageView) itemView.findViewById(R.id.drawer_item_icon);
                check = (CheckBox) itemView.findViewById(R.id.check);
                kind = 2;

                itemView.setVisibility(View.INVISIBLE);
                params.height = 0;
                params.width = 0;
            }else if (viewType == 1) {

                title = (TextView) itemView.findViewById(R.id.drawer_item_description);
                extra = (TextView) itemView.findViewById(R.id.drawer_item_extra);
                icon = (ImageView) itemView.findViewById(R.id.drawer_item_icon);
                check = (CheckBox) itemView.findViewById(R.id.check);
                kind = 1;
                itemView.setOnClickListener(this);

            } else {
                emailView = (TextView) itemView.findViewById(R.id.email);
                versionTitle = (TextView) itemView.findViewById(R.id.version_title);
                kind = 0;

            }
        }

        @Override
        public void onClick(View v) {
            // The position counts the header, so the first title row reports 1.
            int pos = getAdapterPosition();
            listener.onItemClick(v, pos);
        }
    }
}
