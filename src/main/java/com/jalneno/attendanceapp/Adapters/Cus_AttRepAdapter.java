/*
 * Pairs each student name with an attendance mark in cus_attrepstdlist_row, reading two parallel
 * arrays at the same position. The row count comes from stdNames, so attStatus must be at least as
 * long.
 */
package com.jalneno.attendanceapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneno.attendanceapp.R;

public class Cus_AttRepAdapter extends BaseAdapter {
    String[] stdNames;
    String[] attStatus;
	Context context;
	private static LayoutInflater inflater= null;
	
	public Cus_AttRepAdapter(Activity mainActivity, String[] stdnames, String[] attstatus) {
	    this.stdNames=stdnames;
	    this.attStatus=attstatus;

	    context = mainActivity;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return stdNames.length;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder
	{
		
		TextView tv;
		TextView tv2;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		
		// Each call inflates a new row; the Holder only groups the two view lookups.
		rowView = inflater.inflate(R.layout.cus_attrepstdlist_row, null);

		holder.tv=(TextView) rowView.findViewById(R.id.tvcusrstdname);
		holder.tv2=(TextView) rowView.findViewById(R.id.tvcusrattstatus);
		holder.tv.setText(stdNames[position]);
		// Codes map "0" to "Ab" and "1" to "P"; any other value, such as "2", shows "NA", and a
		// null entry throws NullPointerException.
		if(attStatus[position].equalsIgnoreCase("0"))
			holder.tv2.setText("Ab");
		else if(attStatus[position].equalsIgnoreCase("1"))
			holder.tv2.setText("P");
		else
			holder.tv2.setText("NA");
		return rowView;
	}

}
