/*
 * Collects a title, subject, class, publisher and a PDF, and sends them to the server as a study
 * material upload. On view creation, it shows a blocking progress dialog and requests the class
 * list, storing dash-joined labels in classes. The picker on edtsmdept reads those labels. The PDF
 * field opens the system chooser, whose result onActivityResult keeps in filePath. Submitting
 * joins the four text fields into one finfo parameter, starts a background multipart upload with
 * the file, and closes the screen.
 */
package com.jalneno.attendanceapp;

import android.app.ProgressDialog;
import android.content.Context;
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

public class AddStudyMaterial extends Fragment {
    EditText edtsmtitle,edtsmsubject,edtsmdept,edtsmpublishby,edtsmpdf;
    Button btnsmsubmit;
    View myView;
    String[] depts;
    /**
     * Class labels from the server, read by showClasses. They stay unset until a response parses.
     */
    private String[] classes;
    private Context context;
    /**
     * Non-cancelable dialog shown while the class request runs and dismissed by either of its
     * callbacks.
     */
    ProgressDialog progress;
    /**
     * Request code sent with the chooser and matched in onActivityResult, so only its results set
     * filePath.
     */
    private int PICK_PDF_REQUEST=123;
    /**
     * URI of the picked PDF. It stays null until a successful pick, and a later pick replaces it.
     */
    private Uri filePath;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_add_study_material,container, false);
        context=myView.getContext();
        btnsmsubmit=(Button)myView.findViewById(R.id.btnsmsubmit);
        edtsmtitle=(EditText)myView.findViewById(R.id.edtsmtitle);
        edtsmsubject=(EditText)myView.findViewById(R.id.edtsmsubject);
        edtsmdept=(EditText)myView.findViewById(R.id.edtsmdept);
        edtsmpdf=(EditText)myView.findViewById(R.id.edtsmpdf);
        edtsmpublishby=(EditText)myView.findViewById(R.id.edtsmpublishby);
        progress=new ProgressDialog(myView.getContext());
        progress.setMessage("Processing...");
        progress.setCancelable(false);

        // Fetched on each view creation. The request is asynchronous, so the class picker only has
        // entries after the response arrives.
        getAllClasses(Globals.MASTER_URL+"classes_getallclasses.php");
        edtsmdept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // edtsmdept is filled from the class list, so its part of finfo is a class label.
                showClasses();
            }
        });
        edtsmpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();

            }
        });
        btnsmsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No text field is validated; the only refusal is when no PDF has been picked.
                uploadMultipart();

            }
        });
        return myView;
    }

    public void uploadMultipart() {
        // finfo is title-subject-class-publisher with no trimming; for example, Notes, Physics,
        // 2019-3-CS-TE-A and Staff give Notes-Physics-2019-3-CS-TE-A-Staff. Empty fields still add
        // their dash.
        String others= edtsmtitle.getText().toString();
        others+="-"+edtsmsubject.getText().toString();
        others+="-"+edtsmdept.getText().toString();
        others+="-"+edtsmpublishby.getText().toString();
        Log.d("others",others);

        // filePath is only set by onActivityResult, so submitting before a pick stops here with a
        // toast.
        if (filePath == null) {
            Toast.makeText(myView.getContext(), "You haven't picked PDF", Toast.LENGTH_LONG).show();
            return;
        }
        //getting the actual path of the pdf; the chooser's content URI is handed on whole
        String path = "content".equals(filePath.getScheme()) ? filePath.toString() : filePath.getPath();
        if (path == null) {
            Toast.makeText(myView.getContext(),"Please move your .pdf file to internal storage and retry",Toast.LENGTH_LONG).show();
        } else {
            //Uploading code
            try {
                // A random id per submission keeps each upload and its notification separate. With
                // setMaxRetries(2), a failed upload is retried up to two more times in the
                // background, and its outcome appears only in the notification.
                String uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                new MultipartUploadRequest(myView.getContext(), uploadId, Globals.MASTER_URL+"studymaterial_add.php")
                        .addFileToUpload(path, "pdf") //Adding file
                        .addParameter("finfo", others) //Adding text parameter to the request
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                Toast.makeText(myView.getContext(), "Uploading...\nCheck Status in Notification!", Toast.LENGTH_SHORT).show();
                // Only a started upload closes the screen; the no-path toast and a failed start
                // keep the entered data.
                getActivity().getSupportFragmentManager().popBackStack();

            } catch (Exception exc) {
                // Any exception while building or starting the request is shown as its message,
                // and the screen stays open.
                Toast.makeText(myView.getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT with the PDF MIME type lets any app offering PDFs return a URI, shown
        // in a chooser titled Select Pdf.
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_PDF_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data keeps the previous filePath.
        if (requestCode == PICK_PDF_REQUEST && getActivity().RESULT_OK == resultCode && data != null && data.getData() != null) {
            filePath = data.getData();
            edtsmpdf.setText("File Selected");
        }
    }

    private void showClasses() {
        // Lists classes as last filled by getAllClasses. A tap writes the label at the tapped
        // index into edtsmdept.
        AlertDialog.Builder builder = new AlertDialog.Builder(myView.getContext());
        builder.setTitle("Select Class");
        builder.setItems(classes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                edtsmdept.setText(classes[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    private void getAllClasses(String URL) {
        progress.show();
        String REQUEST_TAG="in.pescoe";
        // A POST with no body parameters. The body is parsed as a JSON array of class rows.
        StringRequest jareq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure cannot leave the dialog blocking
                // the screen.
                progress.dismiss();
                Log.d("pescoe",response);
                try {
                    if (response.length() > 0) {
                        JSONArray jsonArray=new JSONArray(response);
                        String clsname;
                        // The array is replaced for any non-empty body that parses as an array, so
                        // an empty JSON array gives a picker with no rows.
                        classes=new String[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            // Five fields are joined with dashes; for example, 2019, 3, CS, TE and
                            // A give 2019-3-CS-TE-A. A missing key throws and leaves the remaining
                            // slots null.
                            clsname=jsonObject.getString("Class_Academic_Year");
                            clsname+="-"+jsonObject.getString("Class_Semister_ID");
                            clsname+="-"+jsonObject.getString("dept_name");
                            clsname+="-"+jsonObject.getString("Class_Studying_Year");
                            clsname+="-"+jsonObject.getString("Class_Division");
                            classes[i]=clsname;
                        }
                    }
                    else {
                        Toast.makeText(myView.getContext(), "Try Later!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, with no message to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes and classes keeps its earlier
                // value.
                if(progress !=null)
                    progress.dismiss();
                Log.d("psecoe",error.toString());
            }
        });
        // Queued on the shared request queue under REQUEST_TAG, using the application context.
        AppSingleton.getInstance(myView.getContext().getApplicationContext()).addToRequestQueue(jareq,REQUEST_TAG);
    }

}
