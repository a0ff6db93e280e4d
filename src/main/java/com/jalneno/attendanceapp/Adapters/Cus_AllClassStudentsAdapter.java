/*
 * Builds one list row per string in the given array, each row showing the string beside an edit
 * icon and a delete icon. The constructor stores the array and context and fetches a layout
 * inflater. getCount takes the row count from the array, and getView fills each row and makes both
 * icons show a toast naming that row's string.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalneno.attendanceapp.R;

public class Cus_AllClassStudentsAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares one inflater, and each new adapter replaces it with the
     * inflater from its own context.
     */
    private static LayoutInflater inflater = null;

    Context context;


    String[] stds;


    public Cus_AllClassStudentsAdapter(Context mainActivity, String[] stds) {
        this.stds = stds;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty array gives an empty list, and a null array throws here when the list asks for
        // its size.
        return stds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the string at that index, so callers must look the
        // text up in stds themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tvstdname;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.allclass_row, null);

        holder.tvstdname = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvstdname.setText(stds[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Edit\n" + stds[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Delete\n" + stds[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
