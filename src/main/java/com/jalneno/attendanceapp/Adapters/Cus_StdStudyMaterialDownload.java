/*
 * Lists study material with title, "Sub - " subject and "By - " publisher lines, read from four
 * parallel arrays at the row's position. Tapping a row's PDF icon starts an ACTION_VIEW intent for
 * the file on the server, leaving the system to choose an app for that URL.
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

import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.R;

public class Cus_StdStudyMaterialDownload extends BaseAdapter {
	String[] mtitle;
	String[] msubject;
	String[] mpublby;
	String[] mfilename;

	Context context;
	private static LayoutInflater inflater= null;
	
	public Cus_StdStudyMaterialDownload(Context mainActivity, String[] mtitle, String[] msubject, String[] mpublby,
										String[] mfilename) {
	    this.mtitle=mtitle;
	    this.msubject=msubject;
	    this.mpublby=mpublby;
		this.mfilename=mfilename;

	    context = mainActivity;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// mtitle sets the row count; msubject, mpublby and mfilename need at least as many
		// entries.
		return mtitle.length;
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
	    TextView tvmtitle;
	    TextView tvmsubject;
	    TextView tvmpublby;
		ImageView ivssmimg;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		
		// Every call inflates a new row, discarding convertView.
		rowView = inflater.inflate(R.layout.student_studymaterial_row, null);

		holder.tvmtitle=(TextView) rowView.findViewById(R.id.tvssmtitle);
		holder.tvmsubject=(TextView) rowView.findViewById(R.id.tvssmsubject);
		holder.tvmpublby=(TextView) rowView.findViewById(R.id.tvssmpblby);
		holder.ivssmimg = (ImageView) rowView.findViewById(R.id.ivssmpdf);
		
		holder.tvmtitle.setText(mtitle[position]);
		holder.tvmsubject.setText("Sub - "+msubject[position]);
		holder.tvmpublby.setText("By - "+mpublby[position]);

		holder.ivssmimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "ch1.pdf" opens Globals.MASTER_URL followed by "studymaterialpdf/ch1.pdf"; if no
				// app can handle the intent, startActivity throws ActivityNotFoundException.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.MASTER_URL+
						"studymaterialpdf/"+ mfilename[position])));
			}
		});
		
		
		return rowView;
	}

}
