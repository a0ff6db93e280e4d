/*
 * Collects a class, a subject and a PDF and uploads them to the server as a syllabus. When the
 * view is created, a blocking progress dialog covers a Volley request. The JSON array that request
 * returns becomes the labels in classlist, shown by the class picker. The PDF field launches the
 * system chooser, and onActivityResult keeps the chosen URI in filePath. Submitting sends class
 * and subject, joined as finfo, together with the file through a background multipart upload, then
 * pops this screen off the back stack.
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

public class AddSyllabus extends Fragment {
    /**
     * Root view from onCreateView. Its context backs the dialogs, toasts and request queue, so the
     * other methods rely on onCreateView having run.
     */
    View myView;
    Button btnasysubmit;
    EditText edtasyclass,edtasyuploadpdf,edtasysubject;
    /**
     * Request code sent with the chooser and checked in onActivityResult, so only that chooser's
     * result sets filePath.
     */
    private int PICK_PDF_REQUEST=1;
    /**
     * Non-cancelable, so the screen stays blocked until a callback of the class request dismisses
     * it.
     */
    ProgressDialog progress;
    /**
     * URI of the picked PDF. It is null until a pick succeeds and is replaced by any later pick.
     */
    private Uri filePath;
    /**
     * Class picker labels from the server. They stay unset until a response parses.
     */
    private String[] classlist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView= inflater.inflate(R.layout.activity_add_syllabus,container,false);
        btnasysubmit=(Button)myView.findViewById(R.id.btnasysubmit);
        edtasyclass=(EditText)myView.findViewById(R.id.edtasyclass);
        edtasyuploadpdf=(EditText)myView.findViewById(R.id.edtasyuploadpdf);
        edtasysubject=(EditText)myView.findViewById(R.id.edtasysubject);
        progress=new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);
        // The fetch is asynchronous and starts before the listeners are set, so the class picker
        // gets server entries only after the response.
        getAllClasses(Globals.MASTER_URL+"classes_getyclasses.php");
        edtasyuploadpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();

            }
        });
        edtasyclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
                builder.setTitle("Select Class");
                builder.setItems(classlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The label at the tapped index becomes the field text and later the first
                        // part of finfo.
                        edtasyclass.setText(classlist[item]);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btnasysubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is checked here; uploadMultipart only refuses when no PDF has been
                // picked.
                uploadMultipart();
            }
        });
        return myView;
    }
    private void getAllClasses(String URL) {
        progress.show();
        String REQUEST_TAG="in.pescoe";
        // A POST with no body parameters, whose response is parsed as a JSON array of class rows.
        StringRequest jareq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure cannot leave the dialog up.
                progress.dismiss();
                Log.d("pescoe",response);
                try {
                    if (response.length() > 0) {
                        JSONArray jsonArray=new JSONArray(response);
                        // An empty array leaves classlist unchanged with no toast. Only an empty
                        // body shows Try Later.
                        if (jsonArray.length() > 0) {
                            classlist=new String[jsonArray.length()];
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                // Four fields are joined with dashes; for example, 2019, 3, CS and
                                // TE give 2019-3-CS-TE. A missing key throws, reaches the catch,
                                // and leaves later slots null.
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
                    // Parse failures are only logged, with nothing shown to the user.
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
        // finfo is class-subject; for example, 2019-3-CS-TE and Maths give 2019-3-CS-TE-Maths.
        // Only the subject is trimmed, and an empty subject still leaves a trailing dash.
        String others= edtasyclass.getText().toString()+"-"+edtasysubject.getText().toString().trim();
        Log.d("others",others);
        // filePath is set only in onActivityResult, so a PDF must be picked first.
        if (filePath == null) {
            Toast.makeText(myView.getContext(), "You haven't picked PDF", Toast.LENGTH_LONG).show();
            return;
        }
        // The chooser's content URI is handed to the upload service whole, as its path part is no
        // file path. A URI without a path part gives null here and shows a toast.
        String path = "content".equals(filePath.getScheme()) ? filePath.toString() : filePath.getPath();
        if (path == null) {
            Toast.makeText(myView.getContext(),"Please move your .pdf file to internal storage and retry",Toast.LENGTH_LONG).show();
        } else {
            //Uploading code
            try {
                // A random id per submission keeps each upload and its notification apart. With
                // setMaxRetries(2), a failed upload is retried up to two more times in the
                // background, and its outcome shows only in the notification.
                String uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                new MultipartUploadRequest(myView.getContext(), uploadId, Globals.MASTER_URL+"syllabus_addsyllabus.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("finfo", others) //Adding text parameter to the request
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                Toast.makeText(myView.getContext(), "Uploading...\nCheck Status in Notification!", Toast.LENGTH_SHORT).show();
                // Only a started upload closes the form, so nothing typed is lost otherwise.
                getActivity().getSupportFragmentManager().popBackStack();

            } catch (Exception exc) {
                // Any exception while building or starting the request is shown as its message,
                // and the form stays open.
                Toast.makeText(myView.getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT with the PDF MIME type lets any app that offers PDFs return a URI,
        // shown through a chooser titled Select Pdf.
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the previous filePath in place.
        if (requestCode == PICK_PDF_REQUEST && getActivity().RESULT_OK == resultCode && data != null && data.getData() != null) {
            filePath = data.getData();
            // The field only shows marker text; the URI is kept in filePath.
            edtasyuploadpdf.setText("File Selected");
        }
    }
}
