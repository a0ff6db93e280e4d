/*
 * A screen where the user enters a fee amount for an academic year, a department and a studying
 * year, then sends them to the server. When the view is created it fetches department names into
 * depts. The department field's picker lists those names. The academic-year and studying-year
 * fields fill from fixed lists. Submit posts the four trimmed field values as form parameters and
 * shows the reply text in a toast. A reply that contains "success" pops this screen off the back
 * stack. One shared ProgressDialog is shown while each request runs.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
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

public class AddFees extends Fragment {
    /**
     * Root of the inflated layout; every Toast, dialog and request in this class takes its context
     * from it.
     */
    View myView;
    EditText edtafsacyear,edtafsdepartment,edtafsstudyingyear,edtafsamount;
    Button btnafsubmit;
    /**
     * Created once in onCreateView and reused by both requests; each request shows it and each
     * callback dismisses it.
     */
    ProgressDialog progress;
    /**
     * Stays null until the department reply is parsed; its order matches the rows of the
     * department picker.
     */
    String[] depts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_add_fees, container, false);
        btnafsubmit = myView.findViewById(R.id.btnafssubmit);
        edtafsacyear = myView.findViewById(R.id.edtafsacyear);
        edtafsdepartment = myView.findViewById(R.id.edtafsdepartment);
        edtafsstudyingyear = myView.findViewById(R.id.edtafsstudyingyear);
        edtafsamount = myView.findViewById(R.id.edtafsamount);

        // setCancelable(false) stops the Back key from closing the dialog, so only the request
        // callbacks close it.
        progress = new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        // The request runs asynchronously, so depts is filled only after the reply arrives, some
        // time after the listeners below are attached.
        getAllDepts();

        btnafsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The endpoint is Globals.MASTER_URL with the script name appended; the fields are
                // read later, when Volley builds the body.
                addFeesInfo(Globals.MASTER_URL+"fees_addfees.php");
            }
        });

        edtafsacyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYears();
            }
        });

        edtafsdepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDepts();
            }
        });

        edtafsstudyingyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSYears();
            }
        });

        return myView;
    }

    private void addFeesInfo(String url)
    {
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        // Volley runs these listeners on the main thread, which lets them update views and show
        // toasts directly.
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    // An empty body is treated as a failure and shows "Try Later!"; any non-empty
                    // body is shown to the user as it is.
                    if (response.length() > 0) {

                        Toast.makeText(myView.getContext(), response, Toast.LENGTH_LONG).show();
                        // This is a substring test, so a reply such as "Fees added successfully"
                        // closes the screen while "Duplicate entry" leaves the form open.
                        if (response.contains("success")) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the progress dialog still closes, but the error is
                // only logged and the user gets no message.
                progress.dismiss();
                Log.d("psecoe", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Fees_ay", edtafsacyear.getText().toString().trim());
                params.put("Fees_dept", edtafsdepartment.getText().toString().trim());
                params.put("Fees_sy", edtafsstudyingyear.getText().toString().trim());
                params.put("Fees_amt", edtafsamount.getText().toString().trim());


                return params;
            }
        };

        // The application context is passed, not the view's context. All requests in these screens
        // use the same tag, "in.pescoe".
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void showSYears()
    {
        // The dialog returns the index of the tapped row, so item 2 writes "III" into the
        // studying-year field.
        final String syears[] = {"I","II","III","IV"};
        AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
        builder.setTitle("Select Academic Year");
        builder.setItems(syears, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                edtafsstudyingyear.setText(syears[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void getAllDepts()
    {
        progress.show();
        final String REQUEST_TAG = "in.pescoe";
        String url = Globals.MASTER_URL+"dept_getalldepts";

        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.d("pescoe", response);
                try {
                    if (response.length() > 0) {
                        // The reply must be a JSON array of objects, each with a "dept_name" key;
                        // for example, [{"dept_name":"CSE"},{"dept_name":"IT"}] gives depts
                        // {"CSE","IT"}.
                        JSONArray jsonArray = new JSONArray(response);
                        // depts is replaced before the loop runs. If a later entry lacks
                        // "dept_name", the exception stops the loop and the remaining slots stay
                        // null.
                        depts = new String[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            depts[i] = jsonObject.getString("dept_name");
                        }
                    } else {
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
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

        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void showYears()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
        builder.setTitle("Select Academic Year");
        // Globals.AcademicYear supplies both the rows shown and the text written into the field,
        // indexed by the tapped row.
        builder.setItems(Globals.AcademicYear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                edtafsacyear.setText(Globals.AcademicYear[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showDepts()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
        builder.setTitle("Select Department");
        // The picker shows depts as it was when the field was tapped; the tapped index is read
        // back from the same array.
        builder.setItems(depts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                edtafsdepartment.setText(depts[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
