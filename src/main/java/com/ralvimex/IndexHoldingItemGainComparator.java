package com.ralvimex;

import com.ralvimex.model.IndexHoldingItem;

import java.util.Comparator;

public class IndexHoldingItemGainComparator implements Comparator {
    @Override
    /*
    Método que sobreescribe compare. Personaliza nuestro comparador
    */
    public int compare(Object arg0, Object arg1) {
        // Arguments must be IndexHoldingItem, otherwise ClassCastException.
        return compareGain((IndexHoldingItem)arg0, (IndexHoldingItem) arg1);
    }
    /*
    Función encargada de comparar dos valores de tipo Double del tipo IndexHoldingItem
    */
    public int compareGain(IndexHoldingItem a1, IndexHoldingItem a2) {

        Double va1=a1.getGain();
        Double va2=a2.getGain();

        //Comparamos rentabilidades
        if (va1 < va2) {
            return 1;
        } else if (va1 > va2) {
            return -1;
        } else {
            return 0;
        }
    }
}
