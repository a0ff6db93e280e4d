/*
 * Supplies list rows for an array of strings, each row showing one string with an edit icon and a
 * delete icon. The constructor keeps the array and context and gets the inflater. getCount reports
 * the array length, and getView builds each row and binds the string and two toast actions to it.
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

public class Cus_AllClassStudyMaterialAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;

    Context context;


    String[] materials;


    public Cus_AllClassStudyMaterialAdapter(Context mainActivity, String[] materials) {
        this.materials = materials;
        context = mainActivity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return materials.length;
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
        TextView tvmaterials;
        ImageView ive, ivd;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // Each call inflates a new allclass_row view and never reads convertView, so no row is
        // reused; the text view and icons are then looked up by id inside that new row.
        rowView = inflater.inflate(R.layout.allclass_row, null);
        holder.tvmaterials = (TextView) rowView.findViewById(R.id.tvacrclass);
        holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
        holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
        holder.tvmaterials.setText(materials[position]);
        holder.ive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is final, so the listener keeps this row's index; with materials
                // {"A","B","C"}, tapping edit on row 2 shows "Edit" with "C" on the next line.
                Toast.makeText(context, "Edit\n" + materials[position], Toast.LENGTH_LONG).show();

            }
        });

        holder.ivd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Delete\n" + materials[position], Toast.LENGTH_LONG).show();

            }
        });




        return rowView;
    }

}
