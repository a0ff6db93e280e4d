/*
 * Lists fee records for the student's department. When the view is built it posts to
 * fees_getallfees.php, formats each returned row as a four-line text block, keeps only rows whose
 * dept_name matches Globals.StdDeptName ignoring case, and shows the array through
 * Cus_DeptFeesAdapter. An empty response shows a retry toast instead.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Adapters.Cus_DeptFeesAdapter;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptFees extends Fragment {
    View myView;
    Context context;
    ProgressDialog progress;
    private TimePickerDialog dialog;
    String clsfees[];
    Button btnaddfees;
    private ListView lvfees;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_dept_fees,container,false);
        context = myView.getContext();
        lvfees = (ListView)myView.findViewById(R.id.lvallfees);
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        // Not cancelable, so the screen is blocked until a listener dismisses it.
        progress.setCancelable(false);
        // The request starts as soon as the view is built, with the progress dialog shown.
        getAllFees(Globals.MASTER_URL+"fees_getallfees.php");
        return myView;
    }
    private void getAllFees(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            if (response.length() > 0) {
                                JSONArray jsonArray = new JSONArray(response);
                                    // Sized to every returned row, not only the matching ones; a
                                    // row from another department keeps null at its index i.
                                    clsfees = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each block shows Academic Year, Department, Studying
                                        // Year and Fees (Rs), one per line.
                                        String cf="Academic Year : " + jsonObject.getString("Fees_Academic_Year");
                                        cf+="\nDepartment : "+ jsonObject.getString("dept_name");
                                        cf+="\nStudying Year : "+ jsonObject.getString("Fees_Studying_Year");
                                        cf+="\nFees (Rs) : "+ jsonObject.getString("Fees_Amount");
                                        // Compares the row's dept_name with Globals.StdDeptName
                                        // ignoring case, so "CSE" and "cse" match.
                                        if(Globals.StdDeptName.equalsIgnoreCase(jsonObject.getString("dept_name")))
                                            clsfees[i] = cf;
                                    }
                                // The adapter is set only after the whole loop, so a parse error
                                // in any row skips it and the list keeps its previous content.
                                lvfees.setAdapter(new Cus_DeptFeesAdapter(myView.getContext(),clsfees));
                            } else {
                                Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progress!=null)
                            progress.dismiss();
                        Log.d("psecoe", error.toString());
                    }
                }
        );
        // Uses the same request tag as the other requests in these screens.
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
