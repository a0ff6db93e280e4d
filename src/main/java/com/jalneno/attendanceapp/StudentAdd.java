/*
 * A fragment form that registers a student. On creation it loads the class list from the server,
 * and it lets the user pick a class and a birth date through dialogs. It checks that every text
 * field is non-empty, then posts the record to the new-student script. getAllClasses fills two
 * parallel arrays, classes for the display labels and cids for the IDs. The class picker copies
 * the chosen ID into fcid, which saveStudentInfo sends as Student_Class_ID. A reply containing
 * "success" pops this fragment off the back stack. Both requests share one non-cancelable progress
 * dialog.
 */
package com.jalneno.attendanceapp;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentAdd extends Fragment implements DatePickerDialog.OnDateSetListener{

    View myView;
    String[] depts;
    ProgressDialog progress;
    Context context;
    EditText edtstddob, edtstdname,edtstdmobno,edtstdparentname,edtstdemail,edtstdpmobno,edtstdresaddress,edtstdclass,edtstdurn;
    Button btnstdaddstudent;
    /**
     * Set to the current time once in onCreateView and only read to seed the date picker.
     * onDateSet doesn't update it, so reopening the picker starts from the creation date, not from
     * the last pick.
     */
    Calendar myCalendar;
    DatePickerDialog dialog;
    /**
     * classes[i] and cids[i] describe the same class. Each response replaces both arrays together,
     * which keeps their indexes aligned.
     */
    private String[] classes,cids;
    /**
     * Null until the class picker sets it.
     */
    private String fcid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_student_add, container, false);
        // Taken from the inflated view and used for the dialogs, toasts and the request queue
        // below.
        context = myView.getContext();
        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        edtstddob = (EditText) myView.findViewById(R.id.edtstddob);
        edtstdname = (EditText) myView.findViewById(R.id.edtstdname);
        edtstdmobno = (EditText) myView.findViewById(R.id.edtstdmobno);
        edtstdparentname = (EditText) myView.findViewById(R.id.edtstdparentname);
        edtstdemail = (EditText) myView.findViewById(R.id.edtstdemail);
        edtstdpmobno = (EditText) myView.findViewById(R.id.edtstdpmobno);
        edtstdresaddress = (EditText) myView.findViewById(R.id.edtstdresaddress);
        edtstdclass = (EditText) myView.findViewById(R.id.edtstdclass);
        edtstdurn = (EditText) myView.findViewById(R.id.edtstdurn);
        btnstdaddstudent = (Button) myView.findViewById(R.id.btnstdaddstudent);
        // Sent before the listeners are attached. The class picker checks classes for null, so a
        // tap before the reply arrives, or after a failed load, does nothing.
        getAllClasses(Globals.MASTER_URL+"classes_getallclasses");
        myCalendar = Calendar.getInstance();

        edtstddob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectdob();
            }
        });

        edtstdclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // classes stays null until getAllClasses gets a parseable reply.
                if (classes != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Class");
                    builder.setItems(classes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtstdclass.setText(classes[item]);
                            // Uses the same index into cids, so the ID sent later matches the
                            // label shown in the field.
                            fcid = cids[item];
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        btnstdaddstudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Nine non-empty checks run in the order name, DOB, mobile, parent name, email, parent
            // mobile, address, URN, class. The first empty field shows its toast and stops. There
            // are no format checks on numbers or email here, so any non-blank text passes.
            if(edtstdname.getText().toString().trim().length()>0){
                if(edtstddob.getText().toString().trim().length()>0){
                    if(edtstdmobno.getText().toString().trim().length()>0){
                        if(edtstdparentname.getText().toString().trim().length()>0){
                            if(edtstdemail.getText().toString().trim().length()>0){
                                if(edtstdpmobno.getText().toString().trim().length()>0){
                                    if(edtstdresaddress.getText().toString().trim().length()>0){
                                        if(edtstdurn.getText().toString().trim().length()>0){
                                            if(edtstdclass.getText().toString().trim().length()>0){
                                                String url = Globals.MASTER_URL+"student_newstudent.php";
                                                saveStudentInfo(url);
                                            }
                                            else
                                                Toast.makeText(context, "Invalid Class!", Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                            Toast.makeText(context, "Invalid University Reg No!", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                        Toast.makeText(context, "Invalid Student Address!", Toast.LENGTH_SHORT).show();
                                }
                                else
                                    Toast.makeText(context, "Invalid Parent Mob No!", Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(context, "Invalid Student Email!", Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(context, "Invalid Parent Name!", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(context, "Invalid Student Mob No!", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(context, "Invalid Date of Birth!", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(context, "Invalid Student Name!", Toast.LENGTH_SHORT).show();
            }
        });
        return myView;
    }

    private void getAllClasses(String url) {
        // Blocks the form while the class list loads, because the dialog can't be cancelled.
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        // The reply must be a JSON array of objects. A non-array reply or a
                        // missing key throws into the catch below. A throw partway through the
                        // loop leaves the later entries of classes and cids null, since both
                        // arrays are already assigned.
                        JSONArray jsonArray = new JSONArray(response);
                        classes = new String[jsonArray.length()];
                        cids = new String[jsonArray.length()];
                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The label joins year, semester, dept, studying year and division
                            // with dashes. For example, fields "Y1", "5", "CSE", "3", "A" give
                            // "Y1-5-CSE-3-A".
                            String clsname = jsonObject.getString("Class_Academic_Year");
                            clsname = clsname+"-"+jsonObject.getString("Class_Semister_ID");
                            clsname = clsname+"-"+jsonObject.getString("dept_name");
                            clsname = clsname+"-"+jsonObject.getString("Class_Studying_Year");
                            clsname = clsname+"-"+jsonObject.getString("Class_Division");
                            cids[i] = jsonObject.getString("Class_ID");
                            classes[i] = clsname;
                        }
                    }
                    else {
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Failure only dismisses and logs, so classes keeps its previous value and the
                // picker may stay inert.
                if(progress != null)
                    progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        });
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void saveStudentInfo(String url) {
        // Shown again for the save. Both listeners dismiss it.
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                        // Matches the lowercase "success" and is case-sensitive. Any other
                        // non-empty reply is only toasted, and the form stays open for another
                        // try.
                        if(response.contains("success")){
                            // Returns to the previous fragment on the activity's back stack.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Failure gives no toast and leaves the entered data in place.
                progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every text value is trimmed before sending.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Student_Name", edtstdname.getText().toString().trim());
                params.put("Student_MobNo", edtstdmobno.getText().toString().trim());
                params.put("Student_Email", edtstdemail.getText().toString().trim());
                params.put("Student_ParentName", edtstdparentname.getText().toString().trim());
                params.put("Student_ParentMobNo", edtstdpmobno.getText().toString().trim());
                params.put("Student_ResAddress", edtstdresaddress.getText().toString().trim());
                // Sent in the year-month-day form written by onDateSet, without zero padding.
                params.put("Student_DOB",edtstddob.getText().toString().trim());
                params.put("Student_URN",edtstdurn.getText().toString().trim());
                // The Class_ID of the label picked from classes.
                params.put("Student_Class_ID",fcid);
                return params;
            }
        };
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void selectdob() {
        // This fragment is the listener, so the picked date arrives in onDateSet.
        dialog = new DatePickerDialog(context, this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months run from 0, hence the +1. There is no zero padding: year Y, month 2,
        // day 7 gives "Y-3-7".
        edtstddob.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
    }

}
