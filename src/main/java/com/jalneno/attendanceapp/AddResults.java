/*
 * Provides a form where a class, a category, a title and a PDF are collected and sent to the
 * server as a results upload. When the view is built, it shows a blocking progress dialog and
 * posts a Volley request. The response to that request fills classlist, which backs the class
 * picker. The PDF field opens the system chooser, and onActivityResult keeps the picked URI in
 * filePath. Submitting joins the three text fields into one finfo string, hands it with the file
 * to a background multipart upload, and then leaves the screen by popping the back stack.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneno.attendanceapp.Globals.Globals;
import com.jalneno.attendanceapp.Utils.AppSingleton;

import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddResults extends Fragment {
    /**
     * Root view inflated in onCreateView. Its context serves the dialogs, toasts and request
     * queue, so every other method needs onCreateView to have run first.
     */
    View myView;
    Button btnarssubmit;
    EditText edtarsclass,edtarscatagory,edtarstitle,edtarsuploadpdf;
    /**
     * Request code sent with the chooser and checked again in onActivityResult, so only results
     * from this chooser set filePath.
     */
    private int PICK_PDF_REQUEST=1;
    /**
     * Not cancelable, so the screen stays blocked from the start of the class request until its
     * success or error callback dismisses it.
     */
    ProgressDialog progress;
    /**
     * URI of the chosen PDF. It is null until a pick succeeds, and a later pick replaces it.
     */
    private Uri filePath;
    /**
     * Labels for the class picker, built from the server response. It stays unset until that
     * response parses.
     */
    private String[] classlist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView= inflater.inflate(R.layout.activity_add_results,container,false);
        btnarssubmit=(Button)myView.findViewById(R.id.btnarssubmit);
        edtarsclass=(EditText)myView.findViewById(R.id.edtarsclass);
        edtarscatagory=(EditText)myView.findViewById(R.id.edtarscatagory);
        edtarstitle=(EditText)myView.findViewById(R.id.edtarstitle);
        edtarsuploadpdf=(EditText)myView.findViewById(R.id.edtarsuploadpdf);
        progress=new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        // The fetch is asynchronous and starts before the listeners are set, so the class picker
        // only has server entries once the response arrives.
        getAllClasses(Globals.MASTER_URL+"classes_getyclasses.php");
        edtarsuploadpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        edtarsclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
                builder.setTitle("Select Class");
                // item is the index of the tapped row in classlist. The full label goes into the
                // field and later becomes the first part of finfo.
                builder.setItems(classlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        edtarsclass.setText(classlist[item]);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        edtarscatagory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
                builder.setTitle("Select Catagory");
                // Categories come from a fixed shared array, not from the server, so this picker
                // does not depend on the class request.
                builder.setItems(Globals.ettcats, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        edtarscatagory.setText(Globals.ettcats[item]);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btnarssubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No text field is checked before uploading; uploadMultipart only refuses when no
                // PDF has been picked.
                uploadMultipart();
            }
        });
        return myView;
    }
    private void getAllClasses(String URL) {
        progress.show();
        String REQUEST_TAG="in.pescoe";
        // A POST with no body parameters. The response body is parsed as a JSON array of class
        // rows.
        StringRequest jareq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure below cannot leave the
                // non-cancelable dialog on screen.
                progress.dismiss();
                Log.d("pescoe",response);
                try {
                    if (response.length() > 0) {
                        JSONArray jsonArray=new JSONArray(response);
                        // An empty array leaves classlist as it was and shows no toast. Only an
                        // empty body gives the Try Later message.
                        if (jsonArray.length() > 0) {
                            classlist=new String[jsonArray.length()];
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                // Each label joins four fields with dashes; for example, 2019, 3,
                                // CS and TE give 2019-3-CS-TE. A missing key throws, jumps to the
                                // catch, and leaves the remaining slots of the new array null.
                                String subj=jsonObject.getString("Class_Academic_Year");
                                subj+="-"+jsonObject.getString("Class_Semister_ID");
                                subj+="-"+jsonObject.getString("dept_name");
                                subj+="-"+jsonObject.getString("Class_Studying_Year");
                                classlist[i]=subj;
                            }
                        }
                    }
                    else {
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key is only logged, and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes and classlist keeps its earlier
                // value.
                progress.dismiss();
                Log.d("psecoe",error.toString());
            }
        });
        // Queued on the shared request queue under REQUEST_TAG, using the application context.
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq,REQUEST_TAG);
    }
    public void uploadMultipart() {
        // finfo is class-category-title; for example, 2019-3-CS-TE, Final and Sem 3 give
        // 2019-3-CS-TE-Final-Sem 3. Only category and title are trimmed, and empty fields still
        // add their dash.
        String others= edtarsclass.getText().toString()+"-"+edtarscatagory.getText().toString().trim()+"-"+
                edtarstitle.getText().toString().trim();
        Log.d("others",others);
        // filePath is set only in onActivityResult, so a PDF must be picked before submitting.
        if (filePath == null) {
            Toast.makeText(myView.getContext(), "You haven't picked PDF", Toast.LENGTH_LONG).show();
            return;
        }
        // The chooser's content URI is handed to the upload service whole, as its path part is no
        // file path. Uri.getPath() is null when the URI has no path part; that case shows a toast
        // instead of uploading.
        String path = "content".equals(filePath.getScheme()) ? filePath.toString() : filePath.getPath();
        if (path == null) {
            Toast.makeText(myView.getContext(),"Please move your .pdf file to internal storage and retry",Toast.LENGTH_LONG).show();
        } else {
            //Uploading code
            try {
                // A fresh random id per submission lets the upload service track each upload and
                // its notification apart. With setMaxRetries(2), a failed upload is retried up to
                // two more times in the background. The outcome shows only in the notification,
                // never in this fragment.
                String uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                new MultipartUploadRequest(myView.getContext(), uploadId, Globals.MASTER_URL+"results_insert.php")
                        .addFileToUpload(path, "pdf")
                        .addParameter("finfo", others)
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload();
                Toast.makeText(myView.getContext(), "Uploading...\nCheck Status in Notification!", Toast.LENGTH_SHORT).show();
                // Only a started upload closes the screen; after the no-path toast or a failed
                // start the form stays filled in.
                getActivity().getSupportFragmentManager().popBackStack();

            } catch (Exception exc) {
                // Any exception while building or starting the request is shown as its message,
                // and the form stays open.
                Toast.makeText(myView.getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
    /**
     * ACTION_GET_CONTENT with the PDF MIME type lets any app offering PDFs return a URI, inside a
     * chooser titled Select Pdf.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the previous filePath untouched.
        if (requestCode == PICK_PDF_REQUEST && getActivity().RESULT_OK == resultCode && data != null && data.getData() != null) {
            filePath = data.getData();
            Log.e("FPAR",filePath.getPath());
            // The field only shows marker text; the URI itself lives in filePath.
            edtarsuploadpdf.setText("File Selected");
        }
    }
}
