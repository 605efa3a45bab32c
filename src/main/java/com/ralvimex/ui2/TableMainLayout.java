/*
 * Builds a data table whose first column stays fixed while the other columns scroll sideways,
 * using four TableLayouts: a fixed header cell, a scrolling header row, a fixed body column and a
 * scrolling body. populate must run first. It creates the tables and scroll containers, gives them
 * ids and tags, places them with RelativeLayout rules, adds both header rows, equalizes their
 * heights and records column widths. Body rows are not added here, and syncBodyRowHeights and
 * addViewAllButton pair body rows by index across the two body tables. Paired scroll views mirror
 * each other's offsets, choosing the partner by the tags from assignTags.
 */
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

public class TableMainLayout extends RelativeLayout {
    public final String sourceFileName = "TableMainLayout.java";
    private TextView viewAllButton;
    /**
     * Body rows at index 3 and above are collapsed behind the view-all button.
     */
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
    /**
     * Holds one width per header, with index 0 for the fixed column. It is sized in createTables
     * and filled by measureColumnWidths.
     */
    int[] columnWidths;

    protected String[] headers;

    Context context;

    public TableMainLayout(Context context) {
        super(context);
        this.context = context;
    }

    protected void onSetup() {

    }

    /**
     * The order matters. Ids must exist before addTablesToLayout builds its RIGHT_OF and BELOW
     * rules, and the header rows must exist before heights are synced and widths measured.
     */
    public void populate(String[] headers) {
        this.headers = headers;

        createTables();
        assignIds();
        assignTags();

        headerScrollView.addView(scrollHeaderTable);
        fixedBodyScrollView.addView(fixedBodyTable);
        // The body nests a vertical scroller around a horizontal one, so the scrolling body moves
        // on both axes while the fixed column scrolls only vertically.
        scrollBodyScrollView.addView(bodyScrollView);
        bodyScrollView.addView(scrollBodyTable);

        addTablesToLayout();

        setBackgroundColor(Color.WHITE);

        addFixedHeader();
        addScrollHeader();
        syncHeaderRowHeights();

        measureColumnWidths();
    }

