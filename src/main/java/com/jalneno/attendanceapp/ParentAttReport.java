/*
 * Lists the logged-in student's own attendance in one subject. The subject picker is built with no
 * class field and is loaded for Globals.StdClassId. Picking a subject posts the table name and
 * Globals.StdId to the attendance endpoint. A reply of NRF clears the list, and any other reply is
 * parsed as a JSON array whose rows become the list adapter. The progress dialog is shown before
 * each request and dismissed in both the success and the error listener.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Adapters.Cus_ParentAttReport;
import com.jalneno.attendanceapp.DataModel.StdAttDataModel;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's own attendance, date by date, in a subject of the student's class. Students and
 * parents both open it.
 */
public class ParentAttReport extends Fragment {
    /**
     * Kept from onCreateView so that the Volley callbacks, which run later, can reach the list,
     * the context and the dialog.
     */
    View myView;
    Context context;
    EditText edtparsub;
    ListView lvparatt;
    ProgressDialog progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_parent_att_report, container, false);
        context = myView.getContext();
        edtparsub = (EditText) myView.findViewById(R.id.edtparsub);
        lvparatt = (ListView) myView.findViewById(R.id.lvparatt);
        // The user cannot dismiss it; only the two listeners of getStdAttendance close it.
        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        new ClassSubjectPicker(context, null, edtparsub, new ClassSubjectPicker.OnSubjectPicked() {
            @Override
            public void onSubjectPicked(String classId, String subId) {
                // Each subject's attendance lives under its own table name, which is the subject
                // id prefixed with att_; for example, subject id 7 gives att_7.
                getStdAttendance(Globals.MASTER_URL + "attendance_getstdattendance.php", "att_" + subId);
            }
        }).loadSubjects(Globals.StdClassId);
        return myView;
    }

    /**
     * tblname is final because the anonymous request reads it in getParams when Volley builds the
     * body.
     */
    private void getStdAttendance(String url, final String tblname) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // The check ignores case, so nrf also counts as no records. The list
                            // is emptied so that an earlier subject's rows don't stay on screen.
                            if (response.equalsIgnoreCase("NRF")) {
                                Toast.makeText(context, "No Data Available!", Toast.LENGTH_LONG).show();
                                lvparatt.setAdapter(null);
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                ArrayList<StdAttDataModel> stdAttDataModels = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each object needs att_date, att_status, att_id and std_id. A
                                    // missing key or a non-integer id throws and is caught below.
                                    stdAttDataModels.add(new StdAttDataModel(jsonObject.getString("att_date"), jsonObject.getString("att_status"), jsonObject.getInt("att_id"), jsonObject.getInt("std_id")));
                                }
                                lvparatt.setAdapter(new Cus_ParentAttReport(stdAttDataModels, context));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Log.d("psecoe", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("att_tbl_name", tblname);
                params.put("std_id", Globals.StdId);
                return params;
            }
        };
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
