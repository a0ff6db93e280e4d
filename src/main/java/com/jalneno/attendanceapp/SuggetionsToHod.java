/*
 * Shows the head of department who matches the student's department and lets the student send them
 * a titled suggestion. On creation it fetches the full HOD list and picks the entry whose
 * dept_name equals Globals.StdDeptName. It shows that entry's name, department and email, and
 * keeps the email in hodemail. The submit button checks that the title and text are non-blank and
 * that an email was found, then posts the suggestion along with student details read from Globals.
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
import android.widget.TextView;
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

public class SuggetionsToHod extends Fragment {
    View myView;
    Context context;
    TextView tvsthinfo;
    EditText edtantitle,edtantext;
    ProgressDialog progress;
    Button btnansubmit;
    /**
     * Set only by getAllHod when a department matches; otherwise it stays null, which blocks
     * submission.
     */
    private String hodemail;
    private String hod;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.activity_suggetionstohod,container,false);
        context=myView.getContext();
        progress=new ProgressDialog(context);
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        tvsthinfo=myView.findViewById(R.id.tvsthinfo);
        edtantitle=myView.findViewById(R.id.edtantitle);
        edtantext=myView.findViewById(R.id.edtantext);
        btnansubmit=myView.findViewById(R.id.btnansubmit);
        btnansubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtantitle.getText().toString().trim().length() > 0) {
                    if (edtantext.getText().toString().trim().length() > 0) {
                        // Guards against the HOD list not having loaded yet or having no entry for
                        // the student's department.
                        if(hodemail!=null && hodemail.length()>0) {
                            String url = Globals.MASTER_URL + "submitsuggetion.php";
                            submitsuggetion(url);
                        }
                        else
                            Toast.makeText(context,"Technical Problem!\nPlease Try Later!",Toast.LENGTH_LONG).show();
                    }
                        else
                            Toast.makeText(context, "Text Missing!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(context, "Title Missing!", Toast.LENGTH_LONG).show();
            }
        });
        // Fetched after the listener is set, so a tap before the reply arrives hits the null
        // hodemail check and shows the retry toast.
        String url = Globals.MASTER_URL + "hod_getallhod.php";
        getAllHod(url);

        return myView;
    }

    /**
     * Posts the suggestion. On any successful HTTP reply it shows the reply text and pops the
     * fragment, whatever the text says. Network errors only dismiss the dialog and log.
     */
    public void submitsuggetion(String url){
        String REQUEST_TAG = "in.pescoe";
        progress.show();
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        try {
                            Log.d("pescoe","OP"+response);
                            Toast.makeText(context,response,Toast.LENGTH_LONG).show();
                            getActivity().getSupportFragmentManager().popBackStack();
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uemail", hodemail);
                // Title and text are sent untrimmed, although validation checked their trimmed
                // length.
                params.put("title", edtantitle.getText().toString());
                params.put("text", edtantext.getText().toString());
                // Student identity fields come from the static Globals values.
                params.put("stdname", Globals.StdName);
                params.put("stddiv", Globals.StdDiv);
                params.put("stdsyear", Globals.StdSyear);
                params.put("stddept", Globals.StdDeptName);
                params.put("username", Globals.UserName);
                return params;
            }
        };
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(
                jareq, REQUEST_TAG);
    }



    /**
     * Fetches all HODs without parameters. A reply of NRF, compared case-insensitively, is handled
     * before any JSON parsing so it is not treated as malformed JSON.
     */
    private void getAllHod(String url) {
        progress.show();
        String REQUEST_TAG = "in.pescoe";
        StringRequest jareq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.d("pescoe", response);
                        try {
                            if(response.equalsIgnoreCase("NRF"))
                                Toast.makeText(context,"No Data Available!",Toast.LENGTH_LONG).show();
                            else if(response.length()>0){
                                JSONArray jsonArray=new JSONArray(response);
                                String tlsname="";
                                // Scans every entry. If several match the department, the last
                                // match supplies both the shown text and hodemail. If none match,
                                // the label is set to an empty string and hodemail keeps its
                                // earlier value.
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    // The department comparison ignores case, so Comp and COMP
                                    // match.
                                    if(jsonObject.getString("dept_name").equalsIgnoreCase(Globals.StdDeptName)) {
                                        tlsname = jsonObject.getString("Hod_Name");
                                        tlsname += "\n" + jsonObject.getString("dept_name");
                                        tlsname += "\n" + jsonObject.getString("Hod_Email");
                                        hodemail = jsonObject.getString("Hod_Email");
                                    }
                                }
                                tvsthinfo.setText(tlsname);
                            }
                            else
                            {
                                // An empty body leaves the label and hodemail unchanged and shows
                                // a retry toast.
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

}
