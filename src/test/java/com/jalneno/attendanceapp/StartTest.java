/*
 * Drives the start and account flows through the app's own activities and fragments under
 * Robolectric. Each test acts through the UI, then checks the outcome through toasts, started
 * activities, the drawer menu, saved preferences, or direct posts and queries to the backend.
 * fillSignup is shared by the two sign-up tests, and most other tests begin with login and open
 * screens from the Home drawer. Replies arrive asynchronously, so tests wait with waitUntil,
 * waitForToast or settle before asserting on anything a reply changes. Static Globals fields such
 * as UserType, TeacherId and StdName are read back after login.
 */
package com.jalneno.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalneno.attendanceapp.Globals.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, sign-up, login, the drawer menus, logout, change password, help and coming soon.
 */
public class StartTest extends AppTest {

    /**
     * Builds a fresh Signup screen and fills every field with fixed values except the mobile
     * number, which the caller picks to pass or fail the form's checks. It taps sign-up without
     * waiting, so each caller decides what to wait for.
     */
    private static Signup fillSignup(String mobile) {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        type(signup, R.id.edtsuuname, "meera");
        signup.findViewById(R.id.edtsutype).performClick();
        // Clicking the type field opens a chooser, and idling the main looper lets it appear
        // before choose picks "Student" from it.
        shadowOf(Looper.getMainLooper()).idle();
        choose("Student");
        type(signup, R.id.edtsumobile, mobile);
        type(signup, R.id.edtsucollege, "URN-77");
        type(signup, R.id.edtsuemail, "meera@mail.example");
        type(signup, R.id.edtsupassword, "secret");
        signup.findViewById(R.id.btnsusignup).performClick();
        return signup;
    }

