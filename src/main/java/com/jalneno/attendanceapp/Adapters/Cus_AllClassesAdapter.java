/*
 * Turns an array of class names into list rows, each showing the name with an edit icon and a
 * delete icon. The constructor stores the array and context and gets the inflater. getCount sizes
 * the list from the array, and getView inflates and fills each row, with the icons only showing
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

public class Cus_AllClassesAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;

    Context context;


    String[] classes;


    public Cus_AllClassesAdapter(Context mainActivity,String[] classes) {
        this.classes=classes;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return classes.length;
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
     * Groups the row's text view and its two icons while getView fills them; a new one is made per
     * row and is not attached to the view.
     */
    public class Holder {
        TextView tvclasses;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.allclass_row, null);
        holder.tvclasses = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvclasses.setText(classes[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Edit\n" + classes[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only shows a toast; the classes array is left as it is, so the row stays in the
                // list.
                Toast.makeText(context, "Delete\n" + classes[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
