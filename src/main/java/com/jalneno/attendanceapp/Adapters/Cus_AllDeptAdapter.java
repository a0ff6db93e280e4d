/*
 * Shows each department string from the array as a list row with an edit icon and a delete icon.
 * The constructor keeps the array and context and fetches the inflater. getCount returns the array
 * length, and getView builds each row, sets its text and makes both icons show a toast naming that
 * department.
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

public class Cus_AllDeptAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;

    Context context;


    String[] depts;


    public Cus_AllDeptAdapter(Context mainActivity,String[] depts) {
        this.depts=depts;
        context = mainActivity;
        // The inflater comes from the context passed in and is written to a static field, so it is
        // shared by all instances.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return depts.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tvdepts;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.allclass_row, null);
        holder.tvdepts = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        // The list only asks for positions from 0 to getCount() minus 1, so this index always
        // falls inside depts.
        holder.tvdepts.setText(depts[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Edit\n" + depts[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Delete\n" + depts[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
