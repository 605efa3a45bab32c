/*
 * Inflates the tab_2 layout and gives its textView the Roboto Regular font from the app's assets;
 * nothing is kept between view creations.
 */
package com.ralvimex.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvimex.R;

public class SecondTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_2, container, false);
        // A new Typeface is read from the asset file on every onCreateView call; the path must
        // match a file under assets/fonts.
        Typeface mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        TextView textView = (TextView) v.findViewById(R.id.textView);
        textView.setTypeface(mTypeFace);

        return v;

    }

}
