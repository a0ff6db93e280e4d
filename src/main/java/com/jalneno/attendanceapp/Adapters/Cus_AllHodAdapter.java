/*
 * Presents each string of the given array as a list row with an edit icon and a delete icon. The
 * constructor stores the array and context and retrieves the inflater. getCount sets the row count
 * from the array, and getView inflates each row, fills its text and binds both icons to toasts
 * naming the entry.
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

public class Cus_AllHodAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter's constructor overwrites the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;

    Context context;


    String[] teachers;


    public Cus_AllHodAdapter(Context mainActivity,String[] teachers) {
        this.teachers=teachers;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return teachers.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's text view and its two icons only during getView; it is rebuilt for each row
     * and never stored as a tag.
     */
    public class Holder {
        TextView tvteachers;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.allclass_row, null);
        holder.tvteachers = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvteachers.setText(teachers[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is captured as final, so the toast always names the entry this row was
                // built for.
                Toast.makeText(context, "Edit\n" + teachers[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Delete\n" + teachers[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
