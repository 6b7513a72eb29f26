/*
 * Lets the user pick a subset of Place.Field values from a multiple-choice dialog controlled by a
 * checkbox. Each field is wrapped in a PlaceField whose checked flag is the one piece of shared
 * state: the dialog's adapter toggles it, and getSelectedFields and getSelectedString read it.
 * Checking the gate enables the output view and opens the dialog; unchecking disables the view,
 * blanks its text and clears every flag. Pressing Done writes the selected field names into the
 * output view, one per line.
 */
package com.ixnovik;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class to allow the user to select a list of {@link Place.Field}. This
 * is backed by a {@link TextView} that is updated with a list of the selected
 * fields.
 */
public class FieldSelector {

    /**
     * Pairs a field with its selection flag; the flag starts false, so nothing is selected until
     * the dialog toggles it.
     */
    private static class PlaceField {
        final Place.Field field;
        boolean checked;

        public PlaceField(Place.Field field) {
            this.field = field;
        }
    }

    private final List<PlaceField> placeFields = new ArrayList<>();

    private final TextView outputView;

    /**
     * Create a {@link FieldSelector} for all existing fields.
     */
    public FieldSelector(CheckBox gate, TextView output) {
        this(gate, output, Arrays.asList(Place.Field.values()));
    }

    /**
     * The order of the given list sets the order of the dialog rows and of every returned list.
     * The gate listener reacts only to changes, so the output's initial enabled state is whatever
     * the layout set.
     */
    public FieldSelector(CheckBox gate, final TextView output, List<Place.Field> fields) {
        for (Place.Field field : fields) {
            placeFields.add(new PlaceField(field));
        }

        output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog only while the output is enabled, which the gate controls.
                if (v.isEnabled()) {
                    showDialog(v.getContext());
                }
            }
        });

        gate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                output.setEnabled(checked);
                if (checked) {
                    showDialog(compoundButton.getContext());
                } else {
                    output.setText("");
                    for (PlaceField field : placeFields) {
                        field.checked = false;
                    }
                }
            }
        });

        outputView = output;
    }

    /**
     * Utility to get a list of {@link Place.Field} that does not contain the given
     * fields.
     */
    static List<Place.Field> getPlaceFields(Place.Field... filteredOutFields) {
        // Copies into an ArrayList because the list from Arrays.asList is fixed-size and would
        // reject removeAll. Every occurrence of each given field is removed, so
        // getPlaceFields(Place.Field.ID) returns all fields except ID.
        List<Place.Field> allFields = new ArrayList<>(Arrays.asList(Place.Field.values()));
        allFields.removeAll(Arrays.asList(filteredOutFields));
        return allFields;
    }

    /**
     * Each call builds a new ListView and adapter over the same placeFields list, so checks made
     * in an earlier dialog show again. Only Done updates the output text; closing the dialog any
     * other way keeps the toggled flags but leaves the text unchanged.
     */
    public void showDialog(Context context) {
        ListView fieldList = new ListView(context);
        PlaceFieldArrayAdapter adapter = new PlaceFieldArrayAdapter(context, placeFields);
        fieldList.setAdapter(adapter);
        fieldList.setOnItemClickListener(adapter);
        new AlertDialog.Builder(context)
                .setTitle("Select Place Fields")
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        outputView.setText(getSelectedString());
                    }
                })
                .setView(fieldList)
                .show();
    }

    public List<Place.Field> getAllFields() {
        List<Place.Field> fields = new ArrayList<>();
        for (PlaceField f : placeFields) {
            fields.add(f.field);
        }
        return fields;
    }

    public List<Place.Field> getSelectedFields() {
        List<Place.Field> selectedFields = new ArrayList<>();
        for (PlaceField f : placeFields) {
            if (f.checked) {
                selectedFields.add(f.field);
            }
        }
        return selectedFields;
    }

    /**
     * Each selected field's toString ends with a newline, so two selections give two terminated
     * lines and none gives an empty string.
     */
    public String getSelectedString() {
        StringBuilder output = new StringBuilder();
        for (Place.Field f : getSelectedFields()) {
            output.append(f).append("\n");
        }
        return output.toString();
    }

    private static class PlaceFieldArrayAdapter
            extends ArrayAdapter<PlaceField>
            implements AdapterView.OnItemClickListener {

        public PlaceFieldArrayAdapter(Context context, List<PlaceField> placeFields) {
            // Rows of simple_list_item_multiple_choice are CheckedTextViews, which updateView
            // needs to show the tick.
            super(context, android.R.layout.simple_list_item_multiple_choice, placeFields);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Replaces the text that ArrayAdapter would take from PlaceField's toString with the
            // field's own name and sets its checked state, including on recycled rows.
            View v = super.getView(position, convertView, parent);
            updateView(v, getItem(position));
            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            PlaceField field = getItem(i);
            // Flips the shared flag and redraws only the tapped row.
            field.checked = !field.checked;
            updateView(view, field);
        }

        private void updateView(View view, PlaceField field) {
            // Views of any other type are left untouched.
            if (view instanceof CheckedTextView) {
                CheckedTextView checkedTextView = (CheckedTextView) view;
                checkedTextView.setText(field.field.toString());
                checkedTextView.setChecked(field.checked);
            }
        }
    }
}
