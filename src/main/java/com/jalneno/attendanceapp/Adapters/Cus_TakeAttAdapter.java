/*
 * Presents the class roster for taking attendance, one switch per StudentModel, and writes each
 * switch position straight into that model as "P" or "A". Rows are recycled through a Holder in
 * the view tag, and the ArrayList passed in ends up holding the marked statuses.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalneno.attendanceapp.DataModel.StudentModel;
import com.jalneno.attendanceapp.R;

import java.util.ArrayList;

public class Cus_TakeAttAdapter extends ArrayAdapter<StudentModel> {
	ArrayList<StudentModel> dataSet;
	Context context;
	
	private static LayoutInflater inflater= null;
	
	public Cus_TakeAttAdapter(ArrayList<StudentModel> data, Context context) {
		super(context, R.layout.cus_attstdlist_row,data);
	    this.dataSet=data;


	    this.context=context;
		
	}
	
	
	public class Holder
	{
		
		TextView tv;
		Switch swpa;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final 	Holder holder;
		final 	StudentModel studentModel= getItem(position);
		if(convertView==null)
		{
			holder=new Holder();
			inflater=LayoutInflater.from(getContext());
			convertView=inflater.inflate(R.layout.cus_attstdlist_row, parent,false);

			holder.tv=(TextView) convertView.findViewById(R.id.tvcusstdname);
			holder.swpa =(Switch) convertView.findViewById(R.id.swcustdatt);
			
			convertView.setTag(holder);
			
		}
		else
			holder=(Holder) convertView.getTag();
		
		holder.tv.setText(studentModel.getStdname());
		
		// The new listener is attached before setChecked below: on a recycled row the old listener
		// is bound to the previous student, and setChecked would fire it and overwrite that
		// student's status.
		holder.swpa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// Function to set status on toggle On/Off
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					studentModel.setAttstatus("P");
				}
				else
				{
					studentModel.setAttstatus("A");
				}
			}
		});

		// Only "P", in either case, turns the switch on; any other status shows off, and a null
		// status throws. If status is "A" and a recycled switch was on, setChecked(false) fires
		// the listener, which writes "A" again.
		if(studentModel.getAttstatus().equalsIgnoreCase("P"))
		{
			holder.swpa.setChecked(true);
		}
		else
		{
			holder.swpa.setChecked(false);
		}
		
		return convertView;
	}

}
