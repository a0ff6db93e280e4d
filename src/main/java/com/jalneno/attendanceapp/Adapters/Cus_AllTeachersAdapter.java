/*
 * Lists teacher names in the allclass_row layout, one row per array entry, with edit and delete
 * icons that only show a long toast naming the teacher. getCount, getView and both click handlers
 * index the same teachers array by position.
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

public class Cus_AllTeachersAdapter extends BaseAdapter {
    String[] teachers;
	Context context;
	/**
	 * Static, so every instance shares it; each constructor replaces it with one taken from its
	 * own context.
	 */
	private static LayoutInflater inflater= null;

	public Cus_AllTeachersAdapter(Context mainActivity, String[] teachers) {

	    this.teachers= teachers;
	    context = mainActivity;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return teachers.length;
	}
	
	@Override
	public Object getItem(int position) {
		// Gives back the position boxed as an Integer, not the teacher name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder
	{
		TextView tvteachers;
		ImageView ive;
        ImageView ivd;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		
		// Inflates a new row on each call and ignores convertView, so this Holder is used only
		// within this call.
		rowView = inflater.inflate(R.layout.allclass_row, null);

		holder.tvteachers=(TextView) rowView.findViewById(R.id.tvacrclass);
		holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
		holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
		
		holder.tvteachers.setText(teachers[position]);

		holder.ive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured as final; tapping edit on row 0 toasts "Edit" with the
				// first name on the next line.
				Toast.makeText(context, "Edit\n"+teachers[position], Toast.LENGTH_LONG).show();
			}
		});
		holder.ivd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Delete\n"+teachers[position], Toast.LENGTH_LONG).show();
			}
		});
		return rowView;
	}

}
