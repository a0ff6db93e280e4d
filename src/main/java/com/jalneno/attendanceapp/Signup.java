/*
 * Collects a new user's name, type, mobile number, college, email and password, checks them in a
 * fixed order, and posts them to the server's new-user script through the shared Volley queue.
 * showUserType fills the type field from a three-choice dialog, and signUp runs the checks and
 * calls signUpNow only when every check passes. signUpNow shows a blocking progress dialog, builds
 * the POST form from the current field text in getParams, and opens MainActivity when the reply
 * contains "Success". The back button also returns to MainActivity and closes this screen.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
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

public class Signup extends AppCompatActivity {

    /**
     * Bound in onCreate. getParams reads them again when Volley builds the request body, so the
     * values sent are whatever the fields hold at that moment.
     */
    EditText edtsutype, edtsuuname, edtsumobile,edtsucollege, edtsupassword, edtsuemail;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        edtsutype = (EditText) findViewById(R.id.edtsutype);
        edtsuuname = (EditText) findViewById(R.id.edtsuuname);
        edtsumobile = (EditText) findViewById(R.id.edtsumobile);
        edtsucollege = (EditText) findViewById(R.id.edtsucollege);
        edtsupassword = (EditText) findViewById(R.id.edtsupassword);
        edtsuemail = (EditText) findViewById(R.id.edtsuemail);

        // Non-cancelable, so the user can't dismiss it. Both the response and error listeners in
        // signUpNow dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
    }

    public void showUserType(View view) {
        // Declared final so the anonymous listener can index it. The chosen label's text is copied
        // into the type field and later sent as User_Type.
        final CharSequence[] items = {"Student", "Parent", "Teacher"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select User Type");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                edtsutype.setText(items[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void signUp(View view) {
        if(edtsuuname.getText().toString().trim().length()>0) {
            if (edtsutype.getText().toString().trim().length() > 0) {
                // Length-only check on the trimmed text: " 9876543210 " passes, and so does
                // "12345abcde", because characters aren't checked to be digits.
                if (edtsumobile.getText().toString().trim().length() == 10) {
                    if (edtsucollege.getText().toString().trim().length() > 0) {
                        if (Patterns.EMAIL_ADDRESS.matcher(edtsuemail.getText().toString()).matches()) {
                            if(edtsupassword.getText().toString().trim().length()>0){
                                String url = Globals.MASTER_URL + "users_newuser.php";
                                signUpNow(url);
                            }
                            else
                                Toast.makeText(this, "Invalid Password!", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(this, "Invalid Email!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, "Invalid College Name!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "Invalid User Mobile No!", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "Invalid User Type!", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this, "Invalid User Name!", Toast.LENGTH_SHORT).show();
    }

    private void signUpNow(String url) {
        // Shown before the request is queued, and stays up until one of the two listeners runs.
        progressDialog.show();
        final String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("pescoe", response);
                try {
                    // An empty body shows "Try Later!". Any other body is shown to the user as-is,
                    // and only one containing the case-sensitive text "Success" moves on to
                    // MainActivity.
                    if (response.length() > 0) {
                        Toast.makeText(Signup.this, response, Toast.LENGTH_LONG).show();
                        if(response.contains("Success")){
                            Intent hm = new Intent(Signup.this,MainActivity.class);
                            startActivity(hm);
                            finish();
                        }
                    }
                    else
                        Toast.makeText(Signup.this, "Try Later!", Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failure only dismisses the dialog and logs. No toast is shown, and the user stays on
            // the filled form.
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("psecoe", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User_Name", edtsuuname.getText().toString().trim());
                params.put("User_Type", edtsutype.getText().toString().trim());
                params.put("User_Mob",edtsumobile.getText().toString().trim());
                params.put("User_URN",edtsucollege.getText().toString().trim());
                params.put("User_Email",edtsuemail.getText().toString().trim());
                params.put("User_Password",edtsupassword.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    @Override
    public void onBackPressed() {
        Intent hm = new Intent(Signup.this,MainActivity.class);
        startActivity(hm);
        finish();
    }
}
