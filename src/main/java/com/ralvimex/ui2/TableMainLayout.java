package com.ralvimex.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvimex.R;

/**
 * Four-part table. The top-left header cell stays fixed. The other header cells scroll
 * horizontally. The first body column scrolls only vertically. The rest of the body scrolls both
 * ways. Each sync scroll view copies its offset to its partner, so columns and rows stay lined up.
 */
public class TableMainLayout extends RelativeLayout {
    public final String sourceFileName = "TableMainLayout.java";
    private TextView viewAllButton;
    private final int visibleRowCount = 3;
    private LinearLayout buttonContainer;

    TableLayout fixedHeaderTable;
    TableLayout scrollHeaderTable;
    TableLayout fixedBodyTable;
    TableLayout scrollBodyTable;
    HorizontalScrollView headerScrollView;
    HorizontalScrollView bodyScrollView;
    ScrollView fixedBodyScrollView;
    ScrollView scrollBodyScrollView;
    int[] columnWidths;

    protected String[] headers;

    Context context;

    public TableMainLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Empty here; a subclass can override it.
     */
    protected void onSetup() {

    }

    /**
     * headers[0] titles the fixed column and headers[1..] title the scrolling columns, so headers
     * needs at least one entry. The views must exist before ids and tags are set. Ids must be set
     * before addTablesToLayout, because its RelativeLayout rules refer to them.
     */
    public void populate(String[] headers) {
        this.headers = headers;

        createTables();
        assignIds();
        assignTags();

        // The body nests a horizontal scroll view inside a vertical one, so scrollBodyTable can
        // move on both axes.
        headerScrollView.addView(scrollHeaderTable);
        fixedBodyScrollView.addView(fixedBodyTable);
        scrollBodyScrollView.addView(bodyScrollView);
        bodyScrollView.addView(scrollBodyTable);

        addTablesToLayout();

        setBackgroundColor(Color.WHITE);

        // Only header rows are built here. syncBodyRowHeights and addViewAllButton act on whatever
        // body rows exist when they are called.
        addFixedHeader();
        addScrollHeader();
        syncHeaderRowHeights();

        // The fixed row has 1 cell and the scrolling row has headers.length - 1, so this fills
        // every slot of columnWidths.
        getTableRowHeaderCellWidth();
    }

