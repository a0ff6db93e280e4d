/*
 * Shows result documents for the student's class, filtered by a category chosen from the same
 * Globals.ettcats list that the exam screen uses. Picking a category fills the field and posts it,
 * joined with the student globals, as classinfo. The reply is either the plain marker NRF or a
 * JSON array, and the array is unpacked into four parallel arrays for Cus_StdSylDownload. The list
 * is emptied before each reply is handled, so it only ever shows rows for the latest category.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class Student_Results extends Fragment {

    Context context;
    View myView;
    ListView lvsreslist;
    EditText edtsrescatagory;
    ProgressDialog progress;
    /**
     * Parallel arrays: slot i of each describes the same result record. They are reallocated from
     * the JSON length on each parsed reply.
     */
    String[] rsTitle,dept,syear,filename;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView =  inflater.inflate(R.layout.activity_student_results, container, false);

        context = myView.getContext();
        lvsreslist=(ListView)myView.findViewById(R.id.lvsreslist);
        edtsrescatagory=(EditText)myView.findViewById(R.id.edtsrescatagory);
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        // Not cancelable, so it closes only when one of getResults' listeners dismisses it.
        progress.setCancelable(false);

        edtsrescatagory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no categories loaded, tapping the field has no effect.
                if(Globals.ettcats!=null) {
                    AlertDialog.Builder builder= new AlertDialog.Builder(context);
                    builder.setTitle("Select Catagory");
                    builder.setItems(Globals.ettcats, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                           // The text is set first because getParams builds classinfo from this
                           // field's contents, not from the item index.
                           edtsrescatagory.setText(Globals.ettcats[item]);
                            getResults(Globals.MASTER_URL + "results_getbycat.php");
                        }
                    });
                    AlertDialog alert =builder.create();
                    alert.show();
                }
            }
        });

        // Only logs the classinfo string as it would look with the field's text at view creation.
        // Nothing is sent from here.
        Log.e("ResStdInfo",Globals.StdAcyear+"-"+Globals.StdSem+"-"+Globals.StdDeptName+"-"+Globals.StdSyear+"-"+edtsrescatagory.getText().toString().trim());
        return myView;
    }

    private void getResults(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";

        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    // Cleared before any branch runs, so rows from an earlier category vanish even
                    // when the new reply is NRF, empty or fails to parse.
                    lvsreslist.setAdapter(null);
                    // The marker is checked before parsing because it is not valid JSON and would
                    // otherwise end in the catch block with no toast. Case is ignored.
                    if(response.equalsIgnoreCase("NRF"))
                    {
                        Toast.makeText(context,"No Data Available!",Toast.LENGTH_LONG).show();
                    }
                    else if(response.length()>0) {
                            JSONArray jsonArray = new JSONArray(response);
                            rsTitle = new String[jsonArray.length()];
                            dept = new String[jsonArray.length()];
                            syear=new String[jsonArray.length()];
                            filename= new String[jsonArray.length()];
                        // Example: 3 objects give arrays of length 3 filled in order. A missing
                        // key in any object throws, and the list stays empty from the earlier
                        // clear.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    dept[i]=jsonObject.getString("dept_name");
                                    syear[i]=jsonObject.getString("Results_Syear");
                                    rsTitle[i] = jsonObject.getString("Results_Title");
                                    // The stored file name becomes a full link under the
                                    // resultspdf folder of the base URL.
                                    filename[i] = Globals.MASTER_URL + "resultspdf/" + jsonObject.getString("Results_Filename");
                        }
                        Cus_StdSylDownload adapter = new Cus_StdSylDownload(myView.getContext(), rsTitle, dept, syear,filename);
                        lvsreslist.setAdapter(adapter);
                    }

                    else
                        {
                            // Reached only when the body is empty; this branch shows the toast
                            // instead of parsing.
                            Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Closes the blocking dialog on failure. The error is only logged, and the list
                // stays cleared only if a response had cleared it earlier.
                if (progress != null) {
                    progress.dismiss();
                }
                Log.d("psecoe", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, in the form
                // year-semester-department-studyyear-category, for example "A-S-D-Y-C".
                params.put("classinfo", Globals.StdAcyear+"-"+Globals.StdSem+"-"+Globals.StdDeptName+"-"+Globals.StdSyear+"-"+edtsrescatagory.getText().toString().trim());
                return params;
            }
        };

        // Adding request to request queue
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
