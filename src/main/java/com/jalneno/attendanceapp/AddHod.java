/*
 * A screen that collects a head of department's name, mobile number, email and department and
 * posts them to the server. When it opens it requests the department list and keeps the names in
 * depts. Tapping the department field shows those names only after that list has loaded. Submit
 * checks that all four fields are non-empty after trimming, and only then sends them. The server's
 * reply text is shown in a toast, and a reply containing "success" returns to the previous screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddHod extends Fragment {
    private View myView;
    /**
     * Cached from the inflated view and used for every dialog, Toast and request queue lookup in
     * this class.
     */
    private Context context;

    EditText edtatname,edtatmobno,edtatdepartment,edtatemail;
    Button btnatsubmit;

    /**
     * Null until the department request succeeds; each department-picker index maps directly into
     * this array.
     */
    private String[] depts;
    /**
     * One non-cancelable dialog shared by both requests; each request shows it and its callbacks
     * close it.
     */
    private ProgressDialog progress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.activity_add_hod, container, false);
        context = myView.getContext();

        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        edtatname = myView.findViewById(R.id.edtatname);
        edtatmobno = myView.findViewById(R.id.edtatmobno);
        edtatdepartment = myView.findViewById(R.id.edtatdepartment);
        edtatemail = myView.findViewById(R.id.edtatemail);
        btnatsubmit = myView.findViewById(R.id.btnatsubmit);

        // Started before the department field's listener exists; the reply may come back later, so
        // depts can still be null when the user first taps the field.
        getAllDepts(Globals.MASTER_URL+"dept_getalldepts");

        edtatdepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the list has loaded, or after the request has failed, does
                // nothing: no dialog appears.
                if(depts!=null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Department");
                    builder.setItems(depts, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            edtatdepartment.setText(depts[item]);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        btnatsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order: name, mobile number, email, department. The
                // first empty one shows its toast and stops the submit, so only one message
                // appears per tap.
                if (edtatname.getText().toString().trim().length() > 0) {
                    if (edtatmobno.getText().toString().trim().length() > 0) {
                        if (edtatemail.getText().toString().trim().length() > 0) {
                            if (edtatdepartment.getText().toString().trim().length() > 0) {
                                // Reached only when all four trimmed fields contain text.
                                saveHodInfo(Globals.MASTER_URL+"hod_add.php");
                            } else {
                                Toast.makeText(context, "Invalid Studying Year!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Invalid Date of Birth!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Invalid Academic Year!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Invalid Student Name!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return myView;
    }

    private void saveHodInfo(String url)
    {
        // The dialog is shown before queueing and closed by whichever callback runs, success or
        // error.
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    // An empty reply counts as a failure. Any other reply is shown as it is and
                    // decides the next step by its content.
                    if (response.length() > 0) {
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                        // Substring match: any reply text that contains "success" closes this
                        // screen; anything else leaves the entered values in place for another
                        // try.
                        if(response.contains("success"))
                        {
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
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors close the dialog and are only logged, so the user sees no message and the
                // form stays filled.
                progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Hod_Name", edtatname.getText().toString().trim());
                params.put("Hod_Mobno", edtatmobno.getText().toString().trim());
                params.put("Hod_Email", edtatemail.getText().toString().trim());
                params.put("Hod_Dept", edtatdepartment.getText().toString().trim());

                return params;
            }
        };

        // Queued with the application context and the shared "in.pescoe" tag used by every request
        // in these screens.
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void getAllDepts(String url)
    {
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        // Expects a JSON array whose objects each carry "dept_name"; for example,
                        // a three-element array produces a three-entry depts in server order.
                        JSONArray jsonArray = new JSONArray(response);
                        // The new array replaces depts before its entries are read, so an entry
                        // missing "dept_name" leaves null in that slot and in every later one.
                        depts = new String[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            depts[i] = jsonObject.getString("dept_name");
                        }
                    } else {
                        Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        });

        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }
}
