/*
 * Turns an array of fee strings into list rows. Null entries are dropped once, at construction, so
 * positions count only the kept rows. Each row shows its text in the platform's one-line list
 * layout.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fee rows of one department. The given array has null slots for the other departments' rows;
 * only the filled slots are shown.
 */
public class Cus_DeptFeesAdapter extends BaseAdapter {
    ArrayList<String> fees = new ArrayList<>();
    Context context;
    private static LayoutInflater inflater = null;

    /**
     * Keeps the non-null entries in their order. For example, {null, "A", null, "B"} gives two
     * rows: "A" at position 0 and "B" at position 1. An empty or all-null array gives a count of
     * 0.
     */
    public Cus_DeptFeesAdapter(Context mainActivity, String[] clsfees) {
        for (String fee : clsfees) {
            if (fee != null)
                fees.add(fee);
        }
        context = mainActivity;
        // The inflater is a static field, so each new adapter replaces the inflater that every
        // instance uses.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the fee text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call; convertView is never reused.
        View rowView = inflater.inflate(android.R.layout.simple_list_item_1, null);
        ((TextView) rowView.findViewById(android.R.id.text1)).setText(fees.get(position));
        return rowView;
    }
}
