/*
 * Lists the class timetable files for the student's class. On creation it posts a class key, built
 * from the Globals student fields, to the timetable script. It then fills the ListView through
 * Cus_StdSylDownload with one row per returned entry. The reply is parsed into four parallel
 * arrays indexed by row. The Globals values are read when the request body is built, so they must
 * already hold the student's class values by then.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.jalneno.attendanceapp.Adapters.Cus_StdSylDownload;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Classtt extends Fragment{

    View myView;
    ProgressDialog progress;
    Context context;
    ListView lvstdextt;
    /**
     * title, dept, syear and filename are filled together, and index i in each describes the same
     * list row.
     */
    String[] dept,classes,syear,filename,title;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_student_classtt,container,false);
        context = myView.getContext();
        lvstdextt = (ListView) myView.findViewById(R.id.lvstdextt);
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        // The request is sent again each time the view is created.
        getClasstt(Globals.MASTER_URL+"classtt_getclasstt.php");
        return myView;
    }

    private void getClasstt(String url){
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        JSONArray jsonArray = new JSONArray(response);
                        // Sized from the array length, so an empty JSON array yields an empty
                        // list.
                        title = new String[jsonArray.length()];
                        dept = new String[jsonArray.length()];
                        syear = new String[jsonArray.length()];
                        filename = new String[jsonArray.length()];
                    for(int i=0; i<jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        dept[i]=jsonObject.getString("dept_name");
                        // Joins studying year and division, for example "3" and "A" give "3-A".
                        syear[i] = jsonObject.getString("Class_Studying_Year")+"-"+jsonObject.getString("Class_Division");
                        title[i]=jsonObject.getString("Classtt_Title");
                        // Builds the full link by prefixing the classttpdf folder under
                        // MASTER_URL. For example, "tt1.pdf" becomes MASTER_URL +
                        // "classttpdf/tt1.pdf".
                        filename[i] = Globals.MASTER_URL+"classttpdf/"+jsonObject.getString("Classtt_Filename");
                     }
                        // Set only after every row parses. A throw inside the loop skips this, so
                        // the list keeps its previous adapter.
                        lvstdextt.setAdapter(new Cus_StdSylDownload(myView.getContext(),title,dept,syear,filename));
                    }
                    else{
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Failure only dismisses and logs, and the list stays as it was.
                if(progress != null)
                    progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Joins year, semester, dept, studying year and division with dashes, in the same
                // order and format as the class labels StudentAdd builds.
                params.put("classinfo", Globals.StdAcyear+"-"+Globals.StdSem+"-"+Globals.StdDeptName+"-"+Globals.StdSyear+"-"+Globals.StdDiv);
                return params;
            }
        };
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
