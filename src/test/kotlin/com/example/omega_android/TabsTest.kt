/*
 * Robolectric tests of the tab shell: the Diary, Assignments and announcement screens, the PDF
 * viewer they open, behaviour across rotation, and the separate back stack each tab keeps. TabsKit
 * holds the helpers. It switches tabs through the bottom navigation, lets a frame pass so lists
 * get laid out, reads row views and their texts, reaches the viewer's model, and picks a calendar
 * day through the calendar's own listener. The tests sign in, change tab or open the bell, then
 * wait on list state and compare row texts with the expected entries.
 */
package com.example.omega_android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CalendarView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.screens.announcement.AnnouncementFragment
import com.example.omega_android.screens.announcement.AnnouncementFragmentView
import com.example.omega_android.screens.assignments.AssignmentFragment
import com.example.omega_android.screens.assignments.AssignmentFragmentView
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.diary.DiaryFragment
import com.example.omega_android.screens.diary.DiaryFragmentView
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.shared.views.DiaryCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** Small helpers for the shell's tabs and the lists they show (shared with NotificationTest). */
internal object TabsKit {
    /** Taps bottom navigation item [id] (1 Home, 2 Diary, 3 Assignments). */
    fun tab(activity: Activity, id: Int) {
        (activity as BottomNavigationActivity).mainActivityView.bottomNavigationView.selectedItemId = id
        // Idling after the selection lets the tab's fragment transaction run before callers look
        // for its screen.
        App.idle()
    }

    /** Lets a frame pass (and [ms] of clock), so that views are laid out and posted work runs. */
    fun frame(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The row views of [list], laid out. */
    fun rows(list: RecyclerView): List<View> {
        // Rows exist only after the list has been laid out, so a frame is passed first. Every
        // adapter position must then have a holder, or the !! throws.
        frame()
        return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * A hidden list counts as having no rows, so a wait on rowTexts also waits for the list to be
     * shown.
     */
    fun rowTexts(list: RecyclerView): List<List<String>> = if (list.isShown) rows(list).map { App.texts(it) } else emptyList()

    /**
     * Waits for the viewer screen and returns its pdfViewModel, which the !! requires to be set.
     */
    fun pdf(activity: Activity) = Ui.waitScreen<PdfViewerFragment>(activity).pdfViewModel!!

    /** Picks a day on the diary's calendar as a tap on it does: the calendar's date-change listener (month from 0). */
    fun pick(calendar: CalendarView, year: Int, month: Int, day: Int) {
        // Reads CalendarView's private mDelegate through reflection. The listener the diary set is
        // stored there, not on the calendar itself.
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)!!
        // Fields are searched from the delegate's class up through its superclasses, because the
        // listener field may be declared on a parent. The first field of the listener type is the
        // one used.
        val field = generateSequence<Class<*>>(delegate.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .first { it.type == CalendarView.OnDateChangeListener::class.java }.apply { isAccessible = true }
        (field.get(delegate) as CalendarView.OnDateChangeListener).onSelectedDayChange(calendar, year, month, day)
        // Idling lets the diary's request for the picked day start and post its results.
        App.idle()
    }

    /**
     * Formats today in the diary keys' day-month-year form, using the English locale so the text
     * does not depend on the device locale.
     */
    fun today(): String = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())

    /** The diary entries the stand-in holds for the student per day, as (subject, content, has a file). */
    val diaries = mapOf(
        "18-12-2026" to listOf(
            listOf("Mathematics", "Solve exercises 1 to 10 on page 42."),
            listOf("Physics", "Bring your lab coat tomorrow.")
        ),
        "17-12-2026" to listOf(listOf("Chemistry", "Read the chapter on alkanes."))
    )
}

/**
 * Each test signs in as the default user and works from the shell it lands on.
 */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    /**
     * The diary fragment's root view is the DiaryFragmentView itself, hence the cast.
     */
    private fun diaryView(activity: Activity) = Ui.waitScreen<DiaryFragment>(activity).requireView() as DiaryFragmentView

