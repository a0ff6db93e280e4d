/*
 * Drives each admin screen end to end against the per-test backend. A test logs in, opens a drawer
 * item, presses the list's add button, fills the form with type, pick, date and time, submits, and
 * waits until the list is back with the expected row text. Some tests also check the latest toast
 * or read the backend's database or files directly. Upload forms get their PDF through PdfProvider
 * and a faked chooser result, and the upload service the form starts is run by hand.
 */
package com.jalneno.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalneno.attendanceapp.Globals.Globals;

import net.gotev.uploadservice.UploadService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The admin's lists and their add forms, logged in as the seeded admin.
 */
public class AdminTest extends AppTest {
    Home home;

    @Before
    public void loginAsAdmin() throws Exception {
        // The backend starts every test with this admin account, so each test begins at Home with
        // the admin menu loaded.
        home = login("admin", "admin123");
    }

    /**
     * row must equal a whole row's text as rows() builds it, since contains compares entries with
     * equals.
     */
    private AdminList list(int item, final String row) throws Exception {
        final AdminList list = (AdminList) open(home, item);
        waitUntil(() -> rows(list.lvalllist).contains(row));
        return list;
    }

    private Fragment add(AdminList list) {
        click(list, R.id.btnalladd);
        // Clicking add swaps the content area, so the form is whichever fragment sits there now.
        return home.getSupportFragmentManager().findFragmentById(R.id.contentmain);
    }

    private void pick(Fragment form, int id, String item) throws Exception {
        pick(form.getView().findViewById(id), item);
    }

