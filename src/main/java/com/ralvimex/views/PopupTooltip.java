/*
 * Shows a text tooltip in a PopupWindow at fixed window coordinates. The constructor inflates the
 * given layout, which must contain TextViews with the ids text and text_triangle, and sets the
 * text. show then runs prepare to configure the window and displays it at xOffset, yOffset with
 * the tool_tip_anim animation. setContentView can swap the content later, but setText still writes
 * to the TextView found in the first layout.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvimex.R;

public class PopupTooltip {
	
	protected Context context;
	protected PopupWindow popupWindow;
	protected TextView triangleTextView;
	private TextView textView;
	protected WindowManager windowManager;
	protected View contentView;
	protected Drawable background = null;
	protected Integer xOffset = 0;
    protected Integer yOffset = 0;
	
	public PopupTooltip(Context context, String text, int layoutId, int leftOffset) {  
		
		this.context = context;
		popupWindow = new PopupWindow(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent, so the layout root's own layout_ attributes are not applied;
		// prepare sizes the window to wrap content.
		setContentView(inflater.inflate(layoutId, null));
		
		textView = (TextView) contentView.findViewById(R.id.text);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setSelected(true);
		
        triangleTextView = (TextView) contentView.findViewById(R.id.text_triangle);
        triangleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        triangleTextView.setSelected(true);
        
        // Must come after textView is looked up above, or setText would dereference null.
        setText(text);


	}
	
	/**
	 * Only this constructor sets the offsets; the four-argument one leaves both at 0. show unboxes
	 * them, so a tooltip built with null x or y throws NullPointerException there.
	 */
	public PopupTooltip(Context context, String text, int layoutId, int leftOffset, Integer x, Integer y) { 
		this(context,text,layoutId,leftOffset);
		xOffset=x;
        yOffset=y;
	}
	
	public void show(View view) {
		
		prepare();
		
		int x = xOffset;
		int y = yOffset;
		
		// With NO_GRAVITY, x and y are pixel offsets from the window's top-left corner; a tooltip
		// made with the four-argument constructor appears at 0, 0.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		contentView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.tool_tip_anim));
		
	}
	
	protected void prepare() {
		if (contentView == null) throw new IllegalStateException("view undefined");
		// With no background set, an empty BitmapDrawable is used, so the window always gets a
		// background drawable.
		if (background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}
		int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
		popupWindow.setWidth(wrapContent);
		popupWindow.setHeight(wrapContent);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);	
	}
	
	public void setContentView(View root) {
		this.contentView = root;
		popupWindow.setContentView(root);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
}
