/*
 * Exercises the student's and parent's screens opened from the Home drawer. Each test seeds
 * backend rows by post or db, logs in, and checks the list rows and, for most screens, the PDF the
 * first row opens. Before every test, addStudent creates the student "amit" and his parent
 * "amitsfather". pdf places files where rows link to them, waitForRows blocks until a list has
 * rows, and opensServedPdf follows the first row's icon to the URL in the started VIEW intent.
 * Rows seeded for other departments or classes check that they are filtered out.
 */
package com.jalneno.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneno.attendanceapp.Globals.Globals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The student's and parent's screens, for a student the admin added to 2017-18-5-Computer-III-A.
 */
public class StudentTest extends AppTest {

    /**
     * Runs before every test, so each one starts with the student and a parent linked to the same
     * "U1".
     */
    @Before
    public void addStudent() throws Exception {
        addStudentUser("Student", "amit", "U1", "Amit Shah");
        addStudentUser("Parent", "amitsfather", "U1", null);
    }

    /** Puts a copy of the placeholder PDF where the stand-in serves a folder's files. */
    private void pdf(String folder, String name) throws Exception {
        // Files.copy with no options throws if the target already exists, so each name can be
        // placed only once in a folder per test data set.
        Files.copy(new File(STUBS, "placeholder.pdf").toPath(), new File(data, folder + "/" + name).toPath());
    }

    /**
     * Rows load asynchronously after the screen opens. An empty reply never meets this wait, so
     * the tests for empty results wait for a toast instead.
     */
    private static ListView waitForRows(final Fragment screen, int list) throws Exception {
        final ListView view = (ListView) screen.getView().findViewById(list);
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        return view;
    }

    /** Taps the first row's PDF icon and checks that the URL it opens is served. */
    private static void opensServedPdf(Home home, ListView list, int icon) throws Exception {
        // getView with a null convertView builds row 0 fresh from the adapter, so the click runs
        // that row's own icon listener.
        list.getAdapter().getView(0, null, list).findViewById(icon).performClick();
        // The icon is expected to start a VIEW intent from Home, and getNextStartedActivity
        // returns that intent.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Fetching the intent's URL and checking for the "%PDF" prefix shows the file placed by
        // pdf, or already on the backend, is really served at that address.
        assertTrue(new String(fetch(view.getData().toString())).startsWith("%PDF"));
    }

    @Test
    public void noticeBoardShowsOwnDepartmentWithImage() throws Exception {
        // Two notices for different departments are posted, and only the Computer one should reach
        // Amit.
        for (String[] n : new String[][]{{"Exam forms", "Computer"}, {"Workshop", "Mechanical"}}) {
            post("notice_newnotice.php", "Notice_Title", n[0], "Notice_Text", "Read it", "Notice_PublishDate", "2018/1/5",
                    "Notice_PublisherName", "Principal", "Notice_Dept", n[1], "Notice_ArchiveDate", "2018/2/5",
                    "Notice_Image", "/9j/4AAQSkZJRg==");
        }
        Home home = login("amit", "pw");
        GetAllNotices board = (GetAllNotices) open(home, R.id.nav_nb);
        ListView list = waitForRows(board, R.id.lvganinfo);
        // The expected string holds the row's texts separated by "|", including the "Date : " and
        // "Published By - " prefixes the row adds.
        assertEquals(Collections.singletonList("Exam forms|Read it|Date : 2018/1/5|Published By - Principal"), rows(list));
        // nimgurls[0] is the image name of the shown notice, and fetching it from noticeimages/
        // with 0xFF as its first byte shows the posted image was saved and served.
        assertEquals((byte) 0xFF, fetch(Globals.MASTER_URL + "noticeimages/" + board.nimgurls[0])[0]);
    }

