/*
 * Shows a form with one department-name field and a submit button, and posts the name to the
 * server. On a click, a non-blank trimmed name sends saveDptInfo a URL built from
 * Globals.MASTER_URL, while a blank one shows a toast and sends nothing. saveDptInfo shows a modal
 * progress dialog, queues a Volley POST through AppSingleton and, once the server answers,
 * dismisses the dialog and shows the response. A response containing "success" pops this fragment
 * off the back stack.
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

public class dept_add extends Fragment {

    View myView;

    private ProgressDialog progress;
    private Context context;

    EditText edtdaname;
    Button btndasubmit;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_dept_add, container, false);

        context = myView.getContext();

        // The dialog cannot be cancelled by the user, so only the two Volley listeners close it,
        // and each of them calls dismiss.
        progress = new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        edtdaname = (EditText) myView.findViewById(R.id.edtdaname);
        btndasubmit = (Button) myView.findViewById(R.id.btndasubmit);

        btndasubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming first rejects all-space input: "   " has length 0 after trim and gets
                // the toast, while "  CS " passes and is sent as "CS".
                if (edtdaname.getText().toString().trim().length() > 0) {
                    String url = Globals.MASTER_URL + "dept_add.php";
                    saveDptInfo(url);
                } else {
                    Toast.makeText(context, "Invalid Dept Name!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return myView;
    }

    private void saveDptInfo(String url) {
        progress.show();


        // The tag goes to AppSingleton with the request, grouping it under this name in the shared
        // queue.
        String REQUEST_TAG = "in.campusapp";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progress.dismiss();
                        Log.d("campusapp", response);
                        try {
                            // A non-empty response is always shown as a toast, whatever it says,
                            // and an empty one shows "Try Later!" instead.
                            if (response.length() > 0) {
                                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                                // A substring match: any response text containing "success" closes
                                // the form by popping the back stack, and any other text leaves
                                // the form open.
                                if (response.contains("success")) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                Toast.makeText(context, "Try Later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },


                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error closes the dialog and is only logged, so the
                        // user sees no message and the form stays open.
                        progress.dismiss();
                        Log.d("campusapp", error.toString());


                    }
                }


        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, so the field's text at that
                // moment is sent, trimmed, as form field Dept_Name.
                params.put("Dept_Name", edtdaname.getText().toString().trim());



                return params;


            }
        };







        // The application context is used to reach the shared queue, so the queue is not bound to
        // this fragment's activity.
        AppSingleton.getInstance(context.getApplicationContext())
                .addToRequestQueue(jareq, REQUEST_TAG);
    }
}
