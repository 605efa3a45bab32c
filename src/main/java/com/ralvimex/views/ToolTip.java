/*
 * Shows a popup tooltip whose text view is inflated from a layout, tool_tip_layout by default. The
 * four-argument constructor does the setup, and the others chain into it. show() configures the
 * PopupWindow through prepare(), picks fixed x/y coordinates from explicit offsets or from the
 * hosting activity, caps the text height by where the anchor sits, and starts the layout's
 * animation.
 */
package com.ralvimex.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.R;

public class ToolTip {
    public interface ToolTipListener {
        void onShow();

        void onDismiss();
    }

    protected Drawable background = null;
    protected View view;
    protected Context context;
    protected PopupWindow popup;
    protected ToolTipListener listener;
    protected WindowManager windowManager;
    protected Integer offsetX;
    protected Integer offsetY;
    private TextView textView;
    private int delay;

    public ToolTip(Context context) {
        // The default constructor uses empty text and a delay of 0.
        this(context, "", R.layout.tool_tip_layout, 0);
    }

    public ToolTip(Context context, String text, int delay) {
        this(context);
        this.delay = delay;
        this.setMessage(text);
    }

    public ToolTip(Context context, String text, int resId, int delay, Integer offsetX, Integer offsetY) {
        // The offsets take over positioning in show() only when both are non-null.
        this(context, text, resId, delay);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public ToolTip(Context context, String text, int resId, int delay) {
        this.context = context;
        popup = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // setView must run before the text lookup, because R.id.text is searched in this view.
        // setMessage depends on textView, so it works only after the lookup.
        this.setView(inflater.inflate(resId, null));
        textView = (TextView) view.findViewById(R.id.text);

        // With scrolling enabled, text longer than the max height set in show() scrolls inside the
        // popup instead of being cut off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setSelected(true);
        this.setMessage(text);
    }

    public void show(View anchor) {
        int offset;
        boolean below = false;
        // set prepared view
        this.prepare();
        // get anchor coordinates
        int[] locationCoords = new int[2];
        anchor.getLocationInWindow(locationCoords);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The anchor's bounds in screen coordinates decide below whether the text height is
        // measured above or below it.
        Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int popupHeight = view.getMeasuredHeight();
        int popupWidth = view.getMeasuredWidth();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int halfScreenHeight = screenHeight / 2;


        // top of the popup when it is shown above the anchor
        offset = rect.top - popupHeight;
        int x;
        int y;

        LinearLayout triangleLayout = (LinearLayout) view.findViewById(R.id.layout_triangle);
        // The triangle's width and height are copied so its gravity can change without losing its
        // size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(triangleLayout.getLayoutParams().width, triangleLayout.getLayoutParams().height);

        // Explicit offsets win over every activity-specific placement.
        if (offsetX != null && offsetY != null) {
            x = offsetX;
            y = offsetY;
        } else {
            // In the billionaire profile the popup is right-aligned just under the toolbar,
            // overlapping it by 10 px. For example, a 1080 px wide screen and a 400 px popup give
            // x = 680.
            if (context instanceof BillionaireProfileActivity) {
                x = screenWidth - popupWidth;
                y = (((BillionaireProfileActivity) context).toolbar).getHeight() - 10;
                // set the gravity to the right
                params.gravity = Gravity.RIGHT;
                triangleLayout.setLayoutParams(params);

            } else {
                if (context instanceof StockProfileActivity) {
                    // defined by the follow bar
                    x = screenWidth - popupWidth;
                    y = (((StockProfileActivity) context).toolbar).getHeight() - 10;
                    // In the stock profile, x moves to the follow menu item's left edge when that
                    // item exists; otherwise it stays right-aligned.
                    View follow = ((StockProfileActivity) context).findViewById(R.id.menu_follow);
                    if (follow != null) {
                        int[] locationStock = new int[2];
                        follow.getLocationInWindow(locationStock);
                        x = locationStock[0];
                    }

                } else {
                    x = screenWidth - popupWidth;
                    // Any other host gets the right edge and a fixed y of 100.
                    y = 100;
                }
            }
        }
        // Determine whether to show above or below the anchor

        if (rect.top < halfScreenHeight) {
            below = true;
            offset = rect.bottom + 110;
        }



        // measure maximum size
        if (below) {
            // Below: the text may use the space from offset to the screen bottom, so a bottom of
            // 400 gives offset 510 and a max of 1410. Above: rect.top minus the anchor's height.
            textView.setMaxHeight(screenHeight - offset);
        } else {
            textView.setMaxHeight(rect.top - rect.height());
        }
        // With NO_GRAVITY, x and y are window coordinates used as they are; the above/below choice
        // only changes the text's max height.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        // Animate here
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.tool_tip_anim);
        view.setAnimation(animation);
    }

    /**
     * Runs on every show(), so any change to background or view takes effect on the next show.
     */
    protected void prepare() {
        if (view == null) {
            throw new IllegalStateException("view undefined");
        }
        // listener set
        if (listener != null) {
            listener.onShow();
            listener.onDismiss();
        }

        // background
        if (background == null) {
            // A non-null background is always set, because PopupWindow has relied on one to handle
            // outside touches on older platform versions.
            popup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popup.setBackgroundDrawable(background);
        }

        // prepare popup
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(view);
    }

    public void setView(View v) {
        this.view = v;
        // The content is set right away, and prepare() sets it again before each show.
        popup.setContentView(view);
    }

    public void setMessage(String text) {
        this.textView.setText(text);
    }
}
