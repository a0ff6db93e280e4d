/*
 * Fetches the syllabus documents for the student's class as soon as the view is created. It posts
 * classinfo built from four student globals. The JSON reply is unpacked into parallel subject,
 * department, year and link arrays, which Cus_StdSylDownload shows in the list. A non-cancelable
 * progress dialog stays up until either listener dismisses it.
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

public class Student_Syllabus extends Fragment {

    Context context;
    View myView;
    ListView lvstdsyldown;
    ProgressDialog progress;
    /**
     * Parallel arrays: index i of each belongs to one syllabus record. They are reallocated to the
     * reply's length on each parse.
     */
    String[] subject, dept, syear, filename;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_student_syllabus, container, false);
        context = myView.getContext();
        lvstdsyldown = (ListView) myView.findViewById(R.id.lvstdsyl);

        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        // Sent on every onCreateView, so recreating the view repeats the request.
        getClassSylllabus(Globals.MASTER_URL + "syllabus_getbyclass.php");

        return myView;
    }

    private void getClassSylllabus(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    // An empty body shows the retry toast. Text that is not a JSON array throws,
                    // and the catch only prints it, leaving the list as it was.
                    if(response.length()>0) {
                        JSONArray jsonArray = new JSONArray(response);
                        subject = new String[jsonArray.length()];
                        dept = new String[jsonArray.length()];
                        syear=new String[jsonArray.length()];
                        filename= new String[jsonArray.length()];
                    // Example: 4 objects yield four arrays of length 4. A missing key in any
                    // object throws, so none of them reach the adapter.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                dept[i]=jsonObject.getString("dept_name");
                                syear[i]=jsonObject.getString("Syllabus_Syear");
                                // The label is added into the string itself, so the adapter shows
                                // "Subject : " followed by the name exactly as stored.
                                subject[i] = "Subject : "+jsonObject.getString("Syllabus_Subject");
                                // The server's file name is turned into a full link under the
                                // syllabuspdf folder of the base URL.
                                filename[i] = Globals.MASTER_URL + "syllabuspdf/" + jsonObject.getString("Syllabus_File_Name");
                    }
                    Cus_StdSylDownload adapter = new Cus_StdSylDownload(myView.getContext(), subject, dept, syear,filename);
                    lvstdsyldown.setAdapter(adapter);
                }
                    else
                    {
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (progress != null) {
                // Closes the blocking dialog on failure. The error is only logged, with no message
                // to the user.
                progress.dismiss();
            }
            Log.d("psecoe", volleyError.toString());
        }
    }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            // Four parts only, with no category, for example "A-S-D-Y". The values are read when
            // Volley builds the body.
            params.put("classinfo", Globals.StdAcyear+"-"+Globals.StdSem+"-"+Globals.StdDeptName+"-"+Globals.StdSyear);
            return params;
        }
    };

        // Adding request to request queue
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
  }
}
