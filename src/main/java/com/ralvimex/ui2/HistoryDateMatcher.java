/*
 * For each holding date, finds the first history price dated the same day or two whole days
 * earlier, and collects those price indices in holding order. Unparseable dates are skipped, so
 * the result can be shorter than the holdings and may repeat an index.
 */
package com.ralvimex.ui2;

import com.ralvimex.model.HistoryPriceSecurity;
import com.ralvimex.model.StockHolding;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryDateMatcher {
    private ArrayList<Integer> matchedIndices;
    int holdingIndex;

    public HistoryDateMatcher(){

    }

    public  ArrayList<Integer> findMatchingPriceIndices(ArrayList<HistoryPriceSecurity> historyPrice,
                                                ArrayList<StockHolding> historyHolding) {
        matchedIndices = new ArrayList<>();
        String format = "yyyy-MM-dd";

        for(holdingIndex = 0; holdingIndex < historyHolding.size(); holdingIndex++)   {
            Calendar startCal = AppUtils.parseDate(historyHolding.get(holdingIndex).getDate(), format);

            if(startCal != null){
                for(int priceIdx = 0; priceIdx < historyPrice.size(); priceIdx++){
                    Calendar priceStartCal = AppUtils.parseDate(historyPrice.get(priceIdx).getDate(), format);
                    if(priceStartCal != null){
                        // difference in whole days
                        long difference = startCal.getTimeInMillis() - priceStartCal.getTimeInMillis();
                        // Integer division truncates, so a gap of 216,000,000 ms (two and a half
                        // days) gives 2. The match therefore covers gaps from 2 days up to just
                        // under 3.
                        long days = difference / (24 * 60 * 60 * 1000);
                        if(startCal.equals(priceStartCal) || (days <= 2 && days >= 2)){
                            matchedIndices.add(priceIdx);
                            // break the inner loop
                            priceIdx = historyPrice.size() - 1;
                        }
                    }
                }
            }
        }
        return matchedIndices;
    }

}
