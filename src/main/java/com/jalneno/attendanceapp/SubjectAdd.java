/*
 * Builds a form for adding a timetable subject: the user picks a class, a teacher, start and end
 * times and a weekday, types a name, and the form is posted to the server. On creation the
 * fragment fetches all classes. Picking a class stores its ID in fcid and fetches the teachers for
 * it, which fills the teacher picker and tids. Labels and IDs are kept in parallel arrays whose
 * indexes match. The submit button checks that every field has text, then saveSubjectInfo sends
 * fcid, ftid and the field values. All requests go through the shared Volley queue and share one
 * modal progress dialog.
 */
package com.jalneno.attendanceapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.EditText;
import android.widget.TimePicker;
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

public class SubjectAdd extends Fragment {
    View myView;
    Context context;
    Button btnsubaddsubject;
    /**
     * Server IDs of the chosen class and teacher. They are set only from the picker dialogs and
     * read when the save request builds its parameters, so each stays null until its picker is
     * used.
     */
    String fcid,ftid;
    /**
     * One dialog for all three requests: it is shown before each request and dismissed in that
     * request's success or error callback.
     */
    ProgressDialog progress;
    Calendar myCalendar;
    DatePickerDialog dialog;
    EditText edtsubclass,edtsubname,edtsubteacher,edtsubftime,edtsubttime,edtsubweekday;
    /**
     * Class labels and their IDs, filled in the same loop so index i of classes pairs with index i
     * of cids. Both stay null until the class list arrives.
     */
    private String[] classes;
    private String[] cids;
    /**
     * Teacher labels and IDs, also index-aligned. They are replaced each time a class is picked
     * and stay null until the first teacher list arrives.
     */
    private String[] teachers;
    private String[] tids;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.activity_subject_add,container,false);
        context=myView.getContext();
        // Made non-cancelable, so a back press does not hide it while a request is in flight.
        progress=new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        edtsubclass=myView.findViewById(R.id.edtsubclass);
        edtsubname=myView.findViewById(R.id.edtsubname);
        edtsubteacher=myView.findViewById(R.id.edtsubteacher);
        edtsubftime=myView.findViewById(R.id.edtsubftime);
        edtsubttime=myView.findViewById(R.id.edtsubttime);
        edtsubweekday=myView.findViewById(R.id.edtsubweekday);
        btnsubaddsubject=myView.findViewById(R.id.btnsubaddsubject);

        String getallclassesurl= Globals.MASTER_URL+"classes_getallclasses";
        // Loads the class list at once; the class picker does nothing until this response fills
        // classes.
        getAllClasses(getallclassesurl);


        myCalendar = Calendar.getInstance();


        edtsubweekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed six-day list; the chosen day name is written into the field as it is and
                // later sent as Sub_Weekday.
                final String items[]={"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
                if (items != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Class");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtsubweekday.setText(items[item]);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }

            }
        });

        edtsubclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps the picker closed until getAllClasses has parsed a
                // non-empty response.
                if (classes != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Class");
                    builder.setItems(classes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtsubclass.setText(classes[item]);
                            // The dialog index maps straight into cids because both arrays were
                            // filled in the same loop.
                            fcid=cids[item];
                            // Splits the label built in getAllClasses on dashes and sends the part
                            // at index 3 as the department. For a label Y-S-D-T-V that part is T.
                            // A dash inside any joined value shifts the parts, so the index
                            // assumes none of the values contains one.
                            getDeptTeachers(classes[item].split("-")[3]);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }

            }
        });
        edtsubftime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current hour and minute.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(myView.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Writes the hour and minute without zero padding, using the callback's
                        // 0-23 hour even though the dialog shows 12-hour mode. Choosing 9:05 PM
                        // gives 21:5.
                        edtsubftime.setText( selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        edtsubttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(myView.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Uses the same unpadded H:M format as the start time; the value is sent
                        // as Sub_tTime.
                        edtsubttime.setText( selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });


        edtsubteacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teachers load only after a class is chosen, so this picker stays closed until
                // then.
                if (teachers != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Teacher");
                    builder.setItems(teachers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtsubteacher.setText(teachers[item]);
                            // tids shares indexes with teachers, so the tapped row gives the
                            // matching teacher ID.
                            ftid=tids[item];
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }

            }
        });
        btnsubaddsubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field must contain non-blank text. The checks run in a fixed order and only
                // the first failing one shows a toast. Only the visible text is checked, so fcid
                // and ftid are whatever the pickers last set.
                if (edtsubclass.getText().toString().trim().length() > 0) {
                    if (edtsubname.getText().toString().trim().length() > 0) {
                        if (edtsubteacher.getText().toString().trim().length() > 0) {
                            if (edtsubftime.getText().toString().trim().length() > 0) {
                                if (edtsubttime.getText().toString().trim().length() > 0) {
                                    if (edtsubweekday.getText().toString().trim().length() > 0) {
                                        // The endpoint is appended to the shared base URL.
                                        String url = Globals.MASTER_URL + "subject_newsubject.php";
                                        saveSubjectInfo(url);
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
    /**
     * Posts the department string as dept. On a non-empty reply it parses a JSON array into new
     * teachers and tids arrays. Each element needs Teacher_Name and Teacher_ID. If either is
     * missing, getString throws and the catch leaves the new arrays with null entries from that
     * index on.
     */
    private void getDeptTeachers(final String mDept) {
        String url = Globals.MASTER_URL+"teacher_getdeptteachers.php";
        String REQUEST_TAG = "in.pescoe";
        progress.show();
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a parse failure cannot leave
                        // it on screen.
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // An empty body shows a retry toast and keeps the previous teacher
                            // arrays.
                            if(response.length()>0){
                                JSONArray jsonArray=new JSONArray(response);
                                teachers=new String[jsonArray.length()];
                                tids=new String[jsonArray.length()];
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    teachers[i]=jsonObject.getString("Teacher_Name");
                                    tids[i]=jsonObject.getString("Teacher_ID");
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
            public void onErrorResponse(VolleyError error) {
                if (progress != null)
                    progress.dismiss();
                // On a network or HTTP error the teacher arrays are left unchanged and only the
                // log records the failure.
                Log.d("psecoe", error.toString());

            }
        }) {
            // Volley calls this when it builds the POST body. mDept is final so that this
            // anonymous subclass can capture it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dept", mDept);
                return params;
            }
        };

        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(
                jareq, REQUEST_TAG);


    }

    /**
     * Fetches every class and sends no parameters. On a non-empty reply it rebuilds classes and
     * cids from the JSON array; an empty reply only shows a retry toast.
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
                            if(response.length()>0){
                                JSONArray jsonArray=new JSONArray(response);
                                classes = new String[jsonArray.length()];
                                cids = new String[jsonArray.length()];
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    // The label joins five values with dashes in a fixed order.
                                    // Values Y, S, D, T, V give Y-S-D-T-V, and the part at index
                                    // 3, T, is what the class picker later passes to
                                    // getDeptTeachers.
                                    String clsname=jsonObject.getString("Class_Academic_Year");
                                    clsname+="-"+jsonObject.getString("Class_Semister_ID");
                                    clsname+="-"+jsonObject.getString("dept_name");
                                    clsname+="-"+jsonObject.getString("Class_Studying_Year");
                                    clsname+="-"+jsonObject.getString("Class_Division");
                                    // Class_ID goes into the same index as its label, which the
                                    // class picker relies on.
                                    cids[i]=jsonObject.getString("Class_ID");
                                    classes[i]=clsname;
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
            public void onErrorResponse(VolleyError error) {
                if (progress != null)
                    progress.dismiss();
                Log.d("psecoe", error.toString());

            }
        }) ;

        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(
                jareq, REQUEST_TAG);
    }






    /**
     * Posts the form. If the reply text contains success anywhere, this fragment is popped off the
     * back stack. Any other non-empty reply is only shown as a toast, which leaves the form open
     * for another try.
     */
    private void saveSubjectInfo(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            if(response.length()>0){
                                // The server's reply text is shown to the user as it is, whether
                                // or not it reports success.
                                Toast.makeText(context,response,Toast.LENGTH_LONG).show();
                                if (response.contains("success")) {
                                    // getActivity() is read when the reply arrives. If the
                                    // fragment has been detached by then, it returns null and the
                                    // catch absorbs the resulting exception.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }

                            }
                            else
                            {
                                Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only dismiss the dialog and log; the form stays filled so the user can
                // submit again.
                progress.dismiss();
                Log.d("psecoe", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The values are read when Volley builds the body, not when saveSubjectInfo is
                // called, so they reflect the field contents and picker choices at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Sub_Class", fcid);
                params.put("Sub_Name", edtsubname.getText().toString().trim());
                params.put("Sub_Teacher", ftid);
                params.put("Sub_fTime", edtsubftime.getText().toString().trim());
                params.put("Sub_tTime", edtsubttime.getText().toString().trim());
                params.put("Sub_Weekday", edtsubweekday.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(
                jareq, REQUEST_TAG);
    }

}
