/*
 * Lets a teacher take today's attendance. The class/subject picker's callback loads the class's
 * students, wraps each as a StudentModel with status P and shows them through Cus_TakeAttAdapter,
 * and the submit button posts that same list. students and att_date are shared between onCreate,
 * the two request callbacks and getParams. Submit only shows a toast until a subject id is chosen
 * and a non-empty student list has arrived. A reply containing success closes the activity; any
 * other non-empty reply is shown and the screen stays.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Adapters.Cus_TakeAttAdapter;
import com.jalneno.attendanceapp.DataModel.StudentModel;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's attendance of a class in one subject. Every student starts present ("P"); the row's
 * switch marks absence. Submit saves the whole list under "att_" + subject id and today's date.
 */
public class TakeAttendance extends AppCompatActivity {
    EditText edttaclass, edttasub;
    TextView tvtadate;
    ListView lvtaattendance;
    Button btntasubmit;
    ProgressDialog progress;
    /**
     * Kept as a field because the submit handler reads its fsubid.
     */
    ClassSubjectPicker picker;
    /**
     * Null until the first student list arrives, and replaced, not merged, on each later load. The
     * list handed to the adapter is the same one getParams reads at submit.
     */
    ArrayList<StudentModel> students;
    /**
     * Fixed in onCreate, so a screen left open past midnight still submits the day it was opened
     * on.
     */
    String att_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_attendance);
        edttaclass = (EditText) findViewById(R.id.edttaclass);
        edttasub = (EditText) findViewById(R.id.edttasub);
        tvtadate = (TextView) findViewById(R.id.tvtadate);
        lvtaattendance = (ListView) findViewById(R.id.lvtaattendance);
        btntasubmit = (Button) findViewById(R.id.btntasubmit);
        progress = new ProgressDialog(this);
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        Calendar c = Calendar.getInstance();
        // Shown with the default locale's short month name; only att_date below is sent.
        tvtadate.setText(new SimpleDateFormat("dd MMM yyyy").format(c.getTime()));
        // Same date format as AttReport sends.
        att_date = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
        picker = new ClassSubjectPicker(this, edttaclass, edttasub, new ClassSubjectPicker.OnSubjectPicked() {
            @Override
            public void onSubjectPicked(String classId, String subId) {
                getClassStudents(Globals.MASTER_URL + "student_getclassstudents.php", classId);
            }
        });
        btntasubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fsubid is the only selection checked. The table name is att_ plus that id, so
                // subject id 7 saves into att_7.
                if (picker.fsubid != null && students != null && students.size() > 0)
                    saveAttendance(Globals.MASTER_URL + "attendance_add.php", "att_" + picker.fsubid);
                else
                    Toast.makeText(TakeAttendance.this, "Select Class and Subject!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * classId is final so that getParams can read it when Volley builds the request body.
     */
    private void getClassStudents(String url, final String classId) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // An empty body gets a retry toast. A non-empty body that is not a
                            // JSON array throws and is only printed.
                            if (response.length() > 0) {
                                JSONArray jsonArray = new JSONArray(response);
                                students = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Every student starts as P, so only the rows switched in the
                                    // list change before submit.
                                    students.add(new StudentModel(jsonObject.getString("Student_ID"), jsonObject.getString("Student_Name"), "P"));
                                }
                                lvtaattendance.setAdapter(new Cus_TakeAttAdapter(students, TakeAttendance.this));
                            } else {
                                Toast.makeText(TakeAttendance.this, "Try Later!", Toast.LENGTH_LONG).show();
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
                params.put("Class_ID", classId);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void saveAttendance(String url, final String tblname) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        // An empty reply gets a retry toast, and a non-empty one is shown as the
                        // server sent it.
                        if (response.length() > 0) {
                            Toast.makeText(TakeAttendance.this, response, Toast.LENGTH_LONG).show();
                            if (response.contains("success"))
                                finish();
                        } else {
                            Toast.makeText(TakeAttendance.this, "Try Later!", Toast.LENGTH_LONG).show();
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
                // getParams runs when Volley builds the body, so each student's current status is
                // read at send time. The array holds one JSON object per student, with keys std_id
                // and att_status.
                JSONArray att_data = new JSONArray();
                try {
                    for (StudentModel studentModel : students) {
                        att_data.put(new JSONObject().put("std_id", studentModel.getStdid()).put("att_status", studentModel.getAttstatus()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("att_tbl_name", tblname);
                params.put("att_date", att_date);
                // The array goes as a single form field in text form; for example, two students
                // give a two-element array string.
                params.put("att_data", att_data.toString());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
