package com.ralvimex;

import com.ralvimex.model.Fund;

import java.util.Comparator;

public class FundYearlyPerformanceComparator implements Comparator {
    @Override
    /*
    Método que sobreescribe compare. Personaliza nuestro comparador
     */
    public int compare(Object arg0, Object arg1) {
        return compareYearlyPerformance((Fund)arg0, (Fund) arg1);
    }
     /*
    Función encargada de comparar la rentabilidad anual de dos fondos
    */
    public int compareYearlyPerformance(Fund f1, Fund f2) {
        double va1, va2;

        // A null yearly performance throws NullPointerException here.
        va1=f1.getYearly_performance().doubleValue();
        va2=f2.getYearly_performance().doubleValue();

        // Descending order, so the best yearly performance sorts first.
        if (va1 < va2) {
            return 1;
        } else if (va1 > va2) {
            return -1;
        } else {
            return 0;
        }
    }
}
