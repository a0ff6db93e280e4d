/*
 * Lists one student's attendance by date, one StdAttDataModel per row, in the
 * cus_attrepstdlist_row layout. Rows are recycled through a Holder kept in the view tag.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalneno.attendanceapp.DataModel.StdAttDataModel;
import com.jalneno.attendanceapp.R;

import java.util.ArrayList;

public class Cus_ParentAttReport extends ArrayAdapter<StdAttDataModel> {
	ArrayList<StdAttDataModel> dataSet;
	Context context;
	
	private static LayoutInflater inflater= null;
	
	public Cus_ParentAttReport(ArrayList<StdAttDataModel> data, Context context) {
		super(context, R.layout.cus_attrepstdlist_row,data);
	    this.dataSet=data;


	    this.context=context;
		
	}
	
	
	public class Holder
	{
		
		TextView tvdate;
		TextView tvstatus;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		StdAttDataModel stdAttDataModel= getItem(position);
		if(convertView==null)
		{
			holder=new Holder();
			inflater=LayoutInflater.from(getContext());
			convertView=inflater.inflate(R.layout.cus_attrepstdlist_row, parent,false);

			// The view with id tvcusrstdname receives the date here, not a name.
			holder.tvdate=(TextView) convertView.findViewById(R.id.tvcusrstdname);
			holder.tvstatus=(TextView) convertView.findViewById(R.id.tvcusrattstatus);
			convertView.setTag(holder);
			
		}
		else
			holder=(Holder) convertView.getTag();
		
		holder.tvdate.setText(stdAttDataModel.getAtt_date());
		// Status "A" in either case is drawn red; any other status, such as "P", is green, and the
		// text shows the status as given. The color is set on every call because a recycled row
		// keeps its last color.
		if(stdAttDataModel.getAtt_status().equalsIgnoreCase("A"))
			holder.tvstatus.setTextColor(Color.parseColor("#FF0000"));
		else
			holder.tvstatus.setTextColor(Color.parseColor("#00FF00"));
		holder.tvstatus.setText(stdAttDataModel.getAtt_status());
		return convertView;
	}

}
