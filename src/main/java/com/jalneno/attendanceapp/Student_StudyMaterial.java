/*
 * Loads the study material list for the student's class as soon as the view is created, with no
 * user input. It posts Globals.StdClassId as mat_class. The reply is either the No_Records_Found
 * marker, which clears the list, or a JSON array, which is unpacked into four parallel arrays for
 * Cus_StdStudyMaterialDownload. A non-cancelable progress dialog is shown while the request is in
 * flight.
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
import com.jalneno.attendanceapp.Adapters.Cus_StdStudyMaterialDownload;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_StudyMaterial extends Fragment {

    private Context context;
    private View myView;
    ListView lvssdlist;
    private String[] depts;
    private ProgressDialog progress;

    // Variables For ListView
    String[] mtitle={""};
    String[] msubject={""};
    String[] mpublby={""};
    String[] mfilename={""};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView =  inflater.inflate(R.layout.activity_student_studymaterial, container, false);

        context=myView.getContext();
        lvssdlist=(ListView)myView.findViewById(R.id.lvssdlist);

        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        // Runs on every onCreateView, so each time the view is recreated the list is fetched again
        // and the dialog reappears.
        getMaterial();
        return myView;
    }
    private void getMaterial()
    {
        String url=Globals.MASTER_URL+"studymaterial_getclassmaterial.php";

        progress.show();
        String REQUEST_TAG = "in.pescoe";

        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    // An empty body goes to the retry toast. Any other non-JSON text besides the
                    // marker throws, and the catch only logs it.
                    if(response.length()>0) {

                        // Compared before parsing because the marker is not JSON. It empties the
                        // list without showing any message, and case is ignored.
                        if(response.equalsIgnoreCase("No_Records_Found"))
                        {
                            lvssdlist.setAdapter(null);
                        }
                        else
                        {

                        JSONArray jsonArray = new JSONArray(response);
                        mtitle = new String[jsonArray.length()];
                        msubject = new String[jsonArray.length()];
                        mpublby = new String[jsonArray.length()];
                        mfilename = new String[jsonArray.length()];

                        // Example: 2 objects fill slots 0 and 1 of each array in order. A missing
                        // key in any object throws, so none of the reply is shown.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mtitle[i] = jsonObject.getString("Material_Title");
                            msubject[i] = jsonObject.getString("Material_Subject");
                            mpublby[i] = jsonObject.getString("Material_PublishBy");
                            // Stored as received, with no base URL or folder added here; the
                            // adapter gets only the bare name.
                            mfilename[i] = jsonObject.getString("Material_FileName");
                        }

                            Cus_StdStudyMaterialDownload adapter = new Cus_StdStudyMaterialDownload(myView.getContext(), mtitle, msubject, mpublby, mfilename);
                            lvssdlist.setAdapter(adapter);
                        }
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
                // Dismissing here keeps the screen from staying blocked. The failure is logged
                // only, and the previous list contents remain.
                if (progress != null) {
                    progress.dismiss();
                }
                Log.d("psecoe", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the class id is sent. Unlike the category screens, no user-entered text is
                // part of this request.
                params.put("mat_class", Globals.StdClassId);
                return params;
            }
        };

        // Adding request to request queue
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
