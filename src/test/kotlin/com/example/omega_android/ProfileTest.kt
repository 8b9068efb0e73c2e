/*
 * Robolectric tests of the profile, change-password, grade-sheet and first-run screens, all run
 * inside the signed-in tab shell and checked against the user state kept by Backend. AccountSteps
 * holds the shared steps: sign in, open the profile from the Home toolbar, open the grade sheet,
 * read its laid-out rows and capture the implicit intent that a footer starts. Each test signs in
 * first. Answers arrive asynchronously, so the tests wait on view or Backend state with
 * App.waitFor instead of asserting at once. After every test, settle waits until
 * RequestCacheManager's mutex is free, so that a request still running cannot write into the next
 * test's request cache.
 */
package com.example.omega_android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.diary.DiaryFragment
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.screens.login.LoginActivityView
import com.example.omega_android.screens.profile.ChangePasswordFragment
import com.example.omega_android.screens.profile.ChangePasswordView
import com.example.omega_android.screens.profile.ProfileFragment
import com.example.omega_android.screens.profile.grades.GradeFragment
import com.example.omega_android.screens.profile.grades.GradeItemView
import com.example.omega_android.screens.subsequentProfileUpdate.SubsequentProfileUpdateFragment
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/** Steps of the account and profile jobs, shared by AccountTest and ProfileTest. */
internal object AccountSteps {
    /**
     * settle reads RequestCacheManager's private field named mutex through reflection. The lookup
     * runs once, when AccountSteps is first used, so renaming that field makes every test that
     * touches AccountSteps fail while the object initializes.
     */
    private val cacheLock = RequestCacheManager::class.java.getDeclaredField("mutex").apply { isAccessible = true }

    /** Lets the requests still running finish, so that none stores its answer in the next test's request cache. */
    fun settle() = App.waitFor { !(cacheLock.get(RequestCacheManager.shared) as Mutex).isLocked }

    /**
     * Defaults to the student account. The cast throws ClassCastException if App.signIn ends on
     * any other activity. The newbie account also lands on this shell, with its first-run fragment
     * shown inside it.
     */
    fun signIn(user: String = "student", password: String = "Student123"): BottomNavigationActivity =
        App.signIn(user, password) as BottomNavigationActivity

    /** Home toolbar → "Profile"; returns the ProfileFragment once the stand-in's profile fills it. */
    fun openProfile(home: BottomNavigationActivity): ProfileFragment {
        // Menu item 2 exists only once HomeFragment has a view and an inflated toolbar menu. The
        // safe calls let the wait retry while the fragment is still being built, instead of
        // throwing.
        App.waitFor { (App.shown(home) as? HomeFragment)?.homeFragmentView?.toolbar?.menu?.findItem(2) != null }
        (App.shown(home) as HomeFragment).homeFragmentView.toolbar.menu.performIdentifierAction(2, 0)
        // A non-empty first name shows that the profile request has answered. Returning earlier
        // would let callers read empty fields.
        return Ui.waitScreen(home) { it.profileFragmentView.firstNameEditText.text?.isNotEmpty() == true }
    }

    /** Taps the grade card until its GradeFragment sheet shows (the grades arrive first); returns the sheet. */
    fun openGrades(owner: Fragment, card: View): GradeFragment {
        // Each try clicks the card and idles the main looper. Clicks made before the grades have
        // loaded add no sheet, so the loop repeats until a fragment tagged GradeSheetFragment
        // exists.
        App.waitFor { card.performClick(); App.idle(); owner.childFragmentManager.findFragmentByTag("GradeSheetFragment") != null }
        return owner.childFragmentManager.findFragmentByTag("GradeSheetFragment") as GradeFragment
    }

    /** The rows of the grade sheet, laid out. */
    fun gradeRows(sheet: GradeFragment): List<GradeItemView> {
        val list = App.find<RecyclerView>(sheet.requireView())
        // A RecyclerView creates view holders only during layout. The list is measured at exactly
        // 1080 px wide and at most 2000 px high, then laid out at its measured height. Without
        // this, findViewHolderForAdapterPosition returns null and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // Every adapter position must have a holder after that layout, so all rows have to fit
        // within the 2000 px limit.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as GradeItemView }
    }