    /**
     * Expects body rows already in both tables, with scrollBodyTable holding at least as many as
     * fixedBodyTable. For example, 5 rows hide indices 3 and 4. With 3 or fewer rows, the button
     * container is removed from the layout instead.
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
            Typeface typeface = Typeface.createFromAsset(
                    TableMainLayout.this.context.getAssets(), "fonts/Roboto-Regular.ttf");
            viewAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            viewAllButton.setText(TableMainLayout.this.context
                    .getString(R.string.view_all).toUpperCase());
            viewAllButton.setTextColor(ContextCompat.getColor(context, R.color.byte_blue_line));
            // Converts 5dp to pixels with rounding: at density 2.0 this gives 10.5, which is
            // truncated to 10.
            int marginPx = (int)(5.0f * getResources().getDisplayMetrics().density + 0.5f);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, 0, 0, marginPx);
            viewAllButton.setLayoutParams(buttonParams);
            viewAllButton.setGravity(Gravity.RIGHT);
            viewAllButton.setBackgroundColor(Color.WHITE);
            viewAllButton.setTypeface(typeface);
            buttonContainer.addView(viewAllButton);
            viewAllButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    int row = visibleRowCount;
                    int rowCount = fixedBodyTable.getChildCount();
                    // The expanded state is read back from the label. If it shows the view-all
                    // text, hidden rows are shown and the label changes to view-less; otherwise
                    // rows from index 3 are collapsed again.
                    if (viewAllButton.getText().toString()
                            .equalsIgnoreCase(TableMainLayout.this.context
                                    .getString(R.string.view_all).toUpperCase())) {
                        while (row < rowCount)
                        {
                            fixedBodyTable.getChildAt(row).setVisibility(View.VISIBLE);
                            scrollBodyTable.getChildAt(row).setVisibility(View.VISIBLE);
                            row += 1;
                        }
                        viewAllButton.setText(TableMainLayout.this.context.getString(R.string.view_less).toUpperCase());
                    }
                    else
                    {
                        while (row < rowCount)
                        {
                            fixedBodyTable.getChildAt(row).setVisibility(View.GONE);
                            scrollBodyTable.getChildAt(row).setVisibility(View.GONE);
                            row += 1;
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
         columnWidths = new int[headers.length];

         fixedHeaderTable = new TableLayout(context);
         scrollHeaderTable = new TableLayout(context);
         fixedBodyTable = new TableLayout(context);
         scrollBodyTable = new TableLayout(context);

         // These subclasses pick the view to mirror by their own tag. assignTags must therefore
         // run before any scroll, because a null tag makes the compare throw.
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
        // Gives 15dp of padding in pixels, rounded the same way as elsewhere in this class.
        int p = (int)(15.0f * getResources().getDisplayMetrics().density + 0.5f);
        buttonContainer.setPadding(p, p, p, p);
    }

    private void assignIds(){
        // Generated ids let the RelativeLayout rules in addTablesToLayout refer to these views.
        // The other tables and bodyScrollView sit inside scroll views and get none.
        fixedHeaderTable.setId(View.generateViewId());
        headerScrollView.setId(View.generateViewId());
        fixedBodyScrollView.setId(View.generateViewId());
        scrollBodyScrollView.setId(View.generateViewId());

        buttonContainer.setId(View.generateViewId());
    }

    private void assignTags(){
        // onScrollChanged compares these exact strings, "horizontal scroll view b" for the header
        // and "scroll view c" for the fixed column. Changing one switches which view gets
        // mirrored.
        headerScrollView.setTag("horizontal scroll view b");
        bodyScrollView.setTag("horizontal scroll view d");
        fixedBodyScrollView.setTag("scroll view c");
        scrollBodyScrollView.setTag("scroll view d");

        buttonContainer.setTag("more button");
    }

    /**
     * Places the fixed header at the top left, with the header scroller to its right. The fixed
     * body column goes below the fixed header, and the scrolling body goes right of that column
     * and under the header scroller, with the button container beneath.
     */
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
        // Uses headers[0] as the fixed column's title, so an empty headers array throws here.
        TextView headerCell = createHeaderCell(headers[0].toUpperCase());
        float density = getResources().getDisplayMetrics().density;
        int leftPadding = (int)(15.0F * density + 0.5F);
        int rightPadding = (int) (30.0F * density + 0.5F);
        headerCell.setPadding(leftPadding, leftPadding, rightPadding, leftPadding);
        tableRow.addView(headerCell);
        headerCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return tableRow;
    }

    /**
     * Builds cells for headers 1 to length-1, so headers of length 4 give three cells. All the
     * cells share one LayoutParams object with a 2-pixel left margin.
     */
    TableRow buildScrollHeaderRow()
    {
        TableRow row = new TableRow(context);
        int headerLength = headers.length;
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        cellParams.setMargins(2, 0, 0, 0);
        for (int i = 0; i < headerLength -1; i++)
        {
            TextView cell = createHeaderCell(headers[(i + 1)].toUpperCase());
            cell.setLayoutParams(cellParams);
            row.addView(cell);
        }
        row.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        return row;
    }

    /**
     * The padding is 5 raw px, not dp.
     */
    TextView createPlainCell(String text)
    {
        TextView cell = new TextView(context);
        cell.setBackgroundColor(Color.WHITE);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(5, 5, 5, 5);
        return cell;
    }

    /**
     * Header cells use bold sans-serif at 15sp with 15dp of padding on every side.
     * buildFixedHeaderRow then replaces the padding for the first column.
     */
    TextView createHeaderCell(String text)
    {
        TextView headerCell = new TextView(context);
        headerCell.setBackgroundColor(ContextCompat.getColor(context, R.color.list_header));
        headerCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        headerCell.setText(text);
        headerCell.setTextColor(ContextCompat.getColor(context, R.color.text_header));
        Typeface typeface = Typeface.create("sans-serif", Typeface.BOLD);
        headerCell.setTypeface(typeface);
        headerCell.setGravity(Gravity.CENTER);
        int p = (int)(15.0f * getResources().getDisplayMetrics().density + 0.5f);
        headerCell.setPadding(p, p, p, p);
        return headerCell;
    }

    /**
     * Example: a fixed row 40 px tall and a scroll row 60 px tall make the fixed row the shorter
     * one, and it is stretched to 60. With equal heights, the scroll row is set to that same
     * height.
     */
    void syncHeaderRowHeights()
    {
        TableRow fixedRow = (TableRow)fixedHeaderTable.getChildAt(0);
        TableRow scrollRow = (TableRow)scrollHeaderTable.getChildAt(0);
        int height1 = measureHeight(fixedRow);
        int height2 = measureHeight(scrollRow);
        // The shorter row is stretched to the taller row's height
        TableRow shorterRow = scrollRow;
        int tallerHeight = height2;
        if (height1 < height2)
            shorterRow = fixedRow;
        if (height1 > height2)
            tallerHeight = height1;
        setRowHeight(shorterRow, tallerHeight);
    }

    /**
     * Column 0 comes from the fixed header cell, and column i from scroll header cell i-1. One
     * fixed cell plus length-1 scroll cells fill columnWidths exactly.
     */
    void measureColumnWidths()
    {
        int fixedCount = ((TableRow) fixedHeaderTable.getChildAt(0)).getChildCount();
        int scrollCount = ((TableRow) scrollHeaderTable.getChildAt(0)).getChildCount();
        for(int i = 0; i < fixedCount + scrollCount; i++){
            if(i == 0)
                columnWidths[i] = measureWidth(((TableRow) fixedHeaderTable.getChildAt(0)).getChildAt(i));
            else
                columnWidths[i] = measureWidth(((TableRow) scrollHeaderTable.getChildAt(0)).getChildAt(i-1));
        }
    }

    /**
     * Pairs body rows by index, so scrollBodyTable must hold at least as many rows as
     * fixedBodyTable. Each pair is equalized the same way as the header rows.
     */
    void syncBodyRowHeights()
    {
        int rowCount = fixedBodyTable.getChildCount();
        for (int j = 0; j < rowCount; j++)
        {
            TableRow fixedRow = (TableRow)fixedBodyTable.getChildAt(j);
            TableRow scrollRow = (TableRow)scrollBodyTable.getChildAt(j);
            int height1 = measureHeight(fixedRow);
            int height2 = measureHeight(scrollRow);
            TableRow shorterRow = scrollRow;
            if (height1 < height2)
                shorterRow = fixedRow;
            int tallerHeight = height2;
            if (height1 > height2)
                tallerHeight = height1;
            setRowHeight(shorterRow, tallerHeight);
        }
    }

    /**
     * For a single-cell row, that cell's height becomes the target minus its vertical margins: 60
     * with margins of 4 and 4 gives 52. For wider rows, the loop sets only the first cell that is
     * not the tallest and then returns. The cell's existing LayoutParams are changed in place.
     */
    private void setRowHeight(TableRow row, int height)
    {
        int childCount = row.getChildCount();
        TableRow.LayoutParams params;
        if(row.getChildCount() != 1)
        {
            for (int i = 0; i < childCount; i++)
            {
                params = (TableRow.LayoutParams)row.getChildAt(i).getLayoutParams();
                if (!isTallestCell(row, i))
                {
                    params.height = (height - (params.bottomMargin + params.topMargin));
                    return;
                }
            }
        }
        else
        {
            params = (TableRow.LayoutParams)row.getChildAt(0).getLayoutParams();
            params.height = (height - (params.bottomMargin + params.topMargin));
        }

    }

    /**
     * Because the comparison is strict, a tie goes to the lowest index. If every cell measures 0,
     * no index counts as the tallest.
     */
    private boolean isTallestCell(TableRow tableRow, int cellIndex)
    {
        int childCount = tableRow.getChildCount();
        int i = 0;
        int tallestIndex = -1;
        int tallestHeight = 0;
        while (i < childCount)
        {
            int height = measureHeight(tableRow.getChildAt(i));
            if (tallestHeight < height)
            {
                tallestIndex = i;
                tallestHeight = height;
            }
            i += 1;
        }
        return tallestIndex == cellIndex;
    }

    /**
     * A MeasureSpec of 0 means UNSPECIFIED with size 0, so the view reports its natural size with
     * no limit from a parent.
     */
    private int measureHeight(View view)
    {
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    private int measureWidth(View view)
    {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    /**
     * Scrolling the header moves the body to the same x, and the reverse. The mirrored scrollTo
     * lands on a position that has not changed, so onScrollChanged does not fire again and the
     * pair does not loop.
     */
    class HorizontalSyncScrollView extends HorizontalScrollView
    {
        public HorizontalSyncScrollView(Context context){
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            if (((String)getTag()).equalsIgnoreCase("horizontal scroll view b"))
                bodyScrollView.scrollTo(l, 0);
            else
                headerScrollView.scrollTo(l, 0);
        }
    }

    /**
     * Applies the same mirroring on the y axis, between the fixed column and the scrolling body.
     */
    class VerticalSyncScrollView extends ScrollView
    {
        public VerticalSyncScrollView(Context context){
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            if (((String)getTag()).equalsIgnoreCase("scroll view c"))
                scrollBodyScrollView.scrollTo(0, t);
            else
                fixedBodyScrollView.scrollTo(0, t);
        }
    }

}
