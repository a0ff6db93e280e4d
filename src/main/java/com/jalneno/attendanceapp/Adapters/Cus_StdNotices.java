/*
 * Builds notice cards from five parallel arrays indexed by position: title, body, publish date,
 * publisher and image file name. Text fields get "Date : " and "Published By - " prefixes, and
 * Glide loads the image asynchronously from the server's noticeimages folder. The row count comes
 * from ntitle, so every other array must be at least that long.
 */
package com.jalneno.attendanceapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.R;
import com.bumptech.glide.Glide;

public class Cus_StdNotices extends BaseAdapter {
    String[] ntitle;
    String[] ntext;
    String[] pubdate;
    String[] publishby;
    String[] nimgurls;
	Context context;

	private static LayoutInflater inflater= null;
	
	public Cus_StdNotices(Context mainActivity, String[] ntitle, String[] ntext,
                          String[] pubdate, String[] publishby, String[] nimgurls) {
		this.ntitle=ntitle;
	    this.ntext=ntext;
	    this.pubdate=pubdate;
	    this.publishby=publishby;
	    this.nimgurls=nimgurls;
	    context = mainActivity;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return ntitle.length;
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
	 * A new Holder is made per getView call and is not kept as a tag.
	 */
	public class Holder
	{
	    TextView tvntitle;
	    TextView tvntext;
	    TextView tvpubdate;
		TextView tvpublishby;
		ImageView ivnimg;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		View rowView;
		
		// convertView is ignored, so every call inflates a row and starts its image load afresh.
		rowView = inflater.inflate(R.layout.student_notice_row, null);

		holder.tvntitle=(TextView) rowView.findViewById(R.id.std_ntitle);
		holder.tvntext=(TextView) rowView.findViewById(R.id.std_ntext);
		holder.tvpubdate=(TextView) rowView.findViewById(R.id.std_pubdate);
		holder.tvpublishby=(TextView) rowView.findViewById(R.id.std_publby);
		holder.ivnimg=(ImageView) rowView.findViewById(R.id.std_nimg);
		
		holder.tvntitle.setText(ntitle[position]);
		holder.tvntext.setText(ntext[position]);
		holder.tvpubdate.setText("Date : "+pubdate[position]);
		holder.tvpublishby.setText("Published By - "+publishby[position]);
		
		// For file name "n1.jpg" the URL is Globals.MASTER_URL followed by "noticeimages/n1.jpg";
		// noticeimg shows while loading and again if the load fails, and the image is
		// center-cropped with a fade-in.
		Glide.with(context).load(Globals.MASTER_URL+"noticeimages/"+nimgurls[position])
				.centerCrop()
				.placeholder(R.drawable.noticeimg)
				.error(R.drawable.noticeimg).crossFade().into(holder.ivnimg);
		
		return rowView;
	}

}
