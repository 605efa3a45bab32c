/*
 * Orders SecurityPrice entries by date, oldest first, by parsing their date strings with one
 * shared formatter.
 */
package com.ralvimex;

import com.ralvimex.model.SecurityPrice;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SecurityPriceDateComparator implements Comparator {
    /**
     * Joda formatters are immutable, so one static instance serves every comparison. Date strings
     * must match yyyy-MM-dd, or parseDateTime throws.
     */
    private static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    @Override
    /*
    Método que sobreescribe compare. Personaliza nuestro comparador
    */
    public int compare(Object arg0, Object arg1) {
        return compareDates((SecurityPrice)arg0, (SecurityPrice) arg1);
    }
    /*
    Función encargada de comparar las fechas de dos SecurityPrice
    */
    public int compareDates(SecurityPrice a1, SecurityPrice a2) {

        DateTime va1=dateFormatter.parseDateTime(a1.getDate());
        DateTime va2=dateFormatter.parseDateTime(a2.getDate());

        // An earlier first date gives a negative result, so an ascending sort puts it ahead.
        return va1.compareTo(va2);

    }
}