    @Test
    public void noticeBoardLeftBeforeItsReplyDropsIt() throws Exception {
        // Opens the notice board and switches to help straight away, so its request is still
        // pending when it is replaced. executePendingTransactions applies each switch at once.
        Home home = login("amit", "pw");
        menu(home).getMenu().performIdentifierAction(R.id.nav_nb, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        GetAllNotices board = (GetAllNotices) home.getSupportFragmentManager().findFragmentById(R.id.contentmain);
        menu(home).getMenu().performIdentifierAction(R.id.nav_hs, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        // Once settle lets the late reply return, the detached board must have hidden its progress
        // dialog and must not have filled ntitle.
        settle();
        assertFalse(board.progress.isShowing());
        assertNull(board.ntitle);
    }

    @Test
    public void syllabusOfTheYearOpensItsPdf() throws Exception {
        // Only the first syllabus row has Amit's class label, so a single row is expected.
        db("INSERT INTO syllabus (Syllabus_YLabel, Syllabus_Dept, Syllabus_Syear, Syllabus_Subject, Syllabus_File_Name)"
                + " VALUES ('2017-18-5-Computer-III', 1, 'III', 'DBMS', 'dbms.pdf'), ('2017-18-3-Mechanical-II', 2, 'II', 'Thermo', 't.pdf')");
        pdf("syllabuspdf", "dbms.pdf");
        Home home = login("amit", "pw");
        ListView list = waitForRows(open(home, R.id.nav_sy), R.id.lvstdsyl);
        assertEquals(Collections.singletonList("Subject : DBMS|Computer-III"), rows(list));
        opensServedPdf(home, list, R.id.ivstdsylrow);
    }

    @Test
    public void classTimetableOpensItsPdf() throws Exception {
        Home home = login("amit", "pw");
        ListView list = waitForRows(open(home, R.id.nav_classtt), R.id.lvstdextt);
        // Nothing is seeded here, so this row and its PDF come from data already on the backend.
        assertEquals(Collections.singletonList("TE-A Timetable|Computer-III-A"), rows(list));
        opensServedPdf(home, list, R.id.ivstdsylrow);
    }

    @Test
    public void examTimetableByCategory() throws Exception {
        Home home = login("amit", "pw");
        Fragment screen = open(home, R.id.nav_ed);
        // The exam timetable list loads only after a category is picked.
        pick(screen.getView().findViewById(R.id.edtstdettcatagory), "University Exam");
        ListView list = waitForRows(screen, R.id.lvstdextt);
        assertEquals(Collections.singletonList("TE University Timetable|Computer-III"), rows(list));
        opensServedPdf(home, list, R.id.ivstdsylrow);
    }

    @Test
    public void resultsByCategoryOrNoData() throws Exception {
        Home home = login("amit", "pw");
        Fragment screen = open(home, R.id.nav_re);
        pick(screen.getView().findViewById(R.id.edtsrescatagory), "Prelim Exam");
        // No Prelim results exist yet, so the first pick ends in a toast. The second pick, after
        // the insert, reloads the list.
        waitForToast("No Data Available!");

        db("INSERT INTO results (Results_YLabel, Results_Category, Results_Dept, Results_Syear, Results_Title, Results_Filename)"
                + " VALUES ('2017-18-5-Computer-III', 'Prelim Exam', 1, 'III', 'TE Prelim Results', 'r.pdf')");
        pdf("resultspdf", "r.pdf");
        pick(screen.getView().findViewById(R.id.edtsrescatagory), "Prelim Exam");
        ListView list = waitForRows(screen, R.id.lvsreslist);
        assertEquals(Collections.singletonList("TE Prelim Results|Computer-III"), rows(list));
        opensServedPdf(home, list, R.id.ivstdsylrow);
    }

    @Test
    public void studyMaterialOfTheClassOpensItsPdf() throws Exception {
        // The two materials belong to classes 1 and 3, and only the class-1 row is expected for
        // Amit.
        db("INSERT INTO studymaterial (Material_Title, Material_Subject, Material_Class, Material_PublishBy, Material_FileName)"
                + " VALUES ('Unit 1', 'DBMS', 1, 'Asha Patil', 'u1.pdf'), ('Unit 9', 'Thermo', 3, 'Ravi', 'u9.pdf')");
        pdf("studymaterialpdf", "u1.pdf");
        Home home = login("amit", "pw");
        ListView list = waitForRows(open(home, R.id.nav_sm), R.id.lvssdlist);
        assertEquals(Collections.singletonList("Unit 1|Sub - DBMS|By - Asha Patil"), rows(list));
        opensServedPdf(home, list, R.id.ivssmpdf);
    }

    @Test
    public void parentSeesOnlyTheStudentsDepartmentFees() throws Exception {
        // Fees are posted for two departments, and the parent should see only Computer, the
        // student's department.
        post("fees_addfees.php", "Fees_ay", "2017-18", "Fees_dept", "Mechanical", "Fees_sy", "II", "Fees_amt", "40000");
        post("fees_addfees.php", "Fees_ay", "2017-18", "Fees_dept", "Computer", "Fees_sy", "III", "Fees_amt", "45000");
        Home home = login("amitsfather", "pw");
        ListView list = waitForRows(open(home, R.id.nav_parent_fees), R.id.lvallfees);
        assertEquals(Collections.singletonList("Academic Year : 2017-18\nDepartment : Computer\nStudying Year : III\nFees (Rs) : 45000"),
                rows(list));
    }

    @Test
    public void attendanceReportOfASubject() throws Exception {
        // Attendance is stored newest first, yet the report lists 2018/01/02 before 2018/01/03, so
        // rows come back in date order.
        post("subject_newsubject.php", "Sub_Class", "1", "Sub_Name", "DBMS", "Sub_Teacher", "1", "Sub_fTime", "9:0",
                "Sub_tTime", "10:0", "Sub_Weekday", "Monday");
        post("attendance_add.php", "att_tbl_name", "att_1", "att_date", "2018/01/03", "att_data", "[{\"std_id\":\"1\",\"att_status\":\"A\"}]");
        post("attendance_add.php", "att_tbl_name", "att_1", "att_date", "2018/01/02", "att_data", "[{\"std_id\":\"1\",\"att_status\":\"P\"}]");
        Home home = login("amit", "pw");
        Fragment screen = open(home, R.id.nav_ar);
        pick(screen.getView().findViewById(R.id.edtparsub), "DBMS");
        ListView list = waitForRows(screen, R.id.lvparatt);
        assertEquals(Arrays.asList("2018/01/02|P", "2018/01/03|A"), rows(list));
    }

    @Test
    public void suggestionReachesTheDepartmentsHod() throws Exception {
        // Two HODs are added, and the screen should show only the Computer one, matching the
        // student's department.
        post("hod_add.php", "Hod_Name", "Dr. Rao", "Hod_Mobno", "1", "Hod_Email", "rao@college.example", "Hod_Dept", "Mechanical");
        post("hod_add.php", "Hod_Name", "Dr. Iyer", "Hod_Mobno", "2", "Hod_Email", "iyer@college.example", "Hod_Dept", "Computer");
        Home home = login("amitsfather", "pw");
        final Fragment screen = open(home, R.id.nav_parent_tohod);
        final TextView info = (TextView) screen.getView().findViewById(R.id.tvsthinfo);
        waitUntil(() -> info.getText().length() > 0);
        assertEquals("Dr. Iyer\nComputer\niyer@college.example", info.getText().toString());

        type(screen, R.id.edtantext, "More lab hours");
        click(screen, R.id.btnansubmit);
        // A suggestion with text but no title is refused on the screen, before any request.
        assertEquals("Title Missing!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edtantitle, "Lab");
        click(screen, R.id.btnansubmit);
        waitForToast("Suggestion sent to iyer@college.example");
        // The stored suggestion carries the HOD's email and the student's name, even though it was
        // sent from the parent's login.
        assertEquals("[{\"uemail\":\"iyer@college.example\",\"title\":\"Lab\",\"stdname\":\"Amit Shah\"}]",
                db("SELECT uemail, title, stdname FROM suggestions"));
    }
}
