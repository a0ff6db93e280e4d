/*
 * Shows one syllabus entry per row with the subject name and a department-year line, taken from
 * four parallel arrays at the same index. Tapping the row icon opens the stored file reference
 * with an ACTION_VIEW intent.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneno.attendanceapp.R;

public class Cus_StdSylDownload extends BaseAdapter {
	String[] subject;
	String[] dept;
	String[] syear;
	String[] filename;

	Context context;
	private static LayoutInflater inflater= null;
	
	public Cus_StdSylDownload(Context mainActivity, String[] subject, String[] dept, String[] syear,
							  String[] filename) {
	    this.subject=subject;
	    this.dept=dept;
	    this.syear=syear;
		this.filename=filename;

	    context = mainActivity;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// Row count follows subject; dept, syear and filename must cover the same positions.
		return subject.length;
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
	    TextView tvsubject;
	    TextView tvdeptsyear;
		ImageView ivssdimg;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		
		rowView = inflater.inflate(R.layout.student_syllabus_row, null);

		holder.tvsubject=(TextView) rowView.findViewById(R.id.tvssdsubject);
		holder.tvdeptsyear=(TextView) rowView.findViewById(R.id.tvssddeptsyear);
		holder.ivssdimg = (ImageView) rowView.findViewById(R.id.ivstdsylrow);
		
		holder.tvsubject.setText(subject[position]);
		// Joins the two values with a hyphen, so department "CE" and year "TE" give "CE-TE".
		holder.tvdeptsyear.setText(dept[position]+"-"+syear[position]);

		holder.ivssdimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the study-material rows, filename is parsed as the whole URI with no
				// server prefix, so it must already be a complete address a viewer app can open.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(filename[position])));
			}
		});
		
		
		return rowView;
	}

}
