/*
 * Shows the list of notices. When the view is created, it posts Globals.StdNoticeId to the notice
 * endpoint and shows a blocking progress dialog. A JSON array reply is split into five parallel
 * string arrays, which go to a Cus_StdNotices adapter on the list view. The request and dialog are
 * kept in fields so that onDestroyView can cancel and dismiss them.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Adapters.Cus_StdNotices;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllNotices  extends Fragment {
    View myView;
    ListView lvganinfo;
    /**
     * These five arrays run in parallel: index i in each describes the same notice. All five are
     * rebuilt with the reply's length each time a reply is parsed.
     */
    String[] ntitle;
    String[] ntext;
    String[] pubdate;
    String[] publishby;
    String[] nimgurls;

    ProgressDialog progress;
    private StringRequest jareq;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_get_all_notices, container, false);
        lvganinfo = (ListView)myView.findViewById(R.id.lvganinfo);
        // The dialog must exist before getAllNotices runs, because that method shows it first. It
        // is not cancelable, so it stays up until the success or error callback dismisses it.
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        getAllNotices(Globals.MASTER_URL + "notice_getallnotice.php");
        return myView;
    }
    private void getAllNotices(String url){
        progress.show();
        // Each request is queued under this tag. Home uses the same tag string for its requests.
        String REQUEST_TAG = "in.pescoe";
        jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing before parsing means the dialog goes away even when parsing
                        // throws below.
                        progress.dismiss();
                        Log.d("pescoe",response);
                        try {
                            // Only a zero-length body gets the toast. A reply of "[]" passes this
                            // check (length 2), parses to an empty array, and sets an adapter over
                            // five empty arrays, giving an empty list.
                            if(response.length()>0) {
                                JSONArray jsonArray = new JSONArray(response);
                                ntitle = new String[jsonArray.length()];
                                ntext = new String[jsonArray.length()];
                                pubdate = new String[jsonArray.length()];
                                publishby = new String[jsonArray.length()];
                                nimgurls = new String[jsonArray.length()];
                                // getString throws JSONException when a key is missing. The loop
                                // then stops part way and no adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ntitle[i] = jsonObject.getString("Notice_Title");
                                    ntext[i] = jsonObject.getString("Notice_Text");
                                    pubdate[i] = jsonObject.getString("Notice_PublishDate");
                                    publishby[i] = jsonObject.getString("Notice_PublisherName");
                                    nimgurls[i] = jsonObject.getString("Notice_Image");
                                }
                                // The adapter takes the arrays in title, text, date, publisher,
                                // image order.
                                lvganinfo.setAdapter(new Cus_StdNotices(myView.getContext(), ntitle,ntext,pubdate,publishby,nimgurls));
                            }
                            else {
                                Toast.makeText(myView.getContext(),"Try Later!",Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progress!=null){
                            progress.dismiss();
                        }
                        Log.d("psecoe",error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Notice_ID",Globals.StdNoticeId);
                return params;
            }
        };
        // Queueing returns at once. Volley delivers the listener callbacks later on the main
        // thread.
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq,REQUEST_TAG);
    }

    /**
     * A reply still pending when the view goes is dropped with its dialog; onCreateView asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        jareq.cancel();
        progress.dismiss();
    }
}
