/*
 * Builds a fund's profile header. It fetches the fund's cumulative returns; once a second request
 * for the first locally stored fund succeeds, it fills five containers with a summary, a chart, a
 * year graph, the compare controls and, when there are cards, a home card. Later chained requests
 * fill in the fund's value and its daily performance from the weekly ranking. The period,
 * selectedIndex and periodValues fields are shared by the two spinner listeners: the year spinner
 * changes the period and refetches this fund, and the compare spinner draws another fund against
 * periodValues. A tooltip is shown while a stored preference flag is still unset.
 */
package com.ralvimex.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Fund;
import com.ralvimex.model.ObjectHeader;
import com.ralvimex.model.Performance;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.RequestManager;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.DateRangeCalculator;
import com.ralvimex.ui2.Formatter;
import com.ralvimex.ui2.PerformanceCalculator;

import java.util.ArrayList;

public class BillionaireHeaderView extends LinearLayout {

    /**
     * Custom views
     */
    public LineChartIndexView chart;
    /**
     * homeCard stays null when the header has no home cards; chart, summary and controls stay null
     * until the second performance request in loadPerformance succeeds.
     */
    public HomePagerView homeCard;
    public PortfolioHeaderView summary;
    public CompareView controls;

    // data
    String period = "1y";
    /**
     * Position chosen in compareSpinner, where 0 is the "compare with" prompt. controls.compareIds
     * gives the fund id at that position.
     */
    int selectedIndex = 0;
    /** This fund's cumulative returns for the period on screen, drawn against a chosen fund. */
    float[] periodValues;
    ObjectHeader header;
    /**
     * Slots from headers_view, filled in this order: summary, chart, year graph, compare controls,
     * home card.
     */
    private LinearLayout zeroContainer;
    private LinearLayout oneContainer;
    private LinearLayout twoContainer;
    private LinearLayout threeContainer;
    private LinearLayout fourContainer;
    private String label;


    /**
     * The fundId argument must parse as an int, because
     * CompareView and the ranking lookup both call Integer.parseInt on it.
     */
    public BillionaireHeaderView(Fragment ac, Context context, ObjectHeader header, final String fundId, final String url, final String imgName) {
        super(context);
        this.header = header;
        this.label = imgName;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // here is the main layout for the fragment view
        View v = inflater.inflate(R.layout.headers_view, this);
        // These lookups come before loadPerformance because its callbacks add the child views into
        // these containers.
        zeroContainer = (LinearLayout) v.findViewById(R.id.header_cero);
        oneContainer = (LinearLayout) v.findViewById(R.id.header_one);
        twoContainer = (LinearLayout) v.findViewById(R.id.header_two);
        threeContainer = (LinearLayout) v.findViewById(R.id.header_tree);
        fourContainer = (LinearLayout) v.findViewById(R.id.header_four);
        // The request starts with the field's initial period, "1y".
        loadPerformance(header, fundId, url); // load the performance

        // show the tooltip only the first time
        SharedPreferences preferences = context.getSharedPreferences("Billionaire_tooltip", Context.MODE_PRIVATE);
        // The empty default means the flag was never written. Once "1" is stored, later
        // constructions skip the tooltip, and the stored flag outlives the process.
        String tooltipFlag = preferences.getString("Billionaire_Tooltip", "");
        if (tooltipFlag.equals("")) {
            new ToolTip(context, context.getString(R.string.tap_to_add_billionaire), 0).show(this);
            SharedPreferences.Editor editor = context.getSharedPreferences("Billionaire_tooltip", Context.MODE_PRIVATE).edit();
            editor.putString("Billionaire_Tooltip", "1");
            // commit writes the flag synchronously, before the constructor returns.
            editor.commit();
        }
    }


