/*
 * Shows one day's attendance for a chosen class and subject, starting on yesterday. The header
 * TextView holds the shown day as "dd MMM yyyy" and is what each step to the previous or next day
 * parses back, while att_date keeps the same day as "yyyy/MM/dd" for the server. The user first
 * picks a class, which is loaded at start, and that loads the class's subjects; picking a subject
 * then posts the subject's table name and att_date and fills the list. Any date change clears the
 * list and both picks, so the chain must be run again for the new day. Each request goes through
 * the shared Volley queue from AppSingleton and shows the same blocking progress dialog until a
 * listener answers.
 */
package com.jalneno.attendanceapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Adapters.Cus_AttRepAdapter;
import com.jalneno.attendanceapp.Adapters.Cus_ParentAttReport;
import com.jalneno.attendanceapp.DataModel.StdAttDataModel;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttReport extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    EditText edttaselclass,edttaselsub;
    ListView lvtaattendance;
    DatePickerDialog dialog;
    ArrayList<StdAttDataModel> stdAttDataModels;
    /**
     * Parallel arrays matched by index: classlist[i] is the label shown for class i, with cids[i]
     * and deptids[i] its IDs; stdlist and attStatus pair each student with a status the same way.
     */
    String[] classlist, cids, deptids, stdlist, attStatus;
    /**
     * IDs of the class and subject picked in the dialogs; fcid is read by getSubjectList when its
     * request is sent.
     */
    String fcid,fdeptid,fsubid;
    ProgressDialog progress;
    /**
     * Subject names and IDs from getSubjectList, matched by index.
     */
    private String[] sublist, subids;
    TextView tvattdatehead,tvattweekdayhead;
    /**
     * sdf formats and parses the header label, sdfw gives the weekday name, and att_sdf gives the
     * yyyy/MM/dd value posted as att_date.
     */
    SimpleDateFormat sdf,sdfw,att_sdf;
    /**
     * c is set to yesterday in onCreate and only read afterwards, so it keeps opening and capping
     * the date picker at that day.
     */
    Calendar c,chdate;
    /**
     * The shown day in yyyy/MM/dd form; every date handler rewrites it together with the two
     * header labels, so the three stay in step.
     */
    String att_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_report);
        edttaselclass = (EditText)findViewById(R.id.edtarselclass);
        edttaselsub = (EditText)findViewById(R.id.edttaselsub);
        lvtaattendance = (ListView)findViewById(R.id.lvarattendance);
        tvattdatehead = (TextView)findViewById(R.id.tvattrdatehead);
        tvattweekdayhead  = (TextView)findViewById(R.id.tvattrweekdayhead);
        progress = new ProgressDialog(this);
        progress.setMessage("Processing...");
        // Not cancelable, so the screen stays blocked until a response or error listener dismisses
        // it.
        progress.setCancelable(false);
        c = Calendar.getInstance();
        // Start on yesterday; the header, the weekday and att_date are all derived from this same
        // instant.
        c.add(Calendar.DATE, -1);
        sdf = new SimpleDateFormat("dd MMM yyyy");
        tvattdatehead.setText(sdf.format(c.getTime()));
        sdfw = new SimpleDateFormat("EEEE");
        tvattweekdayhead.setText(sdfw.format(c.getTime()));
        att_sdf = new SimpleDateFormat("yyyy/MM/dd");
        att_date = att_sdf.format(c.getTime());
        Log.e("att_date", att_date);
        // Runs in the background; classlist stays null until this response is parsed.
        getAllClasses(Globals.MASTER_URL + "classes_getallclasses");
        // Resets the list and both selection fields, the same reset that runs on every date
        // change.
        clearAttReport();
    }

    /**
     * Posts with no parameters and turns the JSON array of classes into the three parallel arrays
     * used by showarClasses.
     */
    private void getAllClasses(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // An empty body shows a retry toast; an empty JSON array leaves the
                            // previous arrays as they were.
                            if (response.length() > 0) {
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    classlist = new String[jsonArray.length()];
                                    cids = new String[jsonArray.length()];
                                    deptids = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // The label joins academic year, semester, department
                                        // name, studying year and division with '-', so five
                                        // fields give four separators.
                                        String cldetail=jsonObject.getString("Class_Academic_Year");
                                        cldetail+="-"+jsonObject.getString("Class_Semister_ID");
                                        cldetail+="-"+jsonObject.getString("dept_name");
                                        cldetail+="-"+jsonObject.getString("Class_Studying_Year");
                                        cldetail+="-"+jsonObject.getString("Class_Division");
                                        // Stored at the same index as the label, so the dialog's
                                        // item position maps straight to the IDs.
                                        cids[i] = jsonObject.getString("Class_ID");
                                        deptids[i] = jsonObject.getString("Class_Dept_ID");
                                        classlist[i] = cldetail;
                                       }

                                }
                            } else {
                                Toast.makeText(AttReport.this, "Try Later!", Toast.LENGTH_LONG).show();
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
        );
        // REQUEST_TAG is the same tag used by every request in this activity.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    /**
     * Opens the picker on yesterday from field c and caps it there, so neither today nor a future
     * day can be chosen.
     */
    public void selarDate(View view) {
        dialog = new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }

    public void gobackrdate(View view) {
        // Clearing first drops the old day's list and picks, since they belong to the previous
        // att_date.
        clearAttReport();
        Date labeldate = null;
        Calendar lbdate = Calendar.getInstance();
        try {
            // The header text is the only record of the shown day, so it is parsed back with the
            // same sdf pattern; if parsing fails lbdate stays at now and the step lands on
            // yesterday.
            labeldate = sdf.parse(tvattdatehead.getText().toString());
            lbdate.setTime(labeldate);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        lbdate.add(Calendar.DATE, -1);
        tvattdatehead.setText(sdf.format(lbdate.getTime()));
        tvattweekdayhead.setText(sdfw.format(lbdate.getTime()));
        att_date = att_sdf.format(lbdate.getTime());
        Log.e("att_date", att_date);
    }

    public void gonextrdate(View view) {
        // Same reset as stepping back, done before the bound check so it also runs when the screen
        // is closed.
        clearAttReport();
        Date labeldate = null;
        Calendar lbdate = Calendar.getInstance();
        try {
            labeldate = sdf.parse(tvattdatehead.getText().toString());
            lbdate.setTime(labeldate);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        // The label parses to midnight of its day, so for yesterday the gap to now is between one
        // and two days and toDays truncates it to 1, while for two days ago it is 2 and the else
        // branch moves the label forward to yesterday.
        long msDiff = Calendar.getInstance().getTimeInMillis() -
                lbdate.getTimeInMillis();
        long daysDiff = TimeUnit.MILLISECONDS.toDays(msDiff);
        // Moving past yesterday closes the report instead
        if (daysDiff < 2) {
            finish();
        } else {
            lbdate.add(Calendar.DATE, 1);
            tvattdatehead.setText(sdf.format(lbdate.getTime()));
            tvattweekdayhead.setText(sdfw.format(lbdate.getTime()));
            att_date = att_sdf.format(lbdate.getTime());
            Log.e("att_date", att_date);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        clearAttReport();
        // This local c shadows the field, so the field keeps yesterday and the picker's start and
        // maximum do not move.
        Calendar c = Calendar.getInstance();
        // month arrives zero-based like Calendar.MONTH, so it is passed as is; the time of day
        // stays at now, which the date-only formats ignore.
        c.set(year, month, dayOfMonth);
        tvattdatehead.setText(sdf.format(c.getTime()));
        tvattweekdayhead.setText(sdfw.format(c.getTime()));
        att_date = att_sdf.format(c.getTime());
        Log.e("att_date", att_date);
    }

    public void showarClasses(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Your Class");
        // item is the position in classlist, and the same index picks the IDs from cids and
        // deptids.
        builder.setItems(classlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                edttaselclass.setText(classlist[item]);
                fcid = cids[item];
                fdeptid = deptids[item];
                // A new class makes the shown list, the student names and the chosen subject
                // stale, so they are reset before this class's subjects are requested.
                lvtaattendance.setAdapter(null);
                stdlist = null;
                edttaselsub.setText("");
                // fcid is assigned above before this call because getParams reads it when the
                // request is sent.
                getSubjectList(Globals.MASTER_URL+"subjects_getclasssubjects.php");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void getSubjectList(String url) {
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
                                if (jsonArray.length() > 0) {
                                    // Filled index by index so a subject picked in showSubjects
                                    // maps to its ID in subids.
                                    sublist = new String[jsonArray.length()];
                                    subids = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        sublist[i] = jsonObject.getString("sub_name");
                                        subids[i] = jsonObject.getString("sub_id");
                                     }

                                }
                            } else {
                                Toast.makeText(AttReport.this, "Try Later!", Toast.LENGTH_LONG).show();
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
                // The Class_ID of the class picked in showarClasses.
                params.put("Student_Class_ID", fcid);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    public void showSubjects(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Your Subject");
        builder.setItems(sublist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                edttaselsub.setText(sublist[item]);
                fsubid = subids[item];
                // Picking a subject at once loads the report for that subject and the current
                // att_date.
                checkClassAttStatus(Globals.MASTER_URL+"attendance_checkclassattstatus.php",fsubid);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void checkClassAttStatus(String url, final String tblid) {
        // The table name is "att_" plus the subject ID, so subject ID 12 posts
        // att_tbl_name=att_12.
        final String tblname = "att_"+tblid;
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoeCAS", response);
                        try {
                            // The server answers the text NRF, compared ignoring case, when there
                            // is no record; the list is emptied so no earlier report stays on
                            // screen.
                            if(response.equalsIgnoreCase("NRF")) {
                                Toast.makeText(AttReport.this, "No Data Available!", Toast.LENGTH_LONG).show();
                                lvtaattendance.setAdapter(null);
                            } else {
                                JSONArray jsonArray = new JSONArray(response);
                                // A new list per response, so rows from a previous subject or day
                                // are not mixed in.
                                stdAttDataModels = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each row must have Student_Name, att_status and integer
                                    // att_id and std_id; a missing key or non-integer ID throws,
                                    // is only printed, and the adapter is not replaced.
                                    stdAttDataModels.add(new StdAttDataModel(jsonObject.getString("Student_Name"), jsonObject.getString("att_status"), jsonObject.getInt("att_id"), jsonObject.getInt("std_id")));
                                }
                                lvtaattendance.setAdapter(new Cus_ParentAttReport(stdAttDataModels, getApplicationContext()));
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
                // att_date is read when the request is sent, so it is the day shown at that
                // moment.
                params.put("att_date", att_date);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);

    }

    /**
     * Clears only the list and the two selection fields; fcid, fsubid and the loaded class and
     * subject arrays are kept, so the dialogs can be opened again at once.
     */
    public void clearAttReport() {
        lvtaattendance.setAdapter(null);
        edttaselclass.setText("");
        edttaselsub.setText("");
    }

    /**
     * Posts fields cut from the class label, builds stdlist and attStatus from the reply, then
     * hands them to showList.
     */
    private void getStudentList(String url) {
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
                                if (jsonArray.length() > 0) {
                                    stdlist = new String[jsonArray.length()];
                                    attStatus = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        stdlist[i] = jsonObject.getString("Student_Name");
                                        // The status key is "Attendance_D" plus the first
                                        // space-separated token of the header, which under the dd
                                        // MMM yyyy pattern is the two-digit day, so day 07 reads
                                        // Attendance_D07.
                                        attStatus[i] = jsonObject.getString("Attendance_D"+tvattdatehead.getText().toString().split(" ")[0]);
                                    }
                                    showList();
                                }
                            } else {
                                Toast.makeText(AttReport.this, "Try Later!", Toast.LENGTH_LONG).show();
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
                // Each parameter takes a fixed position of the label split on '-', so the order of
                // fields in the label decides what is posted under each name.
                String prms[] = edttaselclass.getText().toString().split("-");
                params.put("Class_SubjectName", prms[0]);
                params.put("Class_Dept_ID", prms[1]);
                params.put("Class_Semister_ID", prms[3]);
                params.put("Class_Division", prms[4]);
                params.put("Class_Time_From", prms[5]);
                params.put("Class_Time_To", prms[6]);
                // The academic year comes from Globals instead of from the label.
                params.put("Class_Academic_Year", Globals.AcademicYear[0]);
                params.put("Class_Studying_Year", prms[2]);
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
    private void showList() {
        // Globals.StdAttStatus is replaced with a new array of one slot per student before the
        // adapter is built.
        Globals.StdAttStatus = new String[stdlist.length];
        // stdlist and attStatus go in as parallel arrays, one entry per student at the same index.
        lvtaattendance.setAdapter(new Cus_AttRepAdapter(this, stdlist, attStatus));
    }
}
