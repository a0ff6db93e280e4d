/*
 * Lets the user change a password from a fragment whose username field is prefilled from
 * Globals.UserName. Pressing the button checks the input locally and only then posts un, oup and
 * nup to changepassword.php through the shared Volley queue. Whatever text the server returns is
 * shown as a toast, and both a response and a network error pop this fragment off the back stack.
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

public class ChangePassword extends Fragment {
    EditText edtcpun,edtcpop,edtcpnp,edtcpcp;
    Button btncplogin;
    private Context context;
    View myView;
    ProgressDialog progressDialog;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_change_password,container,false);
        // This view context is used for the dialog, the toasts and the request queue.
        context = myView.getContext();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        // Not cancelable, so the user waits until a listener dismisses it.
        progressDialog.setCancelable(false);
        edtcpun = (EditText)myView.findViewById(R.id.edtcpun);
        edtcpop = (EditText)myView.findViewById(R.id.edtcpop);
        edtcpnp = (EditText)myView.findViewById(R.id.edtcpnp);
        edtcpcp = (EditText)myView.findViewById(R.id.edtcpcp);
        btncplogin = (Button)myView.findViewById(R.id.btncplogin);
        edtcpun.setText(Globals.UserName);
        btncplogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepwd();
            }
        });
        return myView;
    }
    private void changepwd() {
        // Username, old and new password must be non-empty after trimming; the confirm field needs
        // no emptiness test of its own because it must equal the non-empty new password below.
        if(edtcpun.getText().toString().trim().length()>0 && edtcpop.getText().toString().trim().length()>0 && edtcpnp.getText().toString().trim().length()>0) {
            // Both values are trimmed before comparing, so "abc " and "abc" count as a match, and
            // the trimmed value is what gets posted.
            if(edtcpnp.getText().toString().trim().equals(edtcpcp.getText().toString().trim())) {
                String REQUEST_TAG = "in.pescoe";
                progressDialog.show();
                StringRequest jareq = new StringRequest(Request.Method.POST, Globals.MASTER_URL + "changepassword.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    Log.d("pescoe", "OP" + response);
                                    // The response text is shown as is; no success or failure code
                                    // is parsed, so the fragment closes either way.
                                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                Log.d("psecoe", error.toString());
                                // getActivity() is null once the fragment is detached.
                                if (getActivity() != null)
                                    getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Values are read and trimmed again when the request is sent, matching
                        // what was checked above.
                        params.put("un", edtcpun.getText().toString().trim());
                        params.put("oup", edtcpop.getText().toString().trim());
                        params.put("nup", edtcpnp.getText().toString().trim());
                        return params;
                    }
                };
                AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
            }
            else
                Toast.makeText(context, "Invalid Details!", Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(context, "Invalid Details!", Toast.LENGTH_LONG).show();
    }
}
