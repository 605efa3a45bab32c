package com.ralvimex;

import android.util.Log;

import com.ralvimex.model.FundSecurity;

import java.util.Comparator;

public class FundSecurityComparator implements Comparator {
    @Override
    /*
    Método que sobreescribe compare. Personaliza nuestro comparador
    */
    public int compare(Object arg0, Object arg1) {
        // Arguments must be FundSecurity; anything else throws ClassCastException.
        return comparePercentage((FundSecurity)arg0, (FundSecurity) arg1);
    }
    /*
    Función encargada de comparar dos valores de tipo Double del tipo FundSecurity que contiene la
    lista de activos que contiene un fondo
    */
    public int comparePercentage(FundSecurity a1, FundSecurity a2) {

        Double va1=a1.getPercentage();
        Double va2=a2.getPercentage();
        Log.d("q comprara ","mirar " + va1);
        Log.d("q comprara ","mirar " + va2);
        //Comparamos porcentajes
        if (va1 < va2) {
            return 1;
        } else if (va1 > va2) {
            return -1;
        } else {
            return 0;
        }
    }
}
