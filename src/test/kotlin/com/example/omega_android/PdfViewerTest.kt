/*
 * Robolectric tests for PdfViewerFragment, opened from the chapters guide icon, an announcement
 * row and assignment rows. They check that each page renders as a bitmap of the page size times
 * screen density, and that a downloaded file is kept in filesDir and reused with the backend
 * stopped. They also check that an expired link gets one refresh before an error, that the options
 * spinner switches between question and answer, that locked or missing documents show the empty
 * view, and that a two-finger pinch scales the list. The private helpers navigate, wait for the
 * first page's bitmap, and build the touch events.
 */
package com.example.omega_android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.home.chapters.ChaptersFragment
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import com.example.omega_android.screens.pdfViewer.PdfViewerViewAdapter
import com.example.omega_android.shared.views.CustomActionBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class PdfViewerTest {
    /**
     * Format for a file's refresh address; savedFile builds the kept file's name from it by
     * replacing every slash with an underscore.
     */
    private val refresh = "https://backend.example/api/mobile/v1/files/%s/refresh-url"

    @Test
    fun `a course guide shows every page and is kept for the next open`() {
        val activity = App.signIn() as BottomNavigationActivity
        val viewer = openGuide(activity)
        val view = viewer.pdfViewerFragmentView

        assertEquals("Guide", view.toolbar.titleTextView.text.toString())
        assertEquals(View.GONE, view.headerView.visibility)
        // Two pages, each drawn at scale 1.
        assertEquals(2, waitForPages(viewer))
        for (page in 0 until 2) assertPageDrawn(viewer, page, 1f)
        // The file is kept under a name built from its refresh address.
        val saved = savedFile(activity, "algebra-guide.pdf")
        assertTrue(saved.exists())

        // Next open, with the backend down: the kept file is shown, nothing is downloaded (App.launch() restarts it).
        Backend.stop()
        activity.onBackPressed()
        Ui.waitScreen<ChaptersFragment>(activity)
        // Reopened from the chapters screen with the backend stopped, the guide can only come from
        // the kept file.
        val again = clickGuideIcon(activity)
        assertEquals(2, waitForPages(again))
        assertPageDrawn(again, 0, 1f)
    }

    @Test
    fun `an expired link is refreshed once, then downloaded again`() {
        val activity = App.signIn() as BottomNavigationActivity
        Backend.setUrlLifetimeSeconds(0)
        val menu = (App.shown(activity) as HomeFragment).homeFragmentView.toolbar.menu
        // Waits for menu item 1 to exist before invoking it.
        App.waitFor { menu.findItem(1) != null }
        menu.performIdentifierAction(1, 0) // the bell: announcements

        // The refreshed link is expired as well: one refresh only, then an error.
        var viewer = openRow(activity, "Winter break schedule")
        // The refresh also gives an expired link, so the viewer shows an error toast and sets no
        // adapter.
        App.waitFor { App.lastToast() == "Something went wrong" }
        assertNull(viewer.pdfViewerFragmentView.recyclerView.adapter)

        // With a one-hour lifetime the second open downloads the file and renders its one page.
        Backend.setUrlLifetimeSeconds(3600)
        activity.onBackPressed()
        viewer = openRow(activity, "Winter break schedule")
        assertEquals("Winter Break Schedule", viewer.pdfViewerFragmentView.toolbar.titleTextView.text.toString())
        assertEquals(1, waitForPages(viewer))
        assertPageDrawn(viewer, 0, 1f)
    }

    @Test
    fun `question and answer switch file and title, a locked answer is not downloaded`() {
        val activity = App.signIn() as BottomNavigationActivity
        // Item 3 of the bottom bar opens the screen that lists the rows used below.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = 3

        var viewer = openRow(activity, "Lab report: free fall")
        val view = viewer.pdfViewerFragmentView
        // Assignment documents show the header with the spinner, unlike the guide.
        assertEquals(View.VISIBLE, view.headerView.visibility)
        assertEquals("Lab Report", view.toolbar.titleTextView.text.toString())
        waitForPages(viewer)
        // Position 1 is the answer; its file is downloaded and the title changes.
        select(viewer, 1)
        App.waitFor { savedFile(activity, "assign-lab-report-a.pdf").exists() && pageBitmapReady(viewer) }
        assertEquals("Lab Report Answers", view.toolbar.titleTextView.text.toString())
        assertPageDrawn(viewer, 0, 1f)
        // Position 0 brings back the question's title.
        select(viewer, 0)
        assertEquals("Lab Report", view.toolbar.titleTextView.text.toString())

        activity.onBackPressed()
        viewer = openRow(activity, "Worksheet 5: linear equations")
        waitForPages(viewer)
        // This worksheet's answer is locked, so the empty view shows, the list hides and no file
        // is saved.
        select(viewer, 1)
        val empty = viewer.pdfViewerFragmentView.emptyResultView
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("You can't view this document", empty.subheadingTextView.text.toString())
        assertEquals(View.GONE, viewer.pdfViewerFragmentView.recyclerView.visibility)
        assertFalse(savedFile(activity, "assign-worksheet-5-a.pdf").exists())
    }

    @Test
    fun `a document without a URL shows Document Not Available`() {
        val activity = App.signIn() as BottomNavigationActivity
        Ui.row(Ui.home(activity).homeFragmentView.enrolledCoursesSectionView.recyclerView, 2).performClick() // Organic Chemistry: Silver, no guide
        Ui.waitScreen<ChaptersFragment>(activity)
        val viewer = clickGuideIcon(activity)

        val empty = viewer.pdfViewerFragmentView.emptyResultView
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("Document Not Available", empty.headingTextView.text.toString())
        // No adapter is set when the document has no URL.
        assertNull(viewer.pdfViewerFragmentView.recyclerView.adapter)
    }

    @Test
    fun `a pinch zooms the pages`() {
        val activity = App.signIn() as BottomNavigationActivity
        val viewer = openGuide(activity)
        waitForPages(viewer)
        val list = viewer.pdfViewerFragmentView.recyclerView

        // Before the pinch the list draws with no scale.
        assertFalse(drawn(list).contains("scaled"))
        pinch(list, 200f, 250f, 500f)

        // mScaleFactor is read from the list itself, with a tolerance of 0.01.
        assertEquals(2f, list.mScaleFactor, 0.01f)
        App.idle()
        // After idling, the page bitmap is rendered at twice its size.
        assertPageDrawn(viewer, 0, 2f)
        assertTrue(drawn(list).contains("scaled by (2.0,2.0)")) // on screen, not only in the page's bitmap
    }

    // ---- helpers ----

    private fun savedFile(activity: Activity, name: String) =
        File(activity.filesDir, "secure_pdf_${refresh.format(name).replace("/", "_")}.pdf")

    /** Home → enrolled course Algebra Essentials → the guide icon of its chapters. */
    private fun openGuide(activity: BottomNavigationActivity): PdfViewerFragment {
        // Assumes home is the fragment shown right after sign-in.
        val home = App.shown(activity) as HomeFragment
        val courses = home.homeFragmentView.enrolledCoursesSectionView.recyclerView
        // Waits until the course's row is attached, since row only searches laid-out children.
        App.waitFor { row(courses, "Algebra Essentials") != null }
        row(courses, "Algebra Essentials")!!.performClick()
        Ui.waitScreen<ChaptersFragment>(activity)
        return clickGuideIcon(activity)
    }

    private fun clickGuideIcon(activity: BottomNavigationActivity): PdfViewerFragment {
        // The guide icon sits on the CustomActionBar of the chapters screen.
        App.find<CustomActionBar>(App.shown(activity)!!.requireView()).guideIcon.performClick()
        // The PdfViewerFragment type argument is inferred from the return type.
        return Ui.waitScreen(activity)
    }

    /** Clicks the row showing [text] in the current screen's list and returns the viewer it opens. */
    private fun openRow(activity: BottomNavigationActivity, text: String): PdfViewerFragment {
        var found: View? = null
        // Searches every RecyclerView in the shown screen for a child containing text, retrying
        // until one appears.
        App.waitFor { found = App.shown(activity)?.view?.let { root -> App.all(root).filterIsInstance<RecyclerView>().firstNotNullOfOrNull { row(it, text) } }; found != null }
        found!!.performClick()
        return Ui.waitScreen(activity)
    }

    private fun select(viewer: PdfViewerFragment, position: Int) {
        // The spinner tells its listener on its next layout (Robolectric's one-argument setSelection would tell it twice).
        viewer.pdfViewerFragmentView.optionsSpinner.setSelection(position, false)
        // Idling lets the listener's work run before the caller checks the title or the views.
        App.idle()
    }

    private fun waitForPages(viewer: PdfViewerFragment): Int {
        // Returns the page count once the first page has a bitmap.
        App.waitFor { pageBitmapReady(viewer) }
        return viewer.pdfViewerFragmentView.recyclerView.adapter!!.itemCount
    }

    private fun pageBitmapReady(viewer: PdfViewerFragment): Boolean {
        val list = viewer.pdfViewerFragmentView.recyclerView
        // Ready once the adapter is set, the list is shown, and the first page's holder has a
        // drawable.
        return list.adapter != null && list.isShown &&
            (list.findViewHolderForAdapterPosition(0) as? PdfViewerViewAdapter.PdfPageViewHolder)?.imageView?.drawable != null
    }

    /** Page [page] is a bitmap the size of the page (points) × density × [scale], with the page drawn on it. */
    private fun assertPageDrawn(viewer: PdfViewerFragment, page: Int, scale: Float) {
        val list = viewer.pdfViewerFragmentView.recyclerView
        // The scroll and the wait are needed because a later page may not be bound yet.
        list.scrollToPosition(page)
        App.waitFor { list.findViewHolderForAdapterPosition(page) != null }
        val holder = list.findViewHolderForAdapterPosition(page) as PdfViewerViewAdapter.PdfPageViewHolder
        val bitmap = (holder.imageView.drawable as BitmapDrawable).bitmap
        // density is densityDpi over 160. At 160 dpi and scale 2, a page of 595 by 842 points
        // becomes a 1190 by 1684 px bitmap.
        val density = list.resources.displayMetrics.densityDpi / 160f
        assertEquals((595 * scale * density).toInt(), bitmap.width)
        assertEquals((842 * scale * density).toInt(), bitmap.height)
        // Any pixel that is not white means something was drawn on the page.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        assertTrue("page $page is blank", pixels.any { it != Color.WHITE })
    }

    /** What drawing [view] on a canvas does (Robolectric's record of the canvas). */
    private fun drawn(view: View): String =
        Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)).also { view.draw(it) }.let { shadowOf(it).description }

    /** Two fingers put down [start] px apart side by side about (40, 40), then moved through [spans], then lifted. */
    private fun pinch(view: View, start: Float, vararg spans: Float) {
        // Every event shares the down time, and time++ gives each later event a later timestamp.
        val down = SystemClock.uptimeMillis()
        var time = down
        // The two pointers sit at x = 40 minus and plus half the span, all at y 40. A span of 200
        // puts them at -60 and 140.
        fun event(action: Int, count: Int, span: Float) = MotionEvent.obtain(down, time++, action, count,
            Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(count) { MotionEvent.PointerCoords().apply { x = 40f + (if (it == 0) -span else span) / 2; y = 40f; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // The sequence is one finger down, the second finger down, moves through each span, the
        // second finger up, then up. The lifting events keep the last span.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, start))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 2, start))
        for (span in spans) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, span))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 2, spans.last()))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, spans.last()))
    }

    /**
     * Only attached children are searched, so a row that is off screen gives null.
     */
    private fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { App.texts(it).contains(text) }
}