    @Test
    public void signUpThenLoginShowsPendingUntilStudentIsAdded() throws Exception {
        // A ten-digit number passes the form's checks, so this sign-up reaches the backend.
        final Signup signup = fillSignup("9876543210");
        // The Signup screen finishes only after the reply, so the success toast and the started
        // MainActivity are checked after this wait.
        waitUntil(() -> signup.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Success"));
        started(signup, MainActivity.class);

        // The new user has no student record yet, so login shows an AlertDialog, and no
        // type-specific items are added to the drawer menu.
        Home home = loginWithoutMenu("meera", "secret");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(0, menu(home).getMenu().size());
    }

    @Test
    public void signUpChecksFieldsBeforeAnyRequest() throws Exception {
        // "98765" has only five digits, so the form refuses it with a toast and sends nothing.
        fillSignup("98765");
        assertEquals("Invalid User Mobile No!", ShadowToast.getTextOfLatestToast());
        // settle gives any request time to land, and a user count still at one shows that no new
        // row was written.
        settle();
        assertEquals("[{\"n\":1}]", db("SELECT COUNT(*) AS n FROM users"));
    }

    @Test
    public void eachUserTypeGetsItsMenu() throws Exception {
        // Each user type is recognised by one menu item that only its menu should carry.
        assertNotNull(menu(login("admin", "admin123")).getMenu().findItem(R.id.nav_admin_student));

        post("users_newuser.php", "User_Name", "asha", "User_Type", "Teacher", "User_Mob", "9111111111", "User_URN", "-",
                "User_Email", "asha@mail.example", "User_Password", "pw");
        Home teacher = login("asha", "pw");
        assertNotNull(menu(teacher).getMenu().findItem(R.id.nav_teacher_attendance));
        // The teacher's name arrives after login returns, so the test waits for it before checking
        // TeacherId.
        waitUntil(() -> "Asha Patil".equals(Globals.TeacherName));
        assertEquals("1", Globals.TeacherId);

        // The student's department and name globals are asserted right after login with no wait,
        // so they must be set by the time login returns.
        addStudentUser("Student", "amit", "U1", "Amit Shah");
        Home student = login("amit", "pw");
        assertNotNull(menu(student).getMenu().findItem(R.id.nav_nb));
        assertEquals("Computer", Globals.StdDeptName);
        assertEquals("Amit Shah", Globals.StdName);

        // The parent is linked to the same student, gets the fees item, and lacks the student's
        // notice board item.
        addStudentUser("Parent", "amitsfather", "U1", null);
        Home parent = login("amitsfather", "pw");
        assertNotNull(menu(parent).getMenu().findItem(R.id.nav_parent_fees));
        assertNull(menu(parent).getMenu().findItem(R.id.nav_nb));
    }

    @Test
    public void loginRefusesBlankFieldsAndWrongPassword() throws Exception {
        // First only the user name is filled, so the form refuses locally; then a wrong password
        // is sent, and the backend's refusal keeps the form open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtlguname, "admin");
        main.findViewById(R.id.btnlglogin).performClick();
        assertEquals("Invalid Login Details!", ShadowToast.getTextOfLatestToast());

        type(main, R.id.edtlgpassword, "wrong");
        main.findViewById(R.id.btnlglogin).performClick();
        waitForToast("Invalid Login!");
        assertTrue(!main.isFinishing());
    }

    @Test
    public void savedLoginSkipsTheFormUntilLogout() throws Exception {
        // Clearing Globals.UserType before relaunching shows that "Admin" is restored from the
        // saved login, not left over in the static field.
        login("admin", "admin123");
        Globals.UserType = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a saved login, MainActivity finishes at once and starts Home instead of showing the
        // form.
        assertTrue(again.isFinishing());
        Home home = started(again, Home.class);
        assertEquals("Admin", Globals.UserType);

        // Logout asks for confirmation, so the positive button is pressed and the looper idled to
        // run its handler.
        open(home, R.id.nav_lo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        started(home, MainActivity.class);
        // Logout stores "logout" under loginstatus, which is why the next MainActivity stays open
        // on the form.
        assertEquals("logout", RuntimeEnvironment.getApplication()
                .getSharedPreferences(Globals.SECURITY_PREFS, Context.MODE_PRIVATE).getString("loginstatus", ""));
        MainActivity form = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(!form.isFinishing());
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        Home home = login("admin", "admin123");
        ChangePassword screen = (ChangePassword) open(home, R.id.nav_cp);
        type(screen, R.id.edtcpop, "admin123");
        type(screen, R.id.edtcpnp, "newpass");
        type(screen, R.id.edtcpcp, "newpass");
        click(screen, R.id.btncplogin);
        waitForToast("Password changed successfully");
        // Logging in through the backend with the new password proves it was stored, not just that
        // the toast appeared.
        assertTrue(post("users_login.php", "User_Name", "admin", "User_Password", "newpass").contains("Admin"));
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongOldPassword() throws Exception {
        Home home = login("admin", "admin123");
        ChangePassword screen = (ChangePassword) open(home, R.id.nav_cp);
        type(screen, R.id.edtcpop, "admin123");
        type(screen, R.id.edtcpnp, "newpass");
        // The confirmation differs from the new password, so the screen refuses before any
        // request.
        type(screen, R.id.edtcpcp, "other");
        click(screen, R.id.btncplogin);
        assertEquals("Invalid Details!", ShadowToast.getTextOfLatestToast());

        // The new passwords now match but the old one is wrong. The backend refuses it, and the
        // "NRF" login answer for "newpass" shows the password did not change.
        type(screen, R.id.edtcpop, "nottheold");
        type(screen, R.id.edtcpcp, "newpass");
        click(screen, R.id.btncplogin);
        waitForToast("Wrong user name or old password!");
        assertEquals("NRF", post("users_login.php", "User_Name", "admin", "User_Password", "newpass"));
    }

    @Test
    public void changePasswordErrorAfterTheScreenIsRecreated() throws Exception {
        Home home = login("admin", "admin123");
        ChangePassword screen = (ChangePassword) open(home, R.id.nav_cp);
        type(screen, R.id.edtcpop, "admin123");
        type(screen, R.id.edtcpnp, "newpass");
        type(screen, R.id.edtcpcp, "newpass");
        // With the backend stopped, the request fails, and the activity is recreated while that
        // request is pending.
        stopBackend();
        screen.getView().findViewById(R.id.btncplogin).performClick();
        home.recreate();
        settle();
        // After the failure has come back, the latest dialog must not be left showing on the
        // recreated screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpAndComingSoonOpen() throws Exception {
        addStudentUser("Student", "amit", "U1", "Amit Shah");
        Home home = login("amit", "pw");
        // Help opens HelpSection, while the nav_ef item opens a fragment whose only text is
        // "Coming Soon".
        assertTrue(open(home, R.id.nav_hs) instanceof HelpSection);
        assertEquals("Coming Soon", texts(open(home, R.id.nav_ef).getView()));
    }
}
