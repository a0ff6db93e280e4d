/*
 * Renders each fee string from the array as a list row with an edit icon and a delete icon. The
 * constructor keeps the array and context and gets the inflater. getCount returns the array
 * length, and getView builds a row per position, shows the string and makes both icons show
 * toasts.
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

public class Cus_AllFeesAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;

    Context context;


    String[] fees;


    public Cus_AllFeesAdapter(Context mainActivity,String[] fees) {
        this.fees=fees;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fees.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the fee string, so any caller of getItem receives an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tvfees;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // Every call inflates a fresh row; convertView is ignored, so rows are not recycled while
        // scrolling.
        rowView = inflater.inflate(R.layout.allclass_row, null);
        holder.tvfees = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvfees.setText(fees[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Edit\n" + fees[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With fees {"500","750"}, tapping delete on row 0 shows "Delete" with "500"
                // beneath it.
                Toast.makeText(context, "Delete\n" + fees[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
