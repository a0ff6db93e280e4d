/*
 * Shows syllabus subject names in the allclass_row layout, one row per entry of sylsub. Each row's
 * edit and delete icons only pop a long toast with "Edit" or "Delete" above the subject; no data
 * is changed.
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

public class Cus_AllYClassSyllabusAdapter extends BaseAdapter {
    String[] sylsub;
	Context context;
	/**
	 * One static inflater serves every instance and is overwritten by each new adapter.
	 */
	private static LayoutInflater inflater= null;
	
	public Cus_AllYClassSyllabusAdapter(Context mainActivity, String[] sylsub) {

	    this.sylsub=sylsub;
	    context = mainActivity;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return sylsub.length;
	}
	
	@Override
	public Object getItem(int position) {
		// The returned item is the position boxed as an Integer; the subject text is read from
		// sylsub instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder
	{
	    TextView tvsylsub;
		ImageView ive;
        ImageView ivd;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		
		// Every call inflates allclass_row again with no parent, and the Holder is dropped
		// afterwards.
		rowView = inflater.inflate(R.layout.allclass_row, null);

		holder.tvsylsub=(TextView) rowView.findViewById(R.id.tvacrclass);
		holder.ive = (ImageView) rowView.findViewById(R.id.ivacredit);
		holder.ivd = (ImageView) rowView.findViewById(R.id.ivacrdelete);
		
		holder.tvsylsub.setText(sylsub[position]);

		holder.ive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Edit\n"+sylsub[position], Toast.LENGTH_LONG).show();
			}
		});
		holder.ivd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the subject at index 3, tapping delete toasts "Delete" and sylsub[3] on two
				// lines.
				Toast.makeText(context, "Delete\n"+sylsub[position], Toast.LENGTH_LONG).show();
			}
		});
		return rowView;
	}

}