    private void date(Fragment form, int id, int year, int month, int day) {
        click(form, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as in DatePickerDialog. The form shows and stores it one higher,
        // which addStudentToSeededClass checks.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's callback, so the field holds the date before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void time(Fragment form, int id, int hour, int minute) {
        click(form, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits a form and waits until its list is back with the new row. */
    private void submitAndSee(Fragment form, int button, final AdminList list, final String row) throws Exception {
        click(form, button);
        // isVisible lets the wait pass only once the form has been replaced by this list again,
        // not on the list's old rows.
        waitUntil(() -> list.isVisible() && rows(list.lvalllist).contains(row));
    }

    @Test
    public void addDepartment() throws Exception {
        // Waiting for the seeded Mechanical row proves the list loaded before the form opens.
        AdminList list = list(R.id.nav_admin_dept, "Mechanical");
        Fragment form = add(list);
        type(form, R.id.edtdaname, "Civil");
        submitAndSee(form, R.id.btndasubmit, list, "Civil");
        assertEquals("Department added successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addHodToDepartment() throws Exception {
        final AdminList list = (AdminList) open(home, R.id.nav_admin_hod);
        // The HOD list starts empty, so the wait is on the adapter being set rather than on a row.
        waitUntil(() -> list.lvalllist.getAdapter() != null);
        assertEquals(0, list.lvalllist.getAdapter().getCount());
        Fragment form = add(list);
        type(form, R.id.edtatname, "Dr. Rao");
        type(form, R.id.edtatmobno, "9555555555");
        type(form, R.id.edtatemail, "rao@college.example");
        pick(form, R.id.edtatdepartment, "Mechanical");
        submitAndSee(form, R.id.btnatsubmit, list, "Dr. Rao\nMechanical\nrao@college.example");
    }

    @Test
    public void addStudentToSeededClass() throws Exception {
        AdminList list = (AdminList) open(home, R.id.nav_admin_student);
        Fragment form = add(list);
        type(form, R.id.edtstdname, "Neha Joshi");
        date(form, R.id.edtstddob, 2001, 4, 9);
        type(form, R.id.edtstdmobno, "9666666666");
        type(form, R.id.edtstdparentname, "Vijay Joshi");
        type(form, R.id.edtstdemail, "neha@mail.example");
        type(form, R.id.edtstdpmobno, "9777777777");
        type(form, R.id.edtstdresaddress, "Pune");
        pick(form, R.id.edtstdclass, "2017-18-5-Computer-III-B");
        type(form, R.id.edtstdurn, "U9");
        submitAndSee(form, R.id.btnstdaddstudent, list, "Neha Joshi\nU9\n2017-18-5-Computer-III-B");
        // The stored birth date has the month raised by one and no zero padding.
        assertTrue(db("SELECT Student_DOB FROM students").contains("2001-5-9"));
    }

    @Test
    public void addSubjectWithItsTeacher() throws Exception {
        AdminList list = (AdminList) open(home, R.id.nav_admin_csub);
        Fragment form = add(list);
        pick(form, R.id.edtsubclass, "2017-18-3-Mechanical-II-A");
        type(form, R.id.edtsubname, "Thermodynamics");
        pick(form, R.id.edtsubteacher, "Ravi Kulkarni");
        time(form, R.id.edtsubftime, 9, 0);
        time(form, R.id.edtsubttime, 10, 30);
        pick(form, R.id.edtsubweekday, "Tuesday");
        submitAndSee(form, R.id.btnsubaddsubject, list,
                "Thermodynamics\n2017-18-3-Mechanical-II-A\nRavi Kulkarni\nTuesday 9:0-10:30");
    }

    @Test
    public void addFees() throws Exception {
        AdminList list = (AdminList) open(home, R.id.nav_admin_feesdetails);
        Fragment form = add(list);
        pick(form, R.id.edtafsacyear, "2017-18");
        pick(form, R.id.edtafsdepartment, "Computer");
        pick(form, R.id.edtafsstudyingyear, "III");
        type(form, R.id.edtafsamount, "45000");
        submitAndSee(form, R.id.btnafssubmit, list,
                "Academic Year : 2017-18\nDepartment : Computer\nStudying Year : III\nFees (Rs) : 45000");
    }

    @Test
    public void postNoticeWithItsImage() throws Exception {
        AdminList list = (AdminList) open(home, R.id.nav_admin_postnotice);
        Fragment form = add(list);
        type(form, R.id.edtantitle, "Holiday");
        date(form, R.id.edtanpubdate, 2018, 0, 15);
        type(form, R.id.edtantext, "College closed on Friday");
        type(form, R.id.edtanpublisher, "Principal");
        pick(form, R.id.edtandept, "Computer");
        date(form, R.id.edtanarchievedt, 2018, 1, 1);
        submitAndSee(form, R.id.btnansubmit, list, "Holiday\nComputer\n2018/1/15");
        // The greedy leading .* makes the last Notice_Image value in the body win. A body with no
        // Notice_Image comes back whole.
        String image = post("notice_getallnotice.php").replaceAll(".*\"Notice_Image\":\"([^\"]+)\".*", "$1");
        byte[] jpeg = fetch(Globals.MASTER_URL + "noticeimages/" + image);
        // A JPEG file begins with the bytes FF D8, so these checks fail if the saved file is not a
        // JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    /** Names and sizes the placeholder PDF under a content URI, as a chooser's document provider does. */
    public static class PdfProvider extends ContentProvider {
        /**
         * The same file supplies both the reported size and the bytes served in upload, so the two
         * agree.
         */
        static final File PDF = new File(STUBS, "placeholder.pdf");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"notes.pdf", PDF.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        /**
         * insert, delete and update change nothing; the provider only answers reads.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a PDF in the form's chooser, submits, and runs the upload service the form starts. */
    private void upload(Fragment form, int pdfField, int button) throws Exception {
        // Clicking the PDF field starts the chooser for a result, which Robolectric records
        // instead of showing.
        click(form, pdfField);
        // The URI's authority matches the one PdfProvider is registered under on the next line, so
        // name and size queries reach it.
        Uri document = Uri.parse("content://documents/document/42");
        Robolectric.setupContentProvider(PdfProvider.class, "documents");
        final byte[] pdf = Files.readAllBytes(PdfProvider.PDF.toPath());
        // Each time the URI is opened, it returns a fresh stream over the PDF bytes.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(pdf));
        // Feeds the recorded chooser intent back to Home as a successful result carrying the URI,
        // as if the user had picked the document.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(document));
        click(form, button);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the upload is run here with flags 0 and
        // start id 1.
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
    }

    private void seeUploaded(int item, final String endpoint, String row) throws Exception {
        // The endpoint is polled directly until its reply starts a non-empty JSON array, and only
        // then is the list opened and waited on.
        waitUntil(() -> post(endpoint).startsWith("[{"));
        list(item, row);
    }

    @Test
    public void uploadSyllabus() throws Exception {
        Fragment form = add((AdminList) open(home, R.id.nav_admin_addsyllabus));
        pick(form, R.id.edtasyclass, "2017-18-5-Computer-III");
        type(form, R.id.edtasysubject, "DBMS");
        upload(form, R.id.edtasyuploadpdf, R.id.btnasysubmit);
        seeUploaded(R.id.nav_admin_addsyllabus, "syllabus_getbyclass.php", "DBMS\nComputer-III");
    }

    @Test
    public void uploadResults() throws Exception {
        Fragment form = add((AdminList) open(home, R.id.nav_admin_results));
        pick(form, R.id.edtarsclass, "2017-18-3-Mechanical-II");
        pick(form, R.id.edtarscatagory, "University Exam");
        type(form, R.id.edtarstitle, "SE Results");
        upload(form, R.id.edtarsuploadpdf, R.id.btnarssubmit);
        seeUploaded(R.id.nav_admin_results, "results_getbycat.php", "SE Results\nMechanical-II");
    }

    @Test
    public void uploadStudyMaterial() throws Exception {
        Fragment form = add((AdminList) open(home, R.id.nav_admin_studymaterial));
        type(form, R.id.edtsmtitle, "Unit 1 Notes");
        type(form, R.id.edtsmsubject, "DBMS");
        pick(form, R.id.edtsmdept, "2017-18-5-Computer-III-A");
        type(form, R.id.edtsmpublishby, "Asha Patil");
        upload(form, R.id.edtsmpdf, R.id.btnsmsubmit);
        seeUploaded(R.id.nav_admin_studymaterial, "studymaterial_getclassmaterial.php", "Unit 1 Notes\nDBMS\nAsha Patil");
    }

    @Test
    public void uploadFormsWantAPdf() throws Exception {
        int[][] forms = {{R.id.nav_admin_addsyllabus, R.id.btnasysubmit}, {R.id.nav_admin_results, R.id.btnarssubmit},
                {R.id.nav_admin_studymaterial, R.id.btnsmsubmit}};
        for (int[] f : forms) {
            Fragment form = add((AdminList) open(home, f[0]));
            click(form, f[1]);
            assertEquals("You haven't picked PDF", ShadowToast.getTextOfLatestToast());
            // The form must still fill the content area, which shows the submit did not go back to
            // the list.
            assertEquals(form, home.getSupportFragmentManager().findFragmentById(R.id.contentmain));
        }
    }

    @Test
    public void seededListsShow() throws Exception {
        list(R.id.nav_admin_teacher, "Ravi Kulkarni\nMechanical");
        // The class list is read-only here: its add button is hidden.
        assertEquals(View.GONE, list(R.id.nav_admin_class, "2017-18-3-Mechanical-II-A").btnalladd.getVisibility());
        list(R.id.nav_admin_classtt, "TE-A Timetable\nComputer-III-A");
        list(R.id.nav_admin_examtt, "TE University Timetable\nComputer-III");
    }

    @Test
    public void formsStopAtTheirFirstBlankField() throws Exception {
        List<Object[]> forms = Arrays.asList(
                new Object[]{R.id.nav_admin_dept, R.id.btndasubmit, "Invalid Dept Name!"},
                new Object[]{R.id.nav_admin_hod, R.id.btnatsubmit, "Invalid Student Name!"},
                new Object[]{R.id.nav_admin_student, R.id.btnstdaddstudent, "Invalid Student Name!"},
                new Object[]{R.id.nav_admin_csub, R.id.btnsubaddsubject, "Invalid Student Name!"},
                new Object[]{R.id.nav_admin_postnotice, R.id.btnansubmit, "Invalid Notice Title!"});
        for (Object[] f : forms) {
            Fragment form = add((AdminList) open(home, (Integer) f[0]));
            // Letting the form's own loading replies arrive first keeps a later toast from
            // replacing the one checked below.
            settle();
            click(form, (Integer) f[1]);
            // The expected texts are the ones each form shows now, including the name message of
            // the HOD and subject forms.
            assertEquals(f[2], ShadowToast.getTextOfLatestToast());
        }
        // The notice form is the last one opened and is still showing, so its second field can be
        // checked.
        Fragment notice = home.getSupportFragmentManager().findFragmentById(R.id.contentmain);
        type(notice, R.id.edtantitle, "Holiday");
        click(notice, R.id.btnansubmit);
        assertEquals("Invalid Publish Date", ShadowToast.getTextOfLatestToast());
        settle();
        // Subtracting 2 makes the expected result 0 only when the five tables hold two rows in
        // total, so a row written by any blocked form would raise it.
        assertEquals("[{\"n\":0}]", db("SELECT (SELECT COUNT(*) FROM hods) + (SELECT COUNT(*) FROM students)"
                + " + (SELECT COUNT(*) FROM subjects) + (SELECT COUNT(*) FROM notices) + (SELECT COUNT(*) FROM depts) - 2 AS n"));
    }
}
