/*
 * Robolectric tests that drive the signed-in home screen against the stub Backend. They cover the
 * banner carousel, the enrolled and catalogue lists, failure and recovery while the backend is
 * stopped, image loading through the disk cache, and requesting a catalogue course in a plan from
 * its bottom sheet. Each test starts with App.signIn, reaches the shown screen through Ui.home or
 * Ui.waitScreen, and reads rows through Ui.row, which lays a list out so its view holders exist.
 * The internal Ui object holds these steps for the other test classes as well. Tests that stop the
 * backend or shorten URL lifetimes start it again or restore the lifetime before the steps that
 * need it.
 */
package com.example.omega_android

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.managers.imageLoader.DiskCache
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.home.ItemImageCarousel
import com.example.omega_android.screens.home.chapters.ChaptersFragment
import com.example.omega_android.screens.home.chapters.ChaptersFragmentView
import com.example.omega_android.screens.home.home_bottom_sheet.HomeBottomSheetFragment
import com.example.omega_android.screens.home.home_bottom_sheet.HomeBottomSheetView
import com.example.omega_android.screens.home.home_recycler_views.EnrolledCourseItemView
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.models.BaseResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun `home shows the banners, the enrolled courses and the catalogue by subject`() {
        val activity = App.signIn()
        val home = Ui.home(activity)
        val view = home.homeFragmentView

        // A visible swipe layout means the content is shown and not the refresh view that the
        // second test brings up.
        assertEquals(View.VISIBLE, view.swipeRefreshLayout.visibility)
        assertEquals(2, view.imageRecyclerView.adapter!!.itemCount)
        assertEquals(2, view.dotsContainer.childCount)
        assertEquals(View.VISIBLE, view.dotsContainer.visibility)
        val enrolled = view.enrolledCoursesSectionView.recyclerView
        // containsAll ignores order and any other texts, so row 0 only has to show the course
        // name, its teacher line, a count and its plan badge somewhere in its views.
        assertTrue(App.texts(Ui.row(enrolled, 0)).containsAll(listOf("Algebra Essentials", "By Rana Haddad", "42", "Gold Plan")))
        assertEquals("Bronze Plan", (Ui.row(enrolled, 1) as EnrolledCourseItemView).badgeTextView.text.toString())
        // Each adapter position is read through Ui.row, which scrolls to it, so the whole enrolled
        // order is checked and not only the rows already on screen.
        assertEquals(listOf("Algebra Essentials", "Mechanics", "Organic Chemistry"),
            (0 until enrolled.adapter!!.itemCount).map { (Ui.row(enrolled, it) as EnrolledCourseItemView).courseNameTextView.text.toString() })
        val sections = view.exploreCoursesSectionView.recyclerView
        assertEquals(2, sections.adapter!!.itemCount) // grade 12's subjects with a course that isn't granted
        val math = Ui.row(sections, 0)
        assertTrue(App.texts(math).contains("Mathematics"))
        // The subject row nests its own RecyclerView of courses, which App.find is used to reach
        // from the row's view tree.
        val mathCourses = App.find<RecyclerView>(math)
        assertEquals(2, mathCourses.adapter!!.itemCount)
        // An unrequested course offers Enroll, while the seeded request shows Requested in its
        // place.
        assertTrue(App.texts(Ui.row(mathCourses, 0)).containsAll(listOf("Calculus I", "By Omar Khalil", "Enroll")))
        assertTrue(App.texts(Ui.row(mathCourses, 1)).containsAll(listOf("Geometry Basics", "Requested"))) // the seed's request
    }

    @Test
    fun `home shows its refresh view while the backend is down and its data once it is back`() {
        val activity = App.signIn()
        val home = Ui.home(activity)
        val view = home.homeFragmentView
        // The cache is cleared and the backend stopped before the click, so the retry is expected
        // to end as BaseResponse.Error.
        RequestCacheManager.shared.clear()
        Backend.stop()

        view.refreshContentView.refreshButton.performClick()
        // Waiting on the view model's result and not on the views lets the assertions below check
        // how the fragment reacted to that error.
        App.waitFor { home.viewModel.homeResult.value is BaseResponse.Error }

        assertEquals(View.VISIBLE, view.refreshContentView.visibility)
        assertEquals(View.GONE, view.swipeRefreshLayout.visibility)
        assertEquals("Content failed to load", view.refreshContentView.subheadingTextView.text.toString())
        // The error shows in two places: in the refresh view's subheading, and as a toast read
        // through App.lastToast.
        assertEquals("An unexpected error occurred. Please try again.", App.lastToast())
        // once the backend is back, a pull loads home again
        Backend.start()
        // Ui.pullToRefresh calls the layout's listener directly, so no gesture is simulated but
        // the same reload runs.
        Ui.pullToRefresh(view.swipeRefreshLayout)
        App.waitFor { home.viewModel.homeResult.value is BaseResponse.Success }
        assertEquals(View.GONE, view.refreshContentView.visibility)
        assertEquals(View.VISIBLE, view.swipeRefreshLayout.visibility)
        // Three enrolled rows again, the count the first test lists by name.
        assertEquals(3, view.enrolledCoursesSectionView.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun `images load from the backend, stay on disk, and an expired URL is refreshed and loaded`() {
        val activity = App.signIn()
        val home = Ui.home(activity)
        val banner = Ui.row(home.homeFragmentView.imageRecyclerView, 0) as ItemImageCarousel
        App.waitFor { Ui.bitmapWidth(banner.imageView) == 128 } // the banner (the placeholder is 64 wide)
        // The disk copy is looked up under the banner's refreshUrl, the same kind of key the
        // chapter thumbnail check below uses.
        val bannerName = home.response.banners[0].image!!.refreshUrl!!
        App.waitFor { DiskCache.getInstance(activity).loadBitmap(bannerName)?.width == 128 } // saved off the main thread

        // the chapters arrive with URLs that have already expired; the refresh gives a working one
        Backend.setUrlLifetimeSeconds(0)
        Ui.row(home.homeFragmentView.enrolledCoursesSectionView.recyclerView, 0).performClick()
        // stepUntil stops right after the task that gives the chapters list its adapter, before
        // later tasks run, so the thumbnail's placeholder can still be seen.
        Ui.stepUntil { (Ui.current(activity) as? ChaptersFragment)?.view?.let { (it as ChaptersFragmentView).chaptersRecyclerView.adapter } != null }
        // The lifetime goes back up only after the chapters have arrived, so their URLs stay
        // expired while any refresh made from now gets a working one.
        Backend.setUrlLifetimeSeconds(3600)
        val chapters = Ui.current(activity).requireView() as ChaptersFragmentView
        // The thumbnail is picked out by a tag mentioning its file name, which sets it apart from
        // the row's other image views.
        val thumbnail = App.find<ImageView>(Ui.row(chapters.chaptersRecyclerView, 0)) { it.tag?.toString()?.contains("chapter-linear") == true }
        assertEquals(R.drawable.img_placeholder, shadowOf(thumbnail.drawable).createdFromResId) // until it loads
        // The disk key is the file's refresh-url address, the same form as the banner key above.
        val name = "https://backend.example/api/mobile/v1/files/chapter-linear.png/refresh-url"
        App.waitFor { DiskCache.getInstance(activity).loadBitmap(name) != null }
        // A createdFromResId of -1 means the bitmap drawable was not made from a resource, so the
        // thumbnail now holds the loaded image and not the placeholder.
        App.waitFor { (thumbnail.drawable as? BitmapDrawable)?.let { shadowOf(it).createdFromResId == -1 } == true }
    }

    @Test
    fun `an image whose download failed is downloaded on its next load`() {
        val activity = App.signIn()
        val home = Ui.home(activity)
        // This loader has its own ResourceViewModel, so its outcome shows on
        // resources.resourceResult and not on home's view model.
        val resources = ResourceViewModel(activity.application)
        val loader = ImageLoader(activity, home.viewLifecycleOwner, resources)
        // This is the first course of the first subject. Its thumbnail gives both the file path
        // and the refresh address that keys its disk copy.
        val course = home.response.subjects!![0].courses[0].thumbnail!!
        App.waitFor { DiskCache.getInstance(activity).loadBitmap(course.refreshUrl!!) != null } // home has it
        repeat(50) { App.idle(); Thread.sleep(20) } // and has done with its images
        val dropDiskCopies = { activity.cacheDir.listFiles()!!.forEach { it.delete() } } // so this loader finds none
        dropDiskCopies()
        Backend.stop()
        // With no disk copy and the backend stopped, this load is expected to end as an error on
        // resourceResult.
        loader.loadImage(course.fullPath!!, course.refreshUrl!!, ImageView(activity))
        App.waitFor { resources.resourceResult.value is BaseResponse.Error }

        Backend.start()
        // The files are dropped again, so nothing written since the first attempt can answer the
        // second load, and it has to download.
        dropDiskCopies()
        val second = ImageView(activity)
        loader.loadImage(course.fullPath!!, course.refreshUrl!!, second)
        App.waitFor { (second.drawable as? BitmapDrawable)?.let { shadowOf(it).createdFromResId == -1 } == true } // not the placeholder
    }

    @Test
    fun `a catalogue course is requested in a plan and home then shows the request`() {
        val activity = App.signIn()
        val home = Ui.home(activity)
        val sheet = Ui.openCatalogueCourse(home, 0, 0) // Calculus I
        assertEquals("Calculus I", sheet.courseNameTextView.text.toString())

        // Choosing a plan first asks for confirmation; the request is only sent once the dialog's
        // positive button is pressed.
        sheet.silverSection.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to enroll in the Silver plan?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        App.waitFor { App.lastToast() == "Course enrolled successfully" }

        // After the request only the chosen section says Requested, the other plans' titles turn
        // grayish, and bronze loses its click listener.
        assertTrue(App.texts(sheet.silverSection).contains("Requested"))
        assertFalse(App.texts(sheet.goldSection).contains("Requested"))
        val gray = activity.getColor(R.color.grayish)
        assertEquals(gray, App.find<TextView>(sheet.goldSection) { it.text.startsWith("Gold") }.currentTextColor)
        assertEquals(gray, App.find<TextView>(sheet.bronzeSection) { it.text.startsWith("Bronze") }.currentTextColor)
        assertFalse(sheet.bronzeSection.hasOnClickListeners())
        // home is fetched again and shows the request; the requested course offers no plan any more
        App.waitFor { home.response.subjects!![0].courses[0].enrollmentType.name == "SILVER" }
        // A freshly opened sheet for the same course shows the request, and none of its plans can
        // be clicked.
        val again = Ui.openCatalogueCourse(home, 0, 0)
        assertTrue(App.texts(again.silverSection).contains("Requested"))
        assertFalse(again.goldSection.hasOnClickListeners())
        assertFalse(again.bronzeSection.hasOnClickListeners())
        val mathCourses = App.find<RecyclerView>(Ui.row(home.homeFragmentView.exploreCoursesSectionView.recyclerView, 0))
        assertTrue(App.texts(Ui.row(mathCourses, 0)).contains("Requested"))
        // The first sheet is still in the child fragment manager. Once dismissed and idled,
        // App.observed is expected to report nothing for it.
        val closed = home.childFragmentManager.fragments.filterIsInstance<HomeBottomSheetFragment>().first()
        closed.dismiss()
        App.idle()
        assertEquals(emptyList<String>(), App.observed(closed))
        // a request is not an enrollment: the course is not among the enrolled ones and opens its preview chapter only
        assertEquals(3, home.homeFragmentView.enrolledCoursesSectionView.recyclerView.adapter!!.itemCount)
        // For a requested course, Evaluate opens the chapters screen with its single preview
        // chapter.
        again.evaluateTextView.performClick()
        val chapters = Ui.waitScreen<ChaptersFragment>(activity) { (it.requireView() as ChaptersFragmentView).chaptersRecyclerView.adapter != null }
        val list = (chapters.requireView() as ChaptersFragmentView).chaptersRecyclerView
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(App.texts(Ui.row(list, 0)).contains("Limits"))
    }

    @Test
    fun `a course sheet open during a rotation is shown again and still requests a plan`() {
        // This is a var because App.recreate returns the rebuilt activity, which the rest of the
        // test must use.
        var activity = App.signIn()
        Ui.openCatalogueCourse(Ui.home(activity), 0, 0) // Calculus I
        activity = App.recreate(activity)
        val home = Ui.home(activity)
        // single fails if the rotation left no sheet or more than one, so the sheet is restored
        // exactly once.
        val sheet = home.childFragmentManager.fragments.filterIsInstance<HomeBottomSheetFragment>().single()
        assertEquals("Calculus I", sheet.course!!.title)

        (sheet.requireView() as HomeBottomSheetView).goldSection.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The Gold request goes through the restored sheet and its confirmation dialog just as it
        // would on a first open.
        App.waitFor { App.lastToast() == "Course enrolled successfully" }
        App.waitFor { home.response.subjects!![0].courses[0].enrollmentType.name == "GOLD" } // home is fetched again
    }

    @Test
    fun `evaluating a catalogue course without chapters shows no access`() {
        val activity = App.signIn()
        val sheet = Ui.openCatalogueCourse(Ui.home(activity), 0, 1) // Geometry Basics, requested in the seed

        sheet.evaluateTextView.performClick()
        val chapters = Ui.waitScreen<ChaptersFragment>(activity) { (it.requireView() as ChaptersFragmentView).chaptersRecyclerView.adapter != null }

        // The chapters screen opens as not enrolled and shows the empty view instead of the list.
        assertFalse(chapters.isEnrolled)
        assertEquals("Geometry Basics", chapters.course!!.title)
        val view = chapters.requireView() as ChaptersFragmentView
        assertEquals("No Access to this Resource", view.emptyResultView.headingTextView.text.toString())
        assertEquals(View.VISIBLE, view.emptyResultView.visibility)
        assertEquals(View.GONE, view.chaptersRecyclerView.visibility)
    }
}

/** Small steps shared by HomeTest and CourseTest. */
internal object Ui {
    /**
     * The !! makes a missing shown fragment fail here, not later in the caller.
     */
    fun current(activity: Activity): Fragment = App.shown(activity)!!

    /** The home screen once its data is shown. */
    fun home(activity: Activity): HomeFragment {
        // Waits for three things: the view exists, the view model holds a Success, and the
        // enrolled list has its adapter. Callers can then read rows straight away.
        App.waitFor {
            (current(activity) as? HomeFragment)?.let {
                it.view != null && it.viewModel.homeResult.value is BaseResponse.Success &&
                    it.homeFragmentView.enrolledCoursesSectionView.recyclerView.adapter != null
            } == true
        }
        return current(activity) as HomeFragment
    }

    /**
     * reified lets the as? T check work at runtime, and crossinline lets ready be called inside
     * the waitFor lambda. The default accepts any T whose view exists.
     */
    inline fun <reified T : Fragment> waitScreen(activity: Activity, crossinline ready: (T) -> Boolean = { true }): T {
        App.waitFor { (current(activity) as? T)?.let { it.view != null && ready(it) } == true }
        return current(activity) as T
    }

    /** Row [i] of a list, laid out (scrolled to) as the user would see it. */
    fun row(list: RecyclerView, i: Int): View {
        // The list is scrolled, measured and laid out at an exact 1080 by 1920 because no window
        // lays it out in the test. This binds the row so findViewHolderForAdapterPosition finds
        // it, and !! fails if it is still unbound.
        list.scrollToPosition(i)
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Null while the image holds no drawable or one that is not a BitmapDrawable.
     */
    fun bitmapWidth(image: ImageView): Int? = (image.drawable as? BitmapDrawable)?.bitmap?.width

    /** What a pull on the list does: the layout's refresh listener runs. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading that field
        // by reflection lets onRefresh run without a touch gesture, but this breaks if the library
        // renames it.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Rotates [activity], then pulls the rebuilt screen's list with the backend down; its error shows. */
    fun pullAfterRotation(activity: Activity): Activity {
        // Passing Fragment to waitScreen accepts whatever fragment the rebuilt activity shows,
        // once its view exists.
        val again = App.recreate(activity)
        val layout = App.find<SwipeRefreshLayout>(waitScreen<Fragment>(again).requireView())
        // The cache is cleared and toasts are reset before the backend stops, so the awaited toast
        // comes from this pull and not an earlier one.
        RequestCacheManager.shared.clear()
        ShadowToast.reset()
        Backend.stop()
        pullToRefresh(layout)
        App.waitFor { App.lastToast() == "An unexpected error occurred. Please try again." }
        // The backend is started again before returning, so the caller's next steps can reach it.
        Backend.start()
        return again
    }

    /** Runs the main looper one task at a time until [done], so nothing after that moment has run yet. */
    fun stepUntil(done: () -> Boolean) {
        // The shadow looper is driven directly, one task at a time, so done is checked between any
        // two tasks.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Fails with timed out after 10 seconds. While the looper is idle it sleeps 5 ms so
            // background work can post more tasks.
            check(System.currentTimeMillis() < end) { "timed out" }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
    }

    /** Taps catalogue course [course] of subject [subject] and returns the bottom sheet it opens. */
    fun openCatalogueCourse(home: HomeFragment, subject: Int, course: Int): HomeBottomSheetView {
        // Row subject of the catalogue holds a nested course list, and row course of that list is
        // tapped.
        val courses = App.find<RecyclerView>(row(home.homeFragmentView.exploreCoursesSectionView.recyclerView, subject))
        // Fragments present before the tap are excluded, so a sheet from an earlier open is never
        // returned.
        val before = home.childFragmentManager.fragments.toSet()
        row(courses, course).performClick()
        var sheet: HomeBottomSheetFragment? = null
        App.waitFor {
            // A sheet counts only once its view exists and its dialog is showing; lastOrNull takes
            // the newest such sheet.
            sheet = home.childFragmentManager.fragments.filterIsInstance<HomeBottomSheetFragment>()
                .lastOrNull { it !in before && it.view != null && it.dialog?.isShowing == true }
            sheet != null
        }
        // Checks that the sheet holds the course at those indexes of home's response.
        assertEquals(home.response.subjects!![subject].courses[course].id, sheet!!.course!!.id)
        return sheet!!.requireView() as HomeBottomSheetView
    }
}
