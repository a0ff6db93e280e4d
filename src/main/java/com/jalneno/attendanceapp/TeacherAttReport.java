/*
 * Gives a per-student attendance summary of one subject. Picking a class and a subject in
 * ClassSubjectPicker posts only the table name, att_ plus the subject id, and the reply fills the
 * list through Cus_ClassAttReport. The classId the callback receives is not sent. The day-wise
 * button opens AttReport with no extras, whatever is picked here, and the progress dialog brackets
 * each summary request.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Adapters.Cus_ClassAttReport;
import com.jalneno.attendanceapp.DataModel.ClassAttDataModel;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each student's total, present and absent lectures in a subject of a class. The button opens
 * the day-by-day report, AttReport.
 */
public class TeacherAttReport extends Fragment {
    /**
     * Fields, so that the request callbacks, which run after onCreateView returns, can reach the
     * list, the context and the dialog.
     */
    View myView;
    Context context;
    EditText edttarclass, edttarsub;
    ListView lvtarreport;
    Button btntardaywise;
    ProgressDialog progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_teacher_att_report, container, false);
        context = myView.getContext();
        edttarclass = (EditText) myView.findViewById(R.id.edttarclass);
        edttarsub = (EditText) myView.findViewById(R.id.edttarsub);
        lvtarreport = (ListView) myView.findViewById(R.id.lvtarreport);
        btntardaywise = (Button) myView.findViewById(R.id.btntardaywise);
        // One dialog per view, reused for every request.
        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        new ClassSubjectPicker(context, edttarclass, edttarsub, new ClassSubjectPicker.OnSubjectPicked() {
            @Override
            public void onSubjectPicked(String classId, String subId) {
                // Each new pick sends a fresh request, and the list is replaced when that
                // request's reply arrives.
                getClassReport(Globals.MASTER_URL + "attendance_getclassreport.php", "att_" + subId);
            }
        });
        btntardaywise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AttReport.class));
            }
        });
        return myView;
    }

    /**
     * tblname is final because getParams reads it when Volley builds the body, after this method
     * has returned.
     */
    private void getClassReport(String url, final String tblname) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // NRF, in any letter case, clears the list so that the previous
                            // subject's totals are not left showing.
                            if (response.equalsIgnoreCase("NRF")) {
                                Toast.makeText(context, "No Data Available!", Toast.LENGTH_LONG).show();
                                lvtarreport.setAdapter(null);
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                ArrayList<ClassAttDataModel> classAttDataModels = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // The constructor takes the counts in the order total, absent,
                                    // present, matching these JSON keys. Reordering one side
                                    // without the other feeds the wrong count into each field.
                                    classAttDataModels.add(new ClassAttDataModel(jsonObject.getString("Student_Name"), jsonObject.getInt("total"), jsonObject.getInt("absent"), jsonObject.getInt("present")));
                                }
                                lvtarreport.setAdapter(new Cus_ClassAttReport(classAttDataModels, context));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed on network errors too, since the user cannot
                        // cancel it.
                        progress.dismiss();
                        Log.d("psecoe", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("att_tbl_name", tblname);
                return params;
            }
        };
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
