/*
 * Lists notice strings, one row each, every row showing the text beside an edit icon and a delete
 * icon. The constructor saves the array and context and obtains the inflater. getCount gives the
 * array length, and getView makes each row and wires both icons to a toast showing that notice.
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

public class Cus_AllDeptNoticesAdapter extends BaseAdapter {

    /**
     * Shared across all instances, so it holds whichever inflater the most recent constructor call
     * fetched.
     */
    private static LayoutInflater inflater = null;

    Context context;


    String[] notices;


    public Cus_AllDeptNoticesAdapter(Context mainActivity,String[] notices) {
        this.notices=notices;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return notices.length;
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
        TextView tvnotices;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // Passing null as the root inflates the row without a parent, and a fresh view is built on
        // every call.
        rowView = inflater.inflate(R.layout.allclass_row, null);
        holder.tvnotices = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvnotices.setText(notices[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For notices {"Exam","Holiday"}, tapping edit on row 1 shows "Edit" with
                // "Holiday" on the next line.
                Toast.makeText(context, "Edit\n" + notices[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Delete\n" + notices[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
