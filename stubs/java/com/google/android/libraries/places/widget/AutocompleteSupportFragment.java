// Stand-in for the Google Places autocomplete fragment: a plain search box showing the text it is
// given; with no Places service it never selects a place.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private EditText input;
    private CharSequence text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout row = new LinearLayout(context);
        ImageView button = new ImageView(context);
        button.setImageResource(android.R.drawable.ic_menu_search);
        button.setId(appId(context, "places_autocomplete_search_button"));
        input = new EditText(context);
        input.setId(appId(context, "places_autocomplete_search_input"));
        input.setHint("Search");
        input.setText(text);
        row.addView(button);
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    // The ids of the library's own layout, where the app defines them.
    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (input != null)
            input.setText(text);
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
    }

    public void setLocationRestriction(LocationRestriction restriction) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
    }
}