    /**
     * Call this after the body rows are added. It collapses the body to the first visibleRowCount
     * rows and adds a toggle. scrollBodyTable must have at least as many rows as fixedBodyTable,
     * because both are indexed by the same count. With 3 rows or fewer, no button is made and the
     * container is taken out of the layout.
     */
    protected void addViewAllButton() {
        int i = visibleRowCount;
        final int childCount =fixedBodyTable.getChildCount();
        if (childCount > visibleRowCount)
        {
            while (i < childCount)
            {
                fixedBodyTable.getChildAt(i).setVisibility(View.GONE);
                scrollBodyTable.getChildAt(i).setVisibility(View.GONE);
                i++;
            }
            viewAllButton = new TextView(context);
            Typeface localObject = Typeface.createFromAsset(
                    TableMainLayout.this.context.getAssets(), "fonts/Roboto-Regular.ttf");
            viewAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            viewAllButton.setText(TableMainLayout.this.context
                    .getString(R.string.view_all).toUpperCase());
            viewAllButton.setTextColor(ContextCompat.getColor(context, R.color.byte_blue_line));
            // Converts 5dp to px with rounding. Density 2.0 gives (int)10.5 = 10, and density 1.5
            // gives 8.
            int i3 = (int)(5.0f * getResources().getDisplayMetrics().density + 0.5f);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            localLayoutParams.setMargins(0, 0, 0, i3);
            viewAllButton.setLayoutParams(localLayoutParams);
            viewAllButton.setGravity(Gravity.RIGHT);
            viewAllButton.setBackgroundColor(Color.WHITE);
            viewAllButton.setTypeface(localObject);
            buttonContainer.addView(viewAllButton);
            viewAllButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    // Each click reads the row count again and walks rows from visibleRowCount
                    // onward.
                    int i1 = visibleRowCount;
                    int i2 = fixedBodyTable.getChildCount();
                    // The button label holds the toggle state: a view_all label means rows are
                    // hidden. Both sides are uppercased, and the match ignores case.
                    if (viewAllButton.getText().toString()
                            .equalsIgnoreCase(TableMainLayout.this.context
                                    .getString(R.string.view_all).toUpperCase())) {
                        while (i1 < i2)
                        {
                            fixedBodyTable.getChildAt(i1).setVisibility(View.VISIBLE);
                            scrollBodyTable.getChildAt(i1).setVisibility(View.VISIBLE);
                            i1 += 1;
                        }
                        viewAllButton.setText(TableMainLayout.this.context.getString(R.string.view_less).toUpperCase());
                    }
                    else
                    {
                        while (i1 < i2)
                        {
                            fixedBodyTable.getChildAt(i1).setVisibility(View.GONE);
                            scrollBodyTable.getChildAt(i1).setVisibility(View.GONE);
                            i1 += 1;
                        }
                        viewAllButton.setText(TableMainLayout.this.context.getString(R.string.view_all).toUpperCase());
                    }
                }
            });
        }
        else {
            removeView(buttonContainer);
        }
    }

    private void createTables()
    {
         // Holds one measured width per header, fixed column included.
         columnWidths = new int[headers.length];

         fixedHeaderTable = new TableLayout(context);
         scrollHeaderTable = new TableLayout(context);
         fixedBodyTable = new TableLayout(context);
         scrollBodyTable = new TableLayout(context);

         headerScrollView = new HorizontalSyncScrollView(context);
         bodyScrollView = new HorizontalSyncScrollView(context);
         fixedBodyScrollView = new VerticalSyncScrollView(context);
         scrollBodyScrollView = new VerticalSyncScrollView(context);

        fixedHeaderTable.setBackgroundColor(Color.GREEN);
        headerScrollView.setBackgroundColor(Color.LTGRAY);
        headerScrollView.setHorizontalScrollBarEnabled(false);

        // Add more view button.
        buttonContainer = new LinearLayout(this.context);
        buttonContainer.setBackgroundColor(Color.WHITE);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        // 15dp padding. Density 3.0 gives (int)45.5 = 45px.
        int p = (int)(15.0f * getResources().getDisplayMetrics().density + 0.5f);
        buttonContainer.setPadding(p, p, p, p);
    }

    /**
     * These four views are placed by RelativeLayout rules, which need ids. Views nested inside
     * scroll views are not placed by rules.
     */
    private void assignIds(){
        fixedHeaderTable.setId(View.generateViewId());
        headerScrollView.setId(View.generateViewId());
        fixedBodyScrollView.setId(View.generateViewId());
        scrollBodyScrollView.setId(View.generateViewId());

        buttonContainer.setId(View.generateViewId());
    }

    /**
     * onScrollChanged uses these tags to pick the partner view. The strings here must match the
     * literals in the sync scroll view classes.
     */
    private void assignTags(){
        headerScrollView.setTag("horizontal scroll view b");
        bodyScrollView.setTag("horizontal scroll view d");
        fixedBodyScrollView.setTag("scroll view c");
        scrollBodyScrollView.setTag("scroll view d");

        buttonContainer.setTag("more button");
    }

    private void addTablesToLayout() {
        RelativeLayout.LayoutParams paramHeaderScrollView = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        paramHeaderScrollView.addRule(RelativeLayout.RIGHT_OF, fixedHeaderTable.getId());

        RelativeLayout.LayoutParams paramFixedBodyScrollView = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        paramFixedBodyScrollView.addRule(RelativeLayout.BELOW, fixedHeaderTable.getId());

        RelativeLayout.LayoutParams paramScrollBodyScrollView = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        paramScrollBodyScrollView.addRule(RelativeLayout.RIGHT_OF, fixedBodyScrollView.getId());
        paramScrollBodyScrollView.addRule(RelativeLayout.BELOW, headerScrollView.getId());

        // Add view all button to layout
        RelativeLayout.LayoutParams paramsMoreButton = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsMoreButton.addRule(RelativeLayout.BELOW, fixedBodyScrollView.getId());
        paramsMoreButton.addRule(RelativeLayout.BELOW, scrollBodyScrollView.getId());

        addView(fixedHeaderTable);
        addView(headerScrollView, paramHeaderScrollView);
        addView(fixedBodyScrollView, paramFixedBodyScrollView);
        addView(scrollBodyScrollView, paramScrollBodyScrollView);

        // Add view more button to the layout
        addView(buttonContainer, paramsMoreButton);
    }

    private void addFixedHeader()
    {
        fixedHeaderTable.addView(buildFixedHeaderRow());
    }

    private void addScrollHeader()
    {
        scrollHeaderTable.addView(buildScrollHeaderRow());
    }

    /**
     * Padding is 15dp on the left, top and bottom and 30dp on the right.
     */
    TableRow buildFixedHeaderRow()
    {
        TableRow tableRow = new TableRow(context);
        TextView localTextView = createHeaderCell(headers[0].toUpperCase());
        float f = getResources().getDisplayMetrics().density;
        int leftPadding = (int)(15.0F * f + 0.5F);
        int rightPadding = (int) (30.0F * f + 0.5F);
        localTextView.setPadding(leftPadding, leftPadding, rightPadding, leftPadding);
        tableRow.addView(localTextView);
        localTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return tableRow;
    }

    /**
     * Builds one cell for each header after the first; with a single header the row is empty.
     * Cells use WRAP_CONTENT width and MATCH_PARENT height, with a 2px left margin between
     * columns.
     */
    TableRow buildScrollHeaderRow()
    {
        TableRow row = new TableRow(context);
        int headerLength = headers.length;
        TableRow.LayoutParams localLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        localLayoutParams.setMargins(2, 0, 0, 0);
        for (int i = 0; i < headerLength -1; i++)
        {
            TextView cell = createHeaderCell(headers[(i + 1)].toUpperCase());
            cell.setLayoutParams(localLayoutParams);
            row.addView(cell);
        }
        row.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        return row;
    }

    /**
     * The padding is 5 raw px, not dp.
     */
    TextView createPlainCell(String paramString)
    {
        TextView localTextView = new TextView(context);
        localTextView.setBackgroundColor(Color.WHITE);
        localTextView.setText(paramString);
        localTextView.setGravity(Gravity.CENTER);
        localTextView.setPadding(5, 5, 5, 5);
        return localTextView;
    }

    TextView createHeaderCell(String text)
    {
        TextView headerCell = new TextView(context);
        headerCell.setBackgroundColor(ContextCompat.getColor(context, R.color.list_header));
        headerCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        headerCell.setText(text);
        headerCell.setTextColor(ContextCompat.getColor(context, R.color.text_header));
        Typeface localTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        headerCell.setTypeface(localTypeface);
        headerCell.setGravity(Gravity.CENTER);
        int p = (int)(15.0f * getResources().getDisplayMetrics().density + 0.5f);
        headerCell.setPadding(p, p, p, p);
        return headerCell;
    }

    /**
     * The shorter row gets the taller height. For heights 40 and 56, the fixed row is set to 56.
     * With equal heights, the scrolling row is set to its own height.
     */
    void syncHeaderRowHeights()
    {
        TableRow localTableRow1 = (TableRow)fixedHeaderTable.getChildAt(0);
        TableRow localTableRow2 = (TableRow)scrollHeaderTable.getChildAt(0);
        int height1 = measureHeight(localTableRow1);
        int height2 = measureHeight(localTableRow2);
        // The shorter row is stretched to the taller row's height
        TableRow localTableRow4 = localTableRow2;
        int i = height2;
        if (height1 < height2)
            localTableRow4 = localTableRow1;
        TableRow h = localTableRow4;
        if (height1 > height2)
            i = height1;
        setRowHeight(h, i);
    }

    /**
     * Slot 0 comes from the fixed header cell, and slot i comes from scrolling header cell i-1.
     * Widths are natural sizes from an unconstrained measure.
     */
    void getTableRowHeaderCellWidth()
    {
        int j = ((TableRow) fixedHeaderTable.getChildAt(0)).getChildCount();
        int k = ((TableRow) scrollHeaderTable.getChildAt(0)).getChildCount();
        for(int i = 0; i < j + k; i++){
            if(i == 0)
                columnWidths[i] = measureWidth(((TableRow) fixedHeaderTable.getChildAt(0)).getChildAt(i));
            else
                columnWidths[i] = measureWidth(((TableRow) scrollHeaderTable.getChildAt(0)).getChildAt(i-1));
        }
    }

    /**
     * Pairs rows by index, so scrollBodyTable needs at least as many rows as fixedBodyTable.
     */
    void syncBodyRowHeights()
    {
        int i = fixedBodyTable.getChildCount();
        for (int j = 0; j < i; j++)
        {
            TableRow localTableRow1 = (TableRow)fixedBodyTable.getChildAt(j);
            TableRow localTableRow2 = (TableRow)scrollBodyTable.getChildAt(j);
            int height1 = measureHeight(localTableRow1);
            int height2 = measureHeight(localTableRow2);
            TableRow h = localTableRow2;
            if (height1 < height2)
                h = localTableRow1;
            int i1 = height2;
            if (height1 > height2)
                i1 = height1;
            setRowHeight(h, i1);
        }
    }

    /**
     * Subtracts the vertical margins so cell plus margins equals height. A one-cell row sets that
     * cell. Otherwise only the first cell that isTallestCell rejects is set, and then the method
     * returns.
     */
    private void setRowHeight(TableRow row, int height)
    {
        int childCount = row.getChildCount();
        TableRow.LayoutParams localLayoutParams;
        if(row.getChildCount() != 1)
        {
            for (int i = 0; i < childCount; i++)
            {
                localLayoutParams = (TableRow.LayoutParams)row.getChildAt(i).getLayoutParams();
                if (!isTallestCell(row, i))
                {
                    localLayoutParams.height = (height - (localLayoutParams.bottomMargin + localLayoutParams.topMargin));
                    return;
                }
            }
        }
        else
        {
            localLayoutParams = (TableRow.LayoutParams)row.getChildAt(0).getLayoutParams();
            localLayoutParams.height = (height - (localLayoutParams.bottomMargin + localLayoutParams.topMargin));
        }

    }

    /**
     * Returns true only for the first index with the greatest measured height, since the strict <
     * sends ties to the lower index. Heights 30, 50, 50 pick index 1. If every height is 0, no
     * index is picked.
     */
    private boolean isTallestCell(TableRow tableRow, int cellIndex)
    {
        int childCount = tableRow.getChildCount();
        int i = 0;
        int h = -1;
        int j = 0;
        while (i < childCount)
        {
            int k = measureHeight(tableRow.getChildAt(i));
            int i1 = j;
            int i2 = h;
            if (j < k)
            {
                i2 = i;
                i1 = k;
            }
            i += 1;
            h = i2;
            j = i1;
        }
        return h == cellIndex;
    }

    private int measureHeight(View paramView)
    {
        // A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural size with no
        // parent limit.
        paramView.measure(0, 0);
        return paramView.getMeasuredHeight();
    }

    private int measureWidth(View paramView)
    {
        paramView.measure(0, 0);
        return paramView.getMeasuredWidth();
    }

    /**
     * When the partner is moved, its own callback calls scrollTo back to the same x. scrollTo does
     * not call onScrollChanged when the position is unchanged, so the echo stops there.
     */
    class HorizontalSyncScrollView extends HorizontalScrollView
    {
        public HorizontalSyncScrollView(Context context){
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            // The tag must be a non-null String. A null tag throws NullPointerException, and
            // another type throws ClassCastException.
            if (((String)getTag()).equalsIgnoreCase("horizontal scroll view b"))
                bodyScrollView.scrollTo(l, 0);
            else
                headerScrollView.scrollTo(l, 0);
        }
    }

    class VerticalSyncScrollView extends ScrollView
    {
        public VerticalSyncScrollView(Context context){
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            // Only the y offset is mirrored; x is always 0.
            if (((String)getTag()).equalsIgnoreCase("scroll view c"))
                scrollBodyScrollView.scrollTo(0, t);
            else
                fixedBodyScrollView.scrollTo(0, t);
        }
    }

}
