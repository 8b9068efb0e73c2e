/*
 * Robolectric tests for what a tapped push notification opens. The launcher activity is started
 * with type, id and filters extras, and the tests check the screen reached, the highlighted row
 * and when the highlight ends. Other tests cover sending the push token to the backend once
 * notifications are allowed, routing when signed out or when the filters are missing or
 * unreadable, and DateConversion.formatDate. Highlights are checked by comparing row background
 * colours with R.color.highlight_color before and after TabsKit.frame(3000).
 */
package com.example.omega_android

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.CalendarView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.screens.announcement.AnnouncementFragment
import com.example.omega_android.screens.announcement.AnnouncementFragmentView
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.diary.DiaryFragment
import com.example.omega_android.screens.diary.DiaryFragmentView
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.login.LoginActivity
import com.example.omega_android.screens.main.MainActivity
import com.example.omega_android.shared.views.AnnouncementCard
import com.example.omega_android.shared.views.DiaryCard
import com.example.omega_android.utils.DateConversion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * This is a getter, so each use reads the application of the current Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The launcher activity started with a push notification's data, as a tap on it delivers them. */
    private fun tap(type: String, id: String?, filters: String?): Activity =
        App.follow(Intent(app, MainActivity::class.java).putExtra("type", type).putExtra("id", id).putExtra("filters", filters))

    /**
     * The background colour a highlighted row is expected to have.
     */
    private fun highlight(context: Context) = ContextCompat.getColor(context, R.color.highlight_color)

    /** The rows of [list] once they are loaded, with a frame for the posted highlight to run. */
    private fun loaded(list: RecyclerView): List<View> {
        // Waits until the list is on screen with at least one item before TabsKit.rows collects
        // the row views.
        App.waitFor { list.isShown && (list.adapter?.itemCount ?: 0) > 0 }
        return TabsKit.rows(list)
    }

    /**
     * Formats the CalendarView's selected date in the same dd-MM-yyyy form the notification
     * filters use, so the two compare as text.
     */
    private fun day(calendar: CalendarView) = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date(calendar.date))

    @Test
    fun `an announcement notification opens the announcements with that one highlighted for 3 s, above home`() {
        App.signIn()
        // The notification names the second announcement, so rows[1] must carry the highlight
        // while rows[0] gives the plain colour.
        val activity = tap("ANNOUNCEMENT", "an2", null)

        val view = Ui.waitScreen<AnnouncementFragment>(activity).requireView() as AnnouncementFragmentView
        val rows = loaded(view.announcementsRecyclerView).map { it as AnnouncementCard }
        assertEquals(listOf("12-12-2026", "Exam week starts on January 5"), App.texts(rows[1]))
        assertEquals(highlight(activity), rows[1].getBackgroundColor())
        val plain = rows[0].getBackgroundColor()
        assertTrue(plain != highlight(activity))
        // After TabsKit.frame(3000) the highlighted row is back to the plain colour.
        TabsKit.frame(3000)
        assertEquals(plain, rows[1].getBackgroundColor())

        // Back leads to home, so the announcements screen was opened on top of home.
        activity.onBackPressed()
        Ui.waitScreen<HomeFragment>(activity)
    }

    @Test
    fun `a diary notification opens the diary on its date with that entry highlighted`() {
        App.signIn()
        // The filters extra is JSON carrying the date the diary opens on; a raw string keeps its
        // quotes unescaped.
        val activity = tap("DIARY", "d2", """{"date":"18-12-2026"}""")

        val view = Ui.waitScreen<DiaryFragment>(activity).requireView() as DiaryFragmentView
        val rows = loaded(view.diaryRecyclerView).map { it as DiaryCard }
        // The rows must be exactly that date's entries, in order.
        assertEquals(TabsKit.diaries["18-12-2026"], rows.map { App.texts(it) })
        assertEquals("18-12-2026", day(view.calendarView))
        assertEquals(highlight(activity), rows[1].getBackgroundColor())
        assertTrue(rows[0].getBackgroundColor() != highlight(activity))
        TabsKit.frame(3000)
        assertEquals(rows[0].getBackgroundColor(), rows[1].getBackgroundColor())
        // the bar marks Diary, so a tap on Home goes home
        val bar = (activity as BottomNavigationActivity).mainActivityView.bottomNavigationView
        assertEquals(2, bar.selectedItemId)
        bar.selectedItemId = 1
        Ui.waitScreen<HomeFragment>(activity)
    }

    @Test
    fun `a diary notification's screen rebuilt by a rotation after its highlight loads today's entries`() {
        App.signIn()
        var activity = tap("DIARY", "d3", """{"date":"17-12-2026"}""")
        val first = Ui.waitScreen<DiaryFragment>(activity).requireView() as DiaryFragmentView
        assertEquals(TabsKit.diaries["17-12-2026"], loaded(first.diaryRecyclerView).map { App.texts(it) })
        TabsKit.frame(3000) // the highlight ends and the notification's date is used up

        activity = App.recreate(activity)
        val view = Ui.waitScreen<DiaryFragment>(activity).requireView() as DiaryFragmentView
        // The rebuilt screen no longer uses the notification's date. A date with no entries in
        // TabsKit.diaries is expected to show an empty list.
        val today = TabsKit.diaries[TabsKit.today()] ?: emptyList()
        App.waitFor { view.loadingView.visibility != View.VISIBLE && TabsKit.rowTexts(view.diaryRecyclerView) == today }
    }

    @Test
    fun `granting notifications sends the push token to the backend for the user`() {
        val activity = App.signIn() as BottomNavigationActivity
        // Sign-in is expected to ask for exactly one permission, and the backend holds no token
        // for the user yet.
        assertEquals(POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertTrue(Backend.userState("student").get("mobileToken").isJsonNull)

        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // The grant is made in the shadow application and the result callback is then called by
        // hand, standing in for the user's answer.
        activity.onRequestPermissionsResult(1, arrayOf(POST_NOTIFICATIONS), intArrayOf(PERMISSION_GRANTED))
        App.waitFor { !Backend.userState("student").get("mobileToken").isJsonNull }

        // The token kept in the messaging preferences is the one the backend must now hold.
        val token = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).getString("token", null)!!
        assertEquals(token, Backend.userState("student").get("mobileToken").asString)
        assertEquals("ANDROID", Backend.userState("student").get("mobileAgent").asString)

        // the permission stays granted: after a logout the next user's sign-in sends the token without asking
        AccountSteps.openProfile(activity).profileFragmentView.logoutTextView.performClick()
        val login = App.awaitNext()
        App.logIn(App.content(login), "newbie", "Newbie123")
        // The new user's state may lack mobileToken or hold JSON null; both count as not sent yet.
        App.waitFor { Backend.userState("newbie").get("mobileToken")?.takeUnless { it.isJsonNull }?.asString == token }
    }

    @Test
    fun `routing by type - signed out goes to login, a diary without usable filters stays at the diary root`() {
        // Launched without signing in, so the tap below lands on LoginActivity.
        App.launch()
        assertTrue(tap("DIARY", "d1", """{"date":"18-12-2026"}""") is LoginActivity)

        App.signIn()
        // With null filters the diary opens at its root, with no arguments and showing today's
        // entries.
        val bare = tap("DIARY", "d1", null)
        val root = Ui.waitScreen<DiaryFragment>(bare)
        assertNull(root.arguments)
        val view = root.requireView() as DiaryFragmentView
        val today = TabsKit.diaries[TabsKit.today()] ?: emptyList()
        App.waitFor { view.loadingView.visibility != View.VISIBLE && TabsKit.rowTexts(view.diaryRecyclerView) == today }
    }

    @Test
    fun `a diary date filter that does not parse requests nothing, and a tap on a day still loads it`() {
        App.signIn()
        val activity = tap("DIARY", "d3", """{"date":"soon"}""")

        val diary = Ui.waitScreen<DiaryFragment>(activity)
        repeat(50) { App.idle(); Thread.sleep(20) } // a second: time for a request to be answered
        // response stays null, so the unreadable date led to no request.
        assertNull(diary.response)
        val view = diary.requireView() as DiaryFragmentView
        // A day picked on the calendar still loads that day's entries.
        TabsKit.pick(view.calendarView, 2026, 11, 17)
        App.waitFor { TabsKit.rowTexts(view.diaryRecyclerView) == TabsKit.diaries["17-12-2026"] }
    }

    @Test
    fun `date conversion reads the server's timestamps and gives empty text for none or bad input`() {
        // A timestamp with a null input pattern still formats. Null input, and input in another
        // shape, both give empty text.
        assertEquals("20-12-2026", DateConversion.formatDate("2026-12-20T09:30:00.000Z", null, "dd-MM-yyyy"))
        assertEquals("15-12-2026", DateConversion.formatDate("2026-12-15T08:00:00.000Z", "yyyy-MM-dd", "dd-MM-yyyy"))
        assertEquals("", DateConversion.formatDate(null, null, "dd-MM-yyyy"))
        assertEquals("", DateConversion.formatDate("20-12-2026", null, "dd-MM-yyyy"))
    }
}
