/*
 * Lists exam-details documents for the logged-in student's class, filtered by a category the user
 * picks. Tapping the category field opens a dialog built from Globals.ettcats. Choosing an entry
 * writes it into the field and then posts a request whose classinfo parameter joins the student's
 * globals with that category. The JSON reply is split into four parallel arrays that feed
 * Cus_StdSylDownload. A non-cancelable progress dialog covers the screen from sending until either
 * the response or the error listener runs.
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

public class Student_Examtt extends Fragment {

    Context context;
    View myView;
    ListView lvstdextt;
    EditText edtstdettcatagory;
    ProgressDialog progress;
    /**
     * Parallel arrays: index i of each holds the title, department, year and full PDF link of the
     * same record. All four are rebuilt together on every non-empty reply.
     */
    String[] title,dept,syear,filename;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView =  inflater.inflate(R.layout.activity_student_examtt, container, false);
        context = myView.getContext();
        lvstdextt = (ListView) myView.findViewById(R.id.lvstdextt);
        edtstdettcatagory = (EditText)myView.findViewById(R.id.edtstdettcatagory);
        // Because the dialog is not cancelable, only the listeners in getCatExtt can close it.
        // Each category pick shows it again.
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        edtstdettcatagory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the category list has been filled elsewhere, a tap on the field does
                // nothing and no dialog appears.
                if(Globals.ettcats!=null) {
                    AlertDialog.Builder builder= new AlertDialog.Builder(context);
                    builder.setTitle("Select Catagory");
                    builder.setItems(Globals.ettcats, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                           // The field must be written before the request goes out, because
                           // getParams reads the category back from this field rather than from
                           // the picked item.
                           edtstdettcatagory.setText(Globals.ettcats[item]);
                            getCatExtt(Globals.MASTER_URL + "examdetails_getbycat.php");
                        }
                    });
                    AlertDialog alert =builder.create();
                    alert.show();
                }
            }
        });
        return myView;
    }

    private void getCatExtt(String url) {

        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    // An empty body shows the retry toast. A body that is not a JSON array throws,
                    // and the catch below only logs it, so the list keeps whatever it showed
                    // before.
                    if(response.length()>0) {
                        JSONArray jsonArray = new JSONArray(response);
                        title = new String[jsonArray.length()];
                        dept = new String[jsonArray.length()];
                        syear=new String[jsonArray.length()];
                        filename= new String[jsonArray.length()];
                    // Example: a reply with 2 objects gives four arrays of length 2, and object 1
                    // fills slot 1 of each. If any object lacks one of the four keys, getString
                    // throws and the whole reply is dropped, not shown in part.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                dept[i]=jsonObject.getString("dept_name");
                                syear[i]=jsonObject.getString("ExamDetails_Syear");
                                title[i] = jsonObject.getString("ExamDetails_Title");
                                // The server sends only a file name, so the base URL and the
                                // examdetailspdf folder are prepended here to make a usable link.
                                filename[i] = Globals.MASTER_URL + "examdetailspdf/" + jsonObject.getString("ExamDetails_Filename");
                    }
                    Cus_StdSylDownload adapter = new Cus_StdSylDownload(myView.getContext(), title, dept, syear,filename);
                    lvstdextt.setAdapter(adapter);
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
            // Dismissing here keeps the screen from staying blocked by the non-cancelable dialog.
            // A network failure is only logged, and the user sees no message.
            if (progress != null) {
                progress.dismiss();
            }
            Log.d("psecoe", volleyError.toString());
        }
    }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            // Volley calls this while building the request body, so the category text is read at
            // send time. Example: with the year, semester, department and study-year globals A, S,
            // D, Y and category C, classinfo is "A-S-D-Y-C".
            params.put("classinfo", Globals.StdAcyear+"-"+Globals.StdSem+"-"+Globals.StdDeptName+"-"+Globals.StdSyear+"-"+edtstdettcatagory.getText().toString().trim());
            return params;
        }
    };

        // Adding request to request queue
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
  }
}
