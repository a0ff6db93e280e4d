/*
 * Starts the app by checking SharedPreferences for a saved login. If loginstatus is "login", the
 * stored user fields are copied into Globals and Home opens without this layout ever being set.
 * Otherwise the login form is shown: a username and password that are not blank are POSTed to
 * users_login.php. The first record of the JSON array reply is then copied into Globals and saved
 * to preferences before Home opens. Every path that leaves this activity also finishes it, so Back
 * never returns to the form.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

/**
 * Launcher and login screen. A login stored in SECURITY_PREFS goes straight to Home; Home.logout
 * marks it "logout", which brings this form back.
 */
public class MainActivity extends AppCompatActivity {
    EditText edtlguname, edtlgpassword;
    Button btnlglogin, btnlgsignup;
    ProgressDialog progressDialog;
    /**
     * Read at start-up and written after a successful login; both use the same SECURITY_PREFS
     * file.
     */
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getApplicationContext().getSharedPreferences(Globals.SECURITY_PREFS, Context.MODE_PRIVATE);
        // Any other value shows the form, including a missing key (read as "") or "logout".
        if (pref.getString("loginstatus", "").equals("login")) {
            Globals.UserName = pref.getString("User_Name", "");
            Globals.UserType = pref.getString("User_Type", "");
            Globals.UserMobile = pref.getString("User_Mob", "");
            Globals.UserURN = pref.getString("User_URN", "");
            gotoHome();
            // Returning here skips setContentView entirely; gotoHome has already finished the
            // activity.
            return;
        }
        setContentView(R.layout.activity_main);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        edtlguname = (EditText) findViewById(R.id.edtlguname);
        edtlgpassword = (EditText) findViewById(R.id.edtlgpassword);
        btnlglogin = (Button) findViewById(R.id.btnlglogin);
        btnlgsignup = (Button) findViewById(R.id.btnlgsignup);
        btnlglogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold more than whitespace. getParams trims the values again
                // when they are sent.
                if (edtlguname.getText().toString().trim().length() > 0 && edtlgpassword.getText().toString().trim().length() > 0)
                    login(Globals.MASTER_URL + "users_login.php");
                else
                    Toast.makeText(MainActivity.this, "Invalid Login Details!", Toast.LENGTH_SHORT).show();
            }
        });
        btnlgsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Signup.class));
                // Finished so that Back from Signup does not come back to this form.
                finish();
            }
        });
    }

    private void login(String url) {
        progressDialog.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("pescoe", response);
                        try {
                            // "NRF" means no matching user was found.
                            if (response.equalsIgnoreCase("NRF")) {
                                Toast.makeText(MainActivity.this, "Invalid Login!", Toast.LENGTH_LONG).show();
                            } else if (response.length() > 0) {
                                // Only the first element is used, and any extra records are
                                // ignored. An empty array throws, the catch below handles it, and
                                // the user stays on the form.
                                JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                                Globals.UserName = jsonObject.getString("User_Name");
                                Globals.UserType = jsonObject.getString("User_Type");
                                Globals.UserMobile = jsonObject.getString("User_Mob");
                                Globals.UserURN = jsonObject.getString("User_URN");
                                // commit writes synchronously, so the saved login is stored before
                                // Home starts.
                                pref.edit().putString("loginstatus", "login")
                                        .putString("User_Name", Globals.UserName)
                                        .putString("User_Type", Globals.UserType)
                                        .putString("User_Mob", Globals.UserMobile)
                                        .putString("User_URN", Globals.UserURN).commit();
                                gotoHome();
                            } else {
                                Toast.makeText(MainActivity.this, "Try Later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed. The dialog is already dismissed and
                            // no toast is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // A network or server error only dismisses the dialog and logs; the form
                        // stays as it was.
                        Log.d("psecoe", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The fields are read when Volley builds the request body, not at click time.
                params.put("User_Name", edtlguname.getText().toString().trim());
                params.put("User_Password", edtlgpassword.getText().toString().trim());
                return params;
            }
        };
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jareq, REQUEST_TAG);
    }

    private void gotoHome() {
        Intent hm = new Intent(this, Home.class);
        // Home gets the user type and URN both as extras and through Globals.
        hm.putExtra("utype", Globals.UserType);
        hm.putExtra("urn", Globals.UserURN);
        startActivity(hm);
        finish();
    }
}