    public void loadPerformance(final ObjectHeader header, final String fundId, final String url) {
        // The view must be created with a BillionaireProfileActivity context, or this cast throws
        // ClassCastException.
        final BillionaireProfileActivity activity = (BillionaireProfileActivity) getContext();
        ApiRequests.fetchFundPerformance(activity, fundId, period, new ResultCallback<ArrayList<Performance>>() {
            @Override
            public void onSuccess(ArrayList<Performance> response) {
                PerformanceCalculator p = new PerformanceCalculator();
                // Cumulative returns for the starting period "1y". They are kept so the compare
                // spinner can redraw against them until the period changes.
                final float[] row = p.computeCumulativeReturns(response);
                periodValues = row;

                final DatabaseHelper myDb = new DatabaseHelper(activity, 3);
                // Everything below runs only when the local database holds at least one fund; with
                // none, no child view is ever added.
                if (myDb.getFunds().size() != 0) {
                    // Child views are built only after this request for the first stored fund
                    // succeeds, so a failure here leaves all containers empty.
                    ApiRequests.fetchFundPerformance(activity, String.valueOf(myDb.getFunds().get(0).getId()), period, new ResultCallback<ArrayList<Performance>>() {
                        @Override
                        public void onSuccess(ArrayList<Performance> response) {
                            PerformanceCalculator p = new PerformanceCalculator();
                            final float[] rowTwo = p.computeCumulativeReturns(response);
                            chart = new LineChartIndexView(BillionaireHeaderView.this, getContext(), 0);
                            summary = new PortfolioHeaderView(BillionaireHeaderView.this, getContext());
                            summary.billionairesFace.setImageUrl(url, RequestManager.INSTANCE.getImageLoader());
                            summary.priceName.setText(getContext().getString(R.string.one_year_performance));
                            // CompareView puts fundId itself at compareIds position 0, so every
                            // position of the compare spinner maps to a valid id.
                            controls = new CompareView(BillionaireHeaderView.this, getContext(), Integer.parseInt(fundId));
                            // Initially only this fund is drawn. The empty second array is the
                            // same value the year listener passes while the prompt is selected.
                            chart.setChartData(row, new float[0]);
                            zeroContainer.addView(summary);
                            oneContainer.addView(chart);
                            // Held in a final local so the year listener can update its date
                            // labels.
                            final YearGraphView yearGraph = new YearGraphView(BillionaireHeaderView.this, getContext());
                            twoContainer.addView(yearGraph);
                            threeContainer.addView(controls);

                            // With no home cards the fourth container stays empty and homeCard
                            // stays null.
                            if (header.getHomeCard().size() == 0) {
                                // dont do anything
                            } else {
                                // show it
                                homeCard = new HomePagerView(BillionaireHeaderView.this, getContext(), header);
                                fourContainer.addView(homeCard);

                            }

                            // The ranking request is nested here, so it starts only after the fund
                            // itself loads.
                            ApiRequests.fetchFund(activity, fundId, new ResultCallback<Fund>() {
                                @Override
                                public void onSuccess(Fund result) {
                                    summary.securityTicker.setText(Formatter.formatMoneyPlain(result.getValue()));

                                    ApiRequests.fetchWeeklyRanking(activity, new ResultCallback<ArrayList<Fund>>() {
                                        @Override
                                        public void onSuccess(ArrayList<Fund> winner) {
                                            // Scans the whole ranking for the shown fund. With no
                                            // match fivePerformance keeps its text; if several
                                            // entries match, the last one wins.
                                            for (int i = 0; i < winner.size(); i++) {
                                                if (Integer.parseInt(fundId) == winner.get(i).getId()) {
                                                    summary.fivePerformance.setText(Formatter.formatPercentValue(Double.valueOf(winner.get(i).getDaily_performance())));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable error) {

                                        }
                                    });


                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });


                            // Listeners are attached only after controls exists. Android usually
                            // reports a spinner's initial selection as well, so each listener can
                            // run once for position 0.
                            controls.compareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    // The position is recorded before any request so the year
                                    // listener uses it later. At position 0 the chart is not
                                    // redrawn until the next period change.
                                    selectedIndex = pos;
                                    if (pos != 0)
                                        ApiRequests.fetchFundPerformance(activity, String.valueOf(controls.compareIds.get(selectedIndex)), period, new ResultCallback<ArrayList<Performance>>() {
                                            @Override
                                            public void onSuccess(ArrayList<Performance> response) {
                                                PerformanceCalculator p = new PerformanceCalculator();
                                                final float[] rowThree = p.computeCumulativeReturns(response);
                                                // Drawn against periodValues, which holds this
                                                // fund's series for the period currently chosen (set
                                                // at first load or by the year listener).
                                                chart.setChartData(periodValues, rowThree);
                                            }

                                            @Override
                                            public void onFailure(Throwable error) {

                                            }
                                        });
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });
                            controls.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    // Positions follow the order of CompareView.labels: 0 is 1y, 1
                                    // is 5y, 2 is 3m, 3 is 1m, 4 is 1w. Any other position keeps
                                    // the previous period.
                                    if (pos == 0) {
                                        period = "1y";
                                        summary.priceName.setText(getContext().getString(R.string.one_year_performance));
                                    }
                                    if (pos == 1) {
                                        period = "5y";
                                        summary.priceName.setText(R.string.five_years_performance);
                                    }
                                    if (pos == 2) {
                                        period = "3m";
                                        summary.priceName.setText(R.string.three_month_performance);
                                    }
                                    if (pos == 3) {
                                        period = "1m";
                                        summary.priceName.setText(R.string.one_month_performance);
                                    }
                                    if (pos == 4) {
                                        period = "1w";
                                        summary.priceName.setText(R.string.one_week_performance);
                                    }

                                    // update the labels
                                    DateRangeCalculator cal = new DateRangeCalculator();
                                    // range[0] feeds the start label and range[1] the end label.
                                    String range[] = cal.getDateRange(period);
                                    yearGraph.startLabel.setText(range[0]);
                                    yearGraph.endLabel.setText(range[1]);


                                    // This fund is refetched for the new period before anything
                                    // else is redrawn.
                                    ApiRequests.fetchFundPerformance(activity, fundId, period, new ResultCallback<ArrayList<Performance>>() {
                                        @Override
                                        public void onSuccess(ArrayList<Performance> response) {
                                            PerformanceCalculator p = new PerformanceCalculator();
                                            final float[] fundReturns = p.computeCumulativeReturns(response);
                                            // Replaced so that a later compare selection draws
                                            // against this period and not the old one.
                                            periodValues = fundReturns;
                                            // The last cumulative value is the return over the
                                            // whole period. For example, {0.0, 1.2, 3.5} shows 3.5
                                            // formatted as a percent. An empty response shows 0,
                                            // as a single data point does.
                                            double periodReturn = fundReturns.length == 0 ? 0 : fundReturns[fundReturns.length - 1];
                                            summary.pricePerformance.setText(Formatter.formatPercentValue(periodReturn));

                                            // At selectedIndex 0 this asks for the shown fund
                                            // itself, whose id sits at position 0. That result is
                                            // then discarded at the check below.
                                            ApiRequests.fetchFundPerformance(activity, String.valueOf(controls.compareIds.get(selectedIndex)), period, new ResultCallback<ArrayList<Performance>>() {
                                                @Override
                                                public void onSuccess(ArrayList<Performance> response) {
                                                    PerformanceCalculator p = new PerformanceCalculator();
                                                    final float[] rowThree = p.computeCumulativeReturns(response);
                                                    // selectedIndex is read when this response arrives,
                                                    // so a compare choice made meanwhile is respected.
                                                    if (selectedIndex == 0) {
                                                        chart.setChartData(fundReturns, new float[0]);
                                                    } else {
                                                        chart.setChartData(fundReturns, rowThree);
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Throwable error) {

                                                }
                                            });


                                        }

                                        @Override
                                        public void onFailure(Throwable error) {

                                        }
                                    });

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });


                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }
                    });

                }

            }

            // If the first request fails, the containers stay empty and no listeners are attached.
            @Override
            public void onFailure(Throwable error) {

            }
        });
    }
}
