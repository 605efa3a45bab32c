/*
 * Orders Item objects by percentage, largest first, for sorting calls that take a raw Comparator.
 */
package com.ralvimex;

import com.ralvimex.model.Item;

import java.util.Comparator;

public class ItemPercentageComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return comparePercentage((Item)object1, (Item) object2);
    }

    public int comparePercentage(Item f1, Item f2) {
        double va1, va2;

        va1 =f1.getPercentage();
        va2=f2.getPercentage();

        // Returning 1 when the first is smaller puts larger percentages ahead, so 30 sorts before
        // 12.
        if (va1 < va2) {
            return 1;
        } else if (va1 > va2) {
            return -1;
        } else {
            return 0;
        }
    }
}
