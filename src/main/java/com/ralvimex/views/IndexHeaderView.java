/*
 * An empty horizontal LinearLayout with no children, attributes or styling of its own.
 */
package com.ralvimex.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Header panel of the index list. BillionIndexFragment only declares and removes it; nothing
 * builds one yet.
 */
public class IndexHeaderView extends LinearLayout {

	public IndexHeaderView(Context context) {
		super(context);
	}
}