    @Test
    fun `diary shows today's entries, another day's on a tap, opens an attachment and is empty on a day with none`() {
        val activity = App.signIn()
        TabsKit.tab(activity, 2)
        val view = diaryView(activity)
        // Today may have no entries in the map. In that case the empty-result view must show
        // instead of rows.
        val expectedToday = TabsKit.diaries[TabsKit.today()] ?: emptyList()
        App.waitFor { view.loadingView.visibility != View.VISIBLE && TabsKit.rowTexts(view.diaryRecyclerView) == expectedToday }
        assertEquals(expectedToday.isEmpty(), view.emptyResultView.isShown)

        // The month counts from 0, so 11 is the twelfth month. The picked day has no entries, so
        // the empty view shows and the list is hidden.
        TabsKit.pick(view.calendarView, 2026, 11, 16)
        App.waitFor { view.emptyResultView.isShown }
        assertFalse(view.diaryRecyclerView.isShown)

        TabsKit.pick(view.calendarView, 2026, 11, 18)
        // The picked day is the one with two entries in diaries, compared row by row with their
        // texts.
        App.waitFor { TabsKit.rowTexts(view.diaryRecyclerView) == TabsKit.diaries["18-12-2026"] }
        // the entry's text ends before the chevron of its attachment
        val math = TabsKit.rows(view.diaryRecyclerView)[0] as DiaryCard
        val text = App.find<TextView>(math) { it.text.startsWith("Solve exercises") }
        // After layout, the text's right edge must not pass the left edge of the attachment
        // chevron.
        assertTrue("${text.right} > ${math.rightArrow.left}", text.right <= math.rightArrow.left)
        TabsKit.rows(view.diaryRecyclerView)[1].performClick() // Physics: no attachment, no reaction
        App.idle()
        // A row without an attachment leaves the diary screen shown.
        assertTrue(App.shown(activity) is DiaryFragment)
        TabsKit.rows(view.diaryRecyclerView)[0].performClick()
        // The attached row opens the viewer in single-file mode, with the attachment's name and a
        // URL checked only up to its query.
        val pdf = TabsKit.pdf(activity)
        assertTrue(pdf.justPdf)
        assertEquals("Math Homework.pdf", pdf.questionFileName)
        assertTrue(pdf.questionUrl!!.startsWith("https://backend.example/files/diary-math-homework.pdf?"))
    }

    @Test
    fun `assignments lists subject, due date and title and opens question and answer`() {
        val activity = App.signIn()
        TabsKit.tab(activity, 3)
        val view = Ui.waitScreen<AssignmentFragment>(activity).requireView() as AssignmentFragmentView
        // The list shows only after the answer arrives, so its texts are read after that.
        App.waitFor { view.assignmentsRecyclerView.isShown }
        assertEquals(
            listOf(
                listOf("Mathematics", "20-12-2026", "Worksheet 5: linear equations"),
                listOf("Physics", "10-12-2026", "Lab report: free fall")
            ),
            TabsKit.rowTexts(view.assignmentsRecyclerView)
        )

        TabsKit.rows(view.assignmentsRecyclerView)[0].performClick()
        // An assignment opens the viewer with both question and answer files. The first
        // assignment's answer is still locked, while the second's is unlocked.
        val locked = TabsKit.pdf(activity)
        assertFalse(locked.justPdf)
        assertEquals("Worksheet 5.pdf", locked.questionFileName)
        assertEquals("Worksheet 5 Answers.pdf", locked.answerFileName)
        assertTrue(locked.answerUrl!!.startsWith("https://backend.example/files/assign-worksheet-5-a.pdf?"))
        assertFalse(locked.answerUnlocked)

        // Back from the viewer restores the assignments screen. Its view is awaited again, because
        // the old one may have been replaced.
        activity.onBackPressed()
        val again = Ui.waitScreen<AssignmentFragment>(activity).requireView() as AssignmentFragmentView
        App.waitFor { again.assignmentsRecyclerView.isShown }
        TabsKit.rows(again.assignmentsRecyclerView)[1].performClick()
        val open = TabsKit.pdf(activity)
        assertEquals("Lab Report Answers.pdf", open.answerFileName)
        assertTrue(open.answerUnlocked)
    }