    /**
     * Matches the row label exactly and throws NoSuchElementException when no row carries [name].
     * With duplicate labels, the first row wins.
     */
    fun row(sheet: GradeFragment, name: String) = gradeRows(sheet).first { it.gradeTextView.text == name }

    /** Clicks [footer] and returns the implicit intent it started. */
    fun footerIntent(footer: View): Intent {
        // Clearing App.implicit first makes the !! throw when the click starts no implicit intent,
        // instead of returning one left over from an earlier click.
        App.implicit = null
        footer.performClick()
        App.next()
        return App.implicit!!
    }

    /**
     * A new SharedPreferencesManager over the activity, used to read the grade that was stored
     * locally after a change.
     */
    fun prefs(activity: Activity) = SharedPreferencesManager(activity)
}

/**
 * Journeys through the profile area. Each test signs in afresh and relies on the settle run after
 * it.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Runs after each test, whether it passes or fails.
     */
    @After
    fun settle() = AccountSteps.settle()

    @Test
    fun `J9 the profile shows the stand-in's profile, the stored username and grade`() {
        val profile = AccountSteps.openProfile(AccountSteps.signIn())
        val view = profile.profileFragmentView

        // The username shown is the sign-in name, and the other fields come from the profile
        // answer. An empty middle name stays an empty string.
        assertEquals(listOf("student", "Sami", "", "Haddad", "71234567", "student@example.com"),
            listOf(view.usernameEditText, view.firstNameEditText, view.middleNameEditText, view.lastNameEditText,
                view.phoneEditText, view.emailEditText).map { it.text.toString() })
        assertEquals(false, view.usernameEditText.isEnabled)
        assertEquals("Grade 12", view.gradeItemView.gradeTextView.text.toString())
        // The footer container starts an ACTION_VIEW intent whose data is the site address checked
        // below.
        val site = AccountSteps.footerIntent(view.footerContainer)
        assertEquals(Intent.ACTION_VIEW to "https://studio.example", site.action to site.dataString)
    }

    @Test
    fun `J10 Save checks the fields, then sends them and shows the answer`() {
        val home = AccountSteps.signIn()
        val view = AccountSteps.openProfile(home).profileFragmentView

        // An address without @ fails the email check before any request is made. The panel shows,
        // the field carries the error, and Backend records no headers for the PATCH.
        view.emailEditText.setText("sami.example.com")
        view.saveProfile.performClick()
        App.idle()
        assertEquals(View.VISIBLE, view.emailValidationView.visibility)
        assertEquals("Invalid Email", view.emailEditText.error)
        assertNull(Backend.lastHeaders("PATCH /api/mobile/v1/profile/info"))

        view.middleNameEditText.setText("Kamal")
        view.phoneEditText.setText("03123456")
        view.emailEditText.setText("sami@school.example")
        view.saveProfile.performClick()
        // The test waits first on Backend's stored email and then on the loading view hiding. Both
        // the form that was sent and the refreshed fields are therefore final before the asserts.
        App.waitFor { Backend.userState("student")!!["email"].asString == "sami@school.example" }
        App.waitFor { view.loadingView.visibility != View.VISIBLE }
        // The unchanged first and last names are sent along with the edited fields, and the form
        // adds a country code beside the typed number.
        assertEquals(mapOf("firstName" to "Sami", "middleName" to "Kamal", "lastName" to "Haddad", "mobileNumber" to "03123456",
            "mobileCountryCode" to "961", "email" to "sami@school.example"), Backend.lastForm("PATCH /api/mobile/v1/profile/info"))
        assertEquals("sami@school.example", view.emailEditText.text.toString())

        // A later read (the profile opened again) returns what was saved.
        App.find<ImageButton>(view.toolbar).performClick()
        // Idling after the toolbar button click lets the screen change finish before openProfile
        // looks for Home's menu again.
        App.idle()
        val again = AccountSteps.openProfile(home).profileFragmentView
        assertEquals(listOf("Kamal", "03123456", "sami@school.example"),
            listOf(again.middleNameEditText, again.phoneEditText, again.emailEditText).map { it.text.toString() })
    }

    @Test
    fun `J11 change password checks the old one and then takes the new one`() {
        val home = AccountSteps.signIn()
        AccountSteps.openProfile(home).profileFragmentView.changePassword.performClick()
        // ChangePasswordFragment is pushed in the same activity, so Ui.waitScreen finds it there.
        val fragment = Ui.waitScreen<ChangePasswordFragment>(home)
        val view = App.find<ChangePasswordView>(fragment.requireView())

        // The new and confirm entries match and meet the password rules. The only failure left is
        // the server rejecting the old password, which is shown as a toast.
        view.oldPasswordEditText.setText("Wrong1234")
        view.newPasswordEditText.setText("Better2026")
        view.confirmPasswordEditText.setText("Better2026")
        view.changePasswordButton.performClick()
        App.waitFor { App.lastToast() == "Current password is incorrect" }

        // Only the old password is changed here. The new entries are still in their fields from
        // the failed try.
        view.oldPasswordEditText.setText("Student123")
        view.changePasswordButton.performClick()
        App.waitFor { App.lastToast() == "Password changed successfully" }
        // Back to the profile, log out: on the login screen only the new password logs in.
        home.onBackPressed()
        Ui.waitScreen<ProfileFragment>(home).profileFragmentView.logoutTextView.performClick()
        // Logging out starts the login activity, and App.awaitNext waits for it.
        val login = App.awaitNext()
        val form = App.content<LoginActivityView>(login)
        // On the same form, the old password must give null from App.logIn together with the
        // invalid-credentials message, and the new password must reach the tab shell.
        assertNull(App.logIn(form, "student", "Student123", "Invalid username or password"))
        assertTrue(App.logIn(form, "student", "Better2026") is BottomNavigationActivity)
    }

    @Test
    fun `J12 the grade sheet marks the stored grade and a tap changes it`() {
        val home = AccountSteps.signIn()
        val profile = AccountSteps.openProfile(home)
        // The sheet is a child of ProfileFragment, opened from the profile's grade card.
        val sheet = AccountSteps.openGrades(profile, profile.gradeItemView)

        // Robolectric's drawable shadow records the resource id each drawable was created from.
        // Filtering on the check-circle id keeps exactly the rows marked as chosen.
        val checked = AccountSteps.gradeRows(sheet).filter { shadowOf(it.leadingImage.drawable).createdFromResId == R.drawable.baseline_check_circle_24 }
        assertEquals(listOf("Grade 12"), checked.map { it.gradeTextView.text.toString() })
        // the list sits below the sheet's title and subtitle
        val sheetView = sheet.requireView()
        // Measuring the whole sheet at exactly 1080 by 1920 gives every child a position. Only
        // then can the list's top be compared with the subtitle's bottom.
        sheetView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        sheetView.layout(0, 0, 1080, 1920)
        val subtitle = App.find<TextView>(sheetView) { it.text == "Selecting a grade will update app's data" }
        assertTrue(App.find<RecyclerView>(sheetView).top >= subtitle.bottom)

        // Tapping another grade sends the change. Afterwards the new grade must appear in
        // Backend's state, in preferences and on the profile card.
        AccountSteps.row(sheet, "Grade 11").performClick()
        App.waitFor { App.lastToast() == "Grade updated successfully" }
        assertFalse(sheet.isAdded)
        // App.observed returns what still observes the closed sheet's results. An empty list means
        // nothing was left attached.
        assertEquals(emptyList<String>(), App.observed(sheet))
        assertEquals("g11", Backend.userState("student")!!["gradeId"].asString)
        assertEquals("g11" to "Grade 11", AccountSteps.prefs(home).getString("gradeId") to AccountSteps.prefs(home).getString("gradeName"))
        assertEquals("Grade 11", profile.gradeItemView.gradeTextView.text.toString())
        // back on Home, the catalogue is that of grade 11
        App.find<ImageButton>(profile.profileFragmentView.toolbar).performClick()
        // Home may not have its view yet when it is shown again. The wait skips it until it does,
        // then until the explore-courses list has rows and its first row's texts include the
        // subject expected for the new grade.
        App.waitFor {
            (App.shown(home) as? HomeFragment)?.takeIf { it.view != null }?.homeFragmentView?.exploreCoursesSectionView?.recyclerView
                ?.let { (it.adapter?.itemCount ?: 0) > 0 && App.texts(Ui.row(it, 0)).contains("Biology") } == true
        }
        // The profile, left for Home, must also leave nothing observing.
        assertEquals(emptyList<String>(), App.observed(profile))
    }

    @Test
    fun `a profile rebuilt by a rotation still shows a save and logs out`() {
        // home is a var because App.recreate returns the rebuilt activity. Later steps must use
        // that instance, not the destroyed one.
        var home: Activity = AccountSteps.signIn()
        AccountSteps.openProfile(home as BottomNavigationActivity)
        home = App.recreate(home)
        val view = Ui.waitScreen<ProfileFragment>(home).profileFragmentView

        view.saveProfile.performClick()
        // Saving the loaded, unchanged fields passes the checks. The wait needs both the heading
        // text and the loading view hidden again, showing that the rebuilt fragment both started
        // and ended the update.
        App.waitFor { view.loadingView.headingTextView.text == "Updating profile..." && view.loadingView.visibility != View.VISIBLE }
        view.logoutTextView.performClick()
        // Logout still starts LoginActivity from the rebuilt fragment.
        assertTrue(App.awaitNext() is LoginActivity)
    }

    @Test
    fun `the first-run screen rebuilt by a rotation still shows a save`() {
        var home: Activity = AccountSteps.signIn("newbie", "Newbie123")
        // The newbie account opens on the first-run fragment instead of the tabs. Waiting for its
        // loaded first name makes the rotation happen after the profile has arrived.
        App.waitFor { (App.shown(home) as SubsequentProfileUpdateFragment).subsequentProfileUpdateView.firstNameEditText.text.toString() == "Nadia" }
        home = App.recreate(home)
        val view = Ui.waitScreen<SubsequentProfileUpdateFragment>(home).subsequentProfileUpdateView

        view.saveProfile.performClick()
        // This screen's heading differs in case from the profile screen's, so each test checks its
        // own text.
        App.waitFor { view.loadingView.headingTextView.text == "Updating Profile..." && view.loadingView.visibility != View.VISIBLE }
    }

    @Test
    fun `J13 a user without a grade must choose one before the tabs open`() {
        val home = AccountSteps.signIn("newbie", "Newbie123")
        val first = App.shown(home) as SubsequentProfileUpdateFragment
        // For a user without a grade, sign-in shows the first-run fragment together with an alert.
        // The alert is the latest dialog Robolectric recorded.
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        assertTrue(App.texts(alert.window!!.decorView).contains("Please choose a grade before proceeding."))
        alert.dismiss()

        // Selecting the Diary tab while no grade is chosen leaves the first-run fragment shown.
        home.mainActivityView.bottomNavigationView.selectedItemId = 2
        App.idle()
        assertTrue(App.shown(home) is SubsequentProfileUpdateFragment)
        val site = AccountSteps.footerIntent(first.subsequentProfileUpdateView.footerContainer)
        assertEquals(Intent.ACTION_VIEW to "https://studio.example", site.action to site.dataString)

        App.waitFor { first.subsequentProfileUpdateView.firstNameEditText.text.toString() == "Nadia" }
        val username = first.subsequentProfileUpdateView.usernameEditText
        // Unlike the profile, the first-run form shows the username field, filled with the sign-in
        // name.
        assertTrue(username.isShown)
        assertEquals("newbie", username.text.toString())
        // Picking a grade on the first-run sheet unlocks the tabs. The shell moves to Home, and
        // only afterwards does the Diary tab open.
        AccountSteps.row(AccountSteps.openGrades(first, first.gradeItemView), "Grade 10").performClick()
        App.waitFor { App.shown(home) is HomeFragment }
        assertEquals(emptyList<String>(), App.observed(first))
        assertEquals("g10", Backend.userState("newbie")!!["gradeId"].asString)
        home.mainActivityView.bottomNavigationView.selectedItemId = 2
        App.idle()
        assertTrue(App.shown(home) is DiaryFragment)
    }
}
