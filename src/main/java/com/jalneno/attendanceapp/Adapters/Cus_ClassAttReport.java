/*
 * Renders one row per ClassAttDataModel with the student name and three lecture counts prefixed
 * "T/", "P/" and "A/". Being an ArrayAdapter, its count and getItem come from the list passed to
 * the constructor, and getView recycles rows through a Holder stored as the view tag.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalneno.attendanceapp.DataModel.ClassAttDataModel;
import com.jalneno.attendanceapp.R;

import java.util.ArrayList;

public class Cus_ClassAttReport extends ArrayAdapter<ClassAttDataModel> {
	ArrayList<ClassAttDataModel> dataSet;
	Context context;
	
	/**
	 * Static, and reassigned from the adapter's context in getView whenever a row is first
	 * inflated.
	 */
	private static LayoutInflater inflater= null;
	
	public Cus_ClassAttReport(ArrayList<ClassAttDataModel> data, Context context) {
		super(context, R.layout.cus_attrepclasslist_row,data);
	    this.dataSet=data;


	    this.context=context;
		
	}
	
	
	public class Holder
	{
		
		TextView tvstdname;
		TextView tvtl;
		TextView tvpl;
		TextView tval;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final 	Holder holder;
		final 	ClassAttDataModel classAttDataModel= getItem(position);
		// Views are looked up and cached in the tag only when no row can be recycled; a recycled
		// row returns its Holder, so every field below must be set on each call.
		if(convertView==null)
		{
			holder=new Holder();
			inflater=LayoutInflater.from(getContext());
			convertView=inflater.inflate(R.layout.cus_attrepclasslist_row, parent,false);

			holder.tvstdname=(TextView) convertView.findViewById(R.id.tvcusrstdname);
			holder.tvtl=(TextView) convertView.findViewById(R.id.tvcusratttl);
			holder.tvpl=(TextView) convertView.findViewById(R.id.tvcusrattpl);
			holder.tval=(TextView) convertView.findViewById(R.id.tvcusrattal);
			convertView.setTag(holder);
			
		}
		else
			holder=(Holder) convertView.getTag();
		
		holder.tvstdname.setText(classAttDataModel.getStd_name());
		// With a total of 20 lectures this reads "T/20".
		holder.tvtl.setText("T/"+classAttDataModel.getTlectures());
		holder.tvpl.setText("P/"+classAttDataModel.getPlectures());
		holder.tval.setText("A/"+classAttDataModel.getAlectures());
		return convertView;
	}

}