    @Test
    fun `the bell lists the announcements, opens an attached file and says when there is none`() {
        val activity = App.signIn()
        val home = Ui.waitScreen<HomeFragment>(activity)
        // Toolbar item 1 is the bell, and it appears only after the menu is inflated.
        App.waitFor { home.homeFragmentView.toolbar.menu.findItem(1) != null }
        home.homeFragmentView.toolbar.menu.performIdentifierAction(1, 0)
        val view = Ui.waitScreen<AnnouncementFragment>(activity).requireView() as AnnouncementFragmentView
        App.waitFor { view.announcementsRecyclerView.isShown && view.loadingView.visibility != View.VISIBLE }
        assertEquals(
            listOf(listOf("15-12-2026", "Winter break schedule"), listOf("12-12-2026", "Exam week starts on January 5")),
            TabsKit.rowTexts(view.announcementsRecyclerView)
        )

        // The second announcement has no file, so a toast appears and the screen stays.
        TabsKit.rows(view.announcementsRecyclerView)[1].performClick()
        assertEquals("No attached file", App.lastToast())
        assertTrue(App.shown(activity) is AnnouncementFragment)

        TabsKit.rows(view.announcementsRecyclerView)[0].performClick()
        val viewer = Ui.waitScreen<PdfViewerFragment>(activity)
        val pdf = viewer.pdfViewModel!!
        assertTrue(pdf.justPdf)
        assertEquals("Winter Break Schedule.pdf", pdf.questionFileName)

        // closed screens leave nothing observing their results
        activity.onBackPressed()
        val list = Ui.waitScreen<AnnouncementFragment>(activity)
        // Popping the viewer must leave nothing observing its results, and popping the list must
        // do the same for it.
        assertEquals(emptyList<String>(), App.observed(viewer))
        activity.onBackPressed()
        Ui.waitScreen<HomeFragment>(activity)
        assertEquals(emptyList<String>(), App.observed(list))
    }

    @Test
    fun `after a rotation the shown screen stays on its tab and a pull on the announcements still shows its result`() {
        var activity = App.signIn()
        TabsKit.tab(activity, 3)
        val assignments = Ui.waitScreen<AssignmentFragment>(activity).requireView() as AssignmentFragmentView
        App.waitFor { assignments.assignmentsRecyclerView.isShown }
        TabsKit.rows(assignments.assignmentsRecyclerView)[0].performClick()
        Ui.waitScreen<PdfViewerFragment>(activity)

        // recreate returns the new activity. The open viewer and the Assignments tab selection
        // must both survive it.
        activity = App.recreate(activity)
        assertTrue(App.shown(activity) is PdfViewerFragment)
        assertEquals(3, (activity as BottomNavigationActivity).mainActivityView.bottomNavigationView.selectedItemId)

        TabsKit.tab(activity, 1)
        val home = Ui.waitScreen<HomeFragment>(activity)
        App.waitFor { home.homeFragmentView.toolbar.menu.findItem(1) != null }
        home.homeFragmentView.toolbar.menu.performIdentifierAction(1, 0)
        // Waits until the announcements answer has filled response, so the pull check starts from
        // a loaded list.
        App.waitFor { (App.shown(activity) as? AnnouncementFragment)?.response?.isNotEmpty() == true }
        // Ui.pullAfterRotation checks, on the rebuilt activity, that a pull on the announcements
        // still shows its result.
        Ui.pullAfterRotation(activity)
    }

    @Test
    fun `each tab keeps its own stack and back on a pushed screen returns to the one before`() {
        val activity = App.signIn()
        val home = Ui.waitScreen<HomeFragment>(activity)
        App.waitFor { home.homeFragmentView.toolbar.menu.findItem(1) != null }
        home.homeFragmentView.toolbar.menu.performIdentifierAction(1, 0)
        val announcements = Ui.waitScreen<AnnouncementFragment>(activity)

        TabsKit.tab(activity, 3)
        val assignments = Ui.waitScreen<AssignmentFragment>(activity).requireView() as AssignmentFragmentView
        App.waitFor { assignments.assignmentsRecyclerView.isShown }
        TabsKit.rows(assignments.assignmentsRecyclerView)[0].performClick()
        val question = Ui.waitScreen<PdfViewerFragment>(activity)

        TabsKit.tab(activity, 1)
        // Returning to a tab brings back the very fragment instance it showed before, not a new
        // one.
        assertSame(announcements, Ui.waitScreen<AnnouncementFragment>(activity))
        TabsKit.tab(activity, 3)
        assertSame(question, Ui.waitScreen<PdfViewerFragment>(activity))

        // Back pops only within the current tab: Assignments returns to its list, while Home's
        // stack still holds the announcements.
        activity.onBackPressed()
        Ui.waitScreen<AssignmentFragment>(activity)
        TabsKit.tab(activity, 1)
        assertSame(announcements, Ui.waitScreen<AnnouncementFragment>(activity))
        activity.onBackPressed()
        Ui.waitScreen<HomeFragment>(activity)
        // The last back on Home leaves the Home tab selected.
        assertEquals(1, (activity as BottomNavigationActivity).mainActivityView.bottomNavigationView.selectedItemId)
    }
}
