/*
 * Fills list rows from an array of title strings, each row showing one title with an edit icon and
 * a delete icon. The constructor keeps the array and context and gets the inflater. getCount uses
 * the array length, and getView creates every row, sets its title and connects both icons to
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

public class Cus_AllResultsAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;

    Context context;


    /**
     * Backs getCount and getView; each row shows exTitle at its own position.
     */
    String[] exTitle;


    public Cus_AllResultsAdapter(Context mainActivity,String[] exTitle) {
        this.exTitle=exTitle;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return exTitle.length;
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
        TextView tvexTitle;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.allclass_row, null);
        // The row layout is allclass_row, and the text view and icons are found by id in the newly
        // inflated view.
        holder.tvexTitle = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvexTitle.setText(exTitle[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Edit\n" + exTitle[position], Toast.LENGTH_LONG).show();

            }
        });

        // Only a toast is shown; no entry is removed from exTitle, and the list is not refreshed.
        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Delete\n" + exTitle[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
