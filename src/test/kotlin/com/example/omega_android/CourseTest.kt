/*
 * Runs the course screens after App.signIn: enrolled courses on home, their chapters, lessons with
 * an HTML page and a video, lesson attachments, exercises, FAQ and past exams, most of them ending
 * in the PDF viewer. The private helpers chain openCourse, openChapter and openLesson; each taps a
 * list row and waits through Ui.waitScreen until the next fragment's list or page is filled. pdf
 * reads the PdfViewModel that the shown PdfViewerFragment got as its argument, so the checks
 * compare what the screen was asked to open. Several tests take the current fragment, go back, and
 * require App.observed to report no LiveData still observed in the view models it had created.
 */
package com.example.omega_android

import android.app.Activity
import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import java.util.Calendar
import com.example.omega_android.screens.exams.ExamFragment
import com.example.omega_android.screens.exams.ExamFragmentView
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.home.chapters.ChaptersFragment
import com.example.omega_android.screens.home.chapters.ChaptersFragmentView
import com.example.omega_android.screens.home.exercises.ExerciseFragment
import com.example.omega_android.screens.home.exercises.ExercisesFragmentView
import com.example.omega_android.screens.home.faq.FaqFragment
import com.example.omega_android.screens.home.faq.FaqFragmentView
import com.example.omega_android.screens.home.fullscreen.FullscreenVideoActivity
import com.example.omega_android.screens.home.fullscreen.FullscreenVideoView
import com.example.omega_android.screens.home.htmlPreview.HtmlPreviewFragment
import com.example.omega_android.screens.home.htmlPreview.HtmlPreviewFragmentView
import com.example.omega_android.screens.home.htmlPreview.PdfDetailsBottomSheetFragment
import com.example.omega_android.screens.home.subChapters.SubChapterFragmentView
import com.example.omega_android.screens.home.subChapters.SubChaptersFragment
import com.example.omega_android.screens.pdfViewer.PdfViewModel
import com.example.omega_android.screens.pdfViewer.PdfViewerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/**
 * Robolectric runs each test in an Android environment inside this JVM, with the main looper
 * advanced only through App.idle.
 */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    /**
     * The prefix of the refresh URLs that the PdfViewModel values below are compared with.
     */
    private val files = "https://backend.example/api/mobile/v1/files"

    @Test
    fun `an enrolled course shows its chapters, with guide and book on silver and gold`() {
        val activity = App.signIn()
        // The course in row 1 is expected to show the exam icon but neither the guide nor the book
        // icon.
        val mechanics = openCourse(activity, 1) // Bronze
        assertEquals(View.VISIBLE, mechanics.customActionBar.examIcon.visibility)
        assertEquals(View.GONE, mechanics.customActionBar.guideIcon.visibility)
        assertEquals(View.GONE, mechanics.customActionBar.bookIcon.visibility)
        // the chapters draw under a clear status bar, again after the app went to the background and back
        App.controller(activity).pause().stop().restart().start().resume()
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        // The fragment is taken before going back, since afterwards Ui.current refers to the
        // screen below it.
        val closed = Ui.current(activity)
        back(activity)
        // App.observed looks only at view models whose Lazy field has been initialized, so an
        // empty list means none of the fragment's created view models still has an observer.
        assertEquals(emptyList<String>(), App.observed(closed))

        // Row 0 is expected to show the guide and book icons that row 1 hides.
        val algebra = openCourse(activity, 0) // Gold
        assertTrue((Ui.current(activity) as ChaptersFragment).isEnrolled)
        assertEquals("Algebra Essentials", algebra.customActionBar.titleTextView.text.toString())
        assertTrue(App.texts(Ui.row(algebra.chaptersRecyclerView, 0)).contains("Linear Equations"))
        assertTrue(App.texts(Ui.row(algebra.chaptersRecyclerView, 1)).contains("Quadratic Equations"))
        assertEquals(View.VISIBLE, algebra.customActionBar.examIcon.visibility)
        algebra.customActionBar.guideIcon.performClick()
        val guide = pdf(activity)
        // One list comparison checks five values in one go: a guide opens as a single PDF, with no
        // answer URL and the answer locked.
        assertEquals(listOf(true, "Guide", "$files/algebra-guide.pdf/refresh-url", null, false),
            listOf(guide.justPdf, guide.questionFileName, guide.questionRefreshUrl, guide.answerUrl, guide.answerUnlocked))
        // Only the prefix is compared, because the rest of the issued URL is not fixed by the
        // test.
        assertTrue(guide.questionUrl!!.startsWith("https://backend.example/files/algebra-guide.pdf?expires="))
        back(activity)
        (Ui.waitScreen<ChaptersFragment>(activity).requireView() as ChaptersFragmentView).customActionBar.bookIcon.performClick()
        // The inner assertion checks the file name before the refresh URL is compared.
        assertEquals("$files/algebra-book.pdf/refresh-url", pdf(activity).let { assertEquals("Book", it.questionFileName); it.questionRefreshUrl })
    }

    @Test
    fun `past exams are listed by year and open with the answer locked where it is`() {
        val activity = App.signIn()
        openCourse(activity, 0).customActionBar.examIcon.performClick()
        val view = examList(activity)
        // The spinner starts on the device clock's current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR).toString(), view.yearSpinner.selectedItem.toString())

        select(view, "2026")
        // The list reloads asynchronously, so the test waits for the two exams of the chosen year.
        App.waitFor { view.examsRecyclerView.adapter!!.itemCount == 2 }
        assertTrue(App.texts(Ui.row(view.examsRecyclerView, 0)).containsAll(listOf("Algebra Final Exam", "2026")))
        assertTrue(App.texts(Ui.row(view.examsRecyclerView, 1)).contains("Algebra Midterm Exam"))
        Ui.row(view.examsRecyclerView, 0).performClick()
        val exam = pdf(activity)
        // An exam opens with both a question and an answer file, and its answer is locked.
        assertEquals(listOf(false, "Algebra Final 2026.pdf", "Algebra Final 2026 Answers.pdf", false),
            listOf(exam.justPdf, exam.questionFileName, exam.answerFileName, exam.answerUnlocked))
        assertTrue(exam.answerUrl!!.contains("/files/exam-algebra-2026-final-a.pdf?"))

        // the year chosen is still shown when the list comes back from an opened exam
        back(activity)
        // After back the exam list is a new view, so examList fetches it again instead of reusing
        // view.
        val again = examList(activity)
        select(again, "2025")
        // The loading view must have gone and the first row must show the second year picked, so
        // the old rows of the earlier year do not satisfy the wait.
        App.waitFor { again.loadingView.visibility != View.VISIBLE && App.texts(Ui.row(again.examsRecyclerView, 0)).contains("2025") }
        Ui.row(again.examsRecyclerView, 0).performClick()
        pdf(activity)
        back(activity)
        val rebuilt = examList(activity)
        // The rebuilt spinner tells its listener of its selection only when it is laid out, so it
        // is laid out before the year is read.
        layout(rebuilt.yearSpinner)
        App.waitFor { rebuilt.loadingView.visibility != View.VISIBLE }
        // The year picked before opening the exam is still selected, not the current one.
        assertEquals("2025", rebuilt.yearSpinner.selectedItem.toString())
        assertTrue(App.texts(Ui.row(rebuilt.examsRecyclerView, 0)).contains("2025"))
        val closed = Ui.current(activity)
        back(activity)
        assertEquals(emptyList<String>(), App.observed(closed))
    }

    @Test
    fun `a chapter lists its lessons and a lesson shows its page`() {
        val activity = App.signIn()
        // openChapter goes through course row 0 and its chapter row 0.
        val lessons = openChapter(activity)
        assertEquals("Linear Equations", lessons.customActionBar.titleTextView.text.toString())
        assertEquals(2, lessons.subChaptersRecyclerView.adapter!!.itemCount)
        assertTrue(App.texts(Ui.row(lessons.subChaptersRecyclerView, 0)).contains("What is an equation?"))
        assertEquals(View.VISIBLE, lessons.customActionBar.exerciseIcon.visibility)
        assertEquals(View.VISIBLE, lessons.customActionBar.faqIcon.visibility)

        // Row 1 is the lesson that has neither video nor attachments.
        val lesson = openLesson(activity, lessons, 1) // "Solving for x": no video, no attachments
        // page reads the HTML that the WebView was last given through loadDataWithBaseURL, or an
        // empty string when none was.
        assertTrue(page(lesson.webView).contains("<h1>Solving for x</h1><p>Do the same thing to both sides"))
        assertEquals(View.GONE, lesson.videoViewContainer.visibility)
        assertEquals(View.GONE, lesson.videoControlsContainer.visibility)
        // The menu item with id 1, the one the attachments test opens, stays hidden for a lesson
        // with no attachments.
        assertFalse(lesson.toolbar.menu.findItem(1).isVisible)

        val closedLesson = Ui.current(activity)
        back(activity)
        val closedLessons = Ui.current(activity)
        back(activity)
        assertEquals(emptyList<String>(), App.observed(closedLesson) + App.observed(closedLessons))
    }

    @Test
    fun `a lesson video plays, goes fullscreen and back, and plays a fresh URL after an error`() {
        val activity = App.signIn()
        val lesson = openLesson(activity, openChapter(activity), 0)
        // The shadow records the URI and listeners that the app gave the VideoView.
        val video = shadowOf(lesson.videoView)
        val url = video.videoURIString
        assertTrue(url.startsWith("https://backend.example/files/lesson-equations.mp4?expires="))
        // The test calls the prepared listener itself, so the controls act as they would on a
        // prepared video.
        video.onPreparedListener.onPrepared(MediaPlayer())
        // After one forward tap and one speed tap, the fullscreen intent is expected to carry
        // position 10000 and speed 1.5f.
        lesson.forwardButton.performClick()
        lesson.speedButton.performClick()
        App.idle()

        lesson.fullScreenButton.performClick()
        // The request for a result is kept so that its intent can be handed back to receiveResult
        // later.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(listOf(url, 10000, 1.5f), request.intent.extras!!.let {
            listOf(it.getString("VIDEO_URL"), it.getInt("LAST_PLAYBACK_POSITION"), it.getFloat("PLAYBACK_SPEED")) })
        // App.next opens the fullscreen activity that the tap started.
        val fullscreen = App.next() as FullscreenVideoActivity
        val big = App.content<FullscreenVideoView>(fullscreen)
        assertEquals(url, shadowOf(big.videoView).videoURIString)
        assertEquals("1.5x", big.speedButton.text.toString())
        // One more tap moves the speed from 1.5x to 2.0x, and the value has to stay through the
        // pause and resume.
        big.speedButton.performClick()
        App.controller(fullscreen).pause().resume() // the screen went off and on
        assertEquals("2.0x", big.speedButton.text.toString())
        big.fullScreenButton.performClick()
        assertTrue(fullscreen.isFinishing)
        // The fullscreen result is delivered to the lesson's activity by hand, together with the
        // request's intent so that it matches the request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(fullscreen).resultCode, shadowOf(fullscreen).resultIntent)
        // The lesson takes over the speed, position and playing state from the fullscreen result.
        assertEquals("2.0x", lesson.speedButton.text.toString())
        assertEquals(10000, lesson.videoView.currentPosition)
        assertTrue(lesson.videoView.isPlaying)

        // a playback error asks for a fresh URL of this lesson's video (issued now with another lifetime)
        Backend.setUrlLifetimeSeconds(7200)
        // An error with code 1 makes the lesson ask Backend again, and the wait ends once the
        // video's URI differs from the first one.
        video.onErrorListener.onError(MediaPlayer(), 1, 0)
        App.waitFor { video.videoURIString != url }
        assertTrue(video.videoURIString.startsWith("https://backend.example/files/lesson-equations.mp4?expires="))
    }

    @Test
    fun `a lesson's attachments are listed and open in the PDF viewer`() {
        val activity = App.signIn()
        val lesson = openLesson(activity, openChapter(activity), 0)
        // The menu item with id 1 is shown because this lesson has attachments.
        val clip = lesson.toolbar.menu.findItem(1)
        assertTrue(clip.isVisible)

        // performIdentifierAction returns true only when an item with that id was found and
        // handled.
        assertTrue(lesson.toolbar.menu.performIdentifierAction(1, 0))
        val preview = Ui.current(activity) as HtmlPreviewFragment
        var sheet: PdfDetailsBottomSheetFragment? = null
        // The bottom sheet is added as a child fragment asynchronously, so the test waits for one
        // that already has a view.
        App.waitFor { sheet = preview.childFragmentManager.fragments.filterIsInstance<PdfDetailsBottomSheetFragment>().firstOrNull { it.view != null }; sheet != null }
        // App.find takes the first RecyclerView in the sheet's view tree.
        val rows = App.find<androidx.recyclerview.widget.RecyclerView>(sheet!!.requireView())
        assertEquals(2, rows.adapter!!.itemCount)
        assertTrue(App.texts(Ui.row(rows, 0)).contains("Equations Summary"))
        assertTrue(App.texts(Ui.row(rows, 1)).contains("Equations Worksheet"))
        Ui.row(rows, 1).performClick()
        val attachment = pdf(activity)
        // An attachment opens as a single PDF named after its row.
        assertEquals(listOf(true, "Equations Worksheet.pdf", "$files/equations-worksheet.pdf/refresh-url"),
            listOf(attachment.justPdf, attachment.questionFileName, attachment.questionRefreshUrl))

        // back on the lesson, its rebuilt view plays the video again
        back(activity)
        val rebuilt = Ui.waitScreen<HtmlPreviewFragment>(activity).requireView() as HtmlPreviewFragmentView
        // The URI may be null before the rebuilt view sets it, and the == true comparison then
        // makes the check fail instead of throwing.
        assertTrue(shadowOf(rebuilt.videoView).videoURIString?.contains("/files/lesson-equations.mp4?") == true)
    }

    @Test
    fun `a chapter's exercises are listed and open their question and answer`() {
        val activity = App.signIn()
        openChapter(activity).customActionBar.exerciseIcon.performClick()
        // The wait ends once the exercise list has an adapter, which the screen sets when the list
        // arrives.
        val exercises = Ui.waitScreen<ExerciseFragment>(activity) { (it.requireView() as ExercisesFragmentView).exercisesRecyclerView.adapter != null }
            .requireView() as ExercisesFragmentView
        assertEquals(2, exercises.exercisesRecyclerView.adapter!!.itemCount)
        assertTrue(App.texts(Ui.row(exercises.exercisesRecyclerView, 0)).containsAll(listOf("Mathematics", "One-step equations")))
        assertTrue(App.texts(Ui.row(exercises.exercisesRecyclerView, 1)).contains("Two-step equations"))

        Ui.row(exercises.exercisesRecyclerView, 1).performClick()
        val exercise = pdf(activity)
        // Unlike an exam, an exercise opens with its answer unlocked.
        assertEquals(listOf(false, "Linear Equations Exercise 2.pdf", "$files/ex-linear-2-a.pdf/refresh-url", true),
            listOf(exercise.justPdf, exercise.questionFileName, exercise.answerRefreshUrl, exercise.answerUnlocked))
        back(activity)
        // The PDF viewer has closed, so the exercise screen is shown again and is taken before
        // leaving it.
        val closed = Ui.waitScreen<ExerciseFragment>(activity)
        back(activity)
        assertEquals(emptyList<String>(), App.observed(closed))
    }

    @Test
    fun `a chapter's FAQ shows its questions and answers`() {
        val activity = App.signIn()
        openChapter(activity).customActionBar.faqIcon.performClick()
        val faq = Ui.waitScreen<FaqFragment>(activity) { (it.requireView() as FaqFragmentView).faqsRecyclerView.adapter != null }
            .requireView() as FaqFragmentView

        assertEquals(2, faq.faqsRecyclerView.adapter!!.itemCount)
        val first = App.texts(Ui.row(faq.faqsRecyclerView, 0))
        assertTrue(first.contains("What is a variable?"))
        // The answer's exact text is not compared, only that the row shows another non-empty text.
        assertTrue(first.any { it.isNotEmpty() && it != "What is a variable?" }) // its answer
        assertTrue(App.texts(Ui.row(faq.faqsRecyclerView, 1)).contains("Can an equation have no solution?"))
        val closed = Ui.current(activity)
        back(activity)
        assertEquals(emptyList<String>(), App.observed(closed))
    }

    @Test
    fun `chapters, FAQ and a lesson rebuilt by a rotation still show what a pull brings`() {
        // activity is reassigned, since each Ui.pullAfterRotation call gives back the activity
        // instance that the test carries on with.
        var activity = App.signIn()
        openCourse(activity, 0)
        activity = Ui.pullAfterRotation(activity)
        // The chapters screen is read from the activity returned after the rotation, because the
        // old instance's views are no longer shown.
        Ui.row((Ui.current(activity).requireView() as ChaptersFragmentView).chaptersRecyclerView, 0).performClick()
        val lessons = Ui.waitScreen<SubChaptersFragment>(activity) { (it.requireView() as SubChapterFragmentView).subChaptersRecyclerView.adapter != null }
            .requireView() as SubChapterFragmentView
        lessons.customActionBar.faqIcon.performClick()
        Ui.waitScreen<FaqFragment>(activity) { (it.requireView() as FaqFragmentView).faqsRecyclerView.adapter != null }
        activity = Ui.pullAfterRotation(activity)
        back(activity)
        // Back from the FAQ, the rebuilt lessons screen is fetched again before opening lesson row
        // 1.
        openLesson(activity, Ui.waitScreen<SubChaptersFragment>(activity).requireView() as SubChapterFragmentView, 1)
        Ui.pullAfterRotation(activity)
    }

    /** Home → enrolled course [i] → its chapters, shown. */
    private fun openCourse(activity: Activity, i: Int): ChaptersFragmentView {
        // Ui.home gives the home fragment whose enrolled-courses list holds the course rows.
        Ui.row(Ui.home(activity).homeFragmentView.enrolledCoursesSectionView.recyclerView, i).performClick()
        // The wait ends when the chapters list has an adapter, which it gets once the chapters
        // arrive.
        return Ui.waitScreen<ChaptersFragment>(activity) { (it.requireView() as ChaptersFragmentView).chaptersRecyclerView.adapter != null }
            .requireView() as ChaptersFragmentView
    }

    /** Algebra Essentials → "Linear Equations" → its lessons, shown. */
    private fun openChapter(activity: Activity): SubChapterFragmentView {
        // Course row 0 and chapter row 0 are expected to be the course and chapter named in this
        // helper's comment.
        Ui.row(openCourse(activity, 0).chaptersRecyclerView, 0).performClick()
        return Ui.waitScreen<SubChaptersFragment>(activity) { (it.requireView() as SubChapterFragmentView).subChaptersRecyclerView.adapter != null }
            .requireView() as SubChapterFragmentView
    }

    private fun openLesson(activity: Activity, lessons: SubChapterFragmentView, i: Int): HtmlPreviewFragmentView {
        Ui.row(lessons.subChaptersRecyclerView, i).performClick()
        // The lesson counts as shown only when its WebView has been given HTML, since page returns
        // an empty string before that.
        return Ui.waitScreen<HtmlPreviewFragment>(activity) { page((it.requireView() as HtmlPreviewFragmentView).webView) != "" }
            .requireView() as HtmlPreviewFragmentView
    }

    /**
     * Reading the shadow's last loadDataWithBaseURL call gives the HTML the app passed, without
     * rendering it.
     */
    private fun page(webView: WebView): String = shadowOf(webView).lastLoadDataWithBaseURL?.data ?: ""

    /** The PdfViewerFragment now shown, by its arguments. */
    private fun pdf(activity: Activity): PdfViewModel =
        Ui.waitScreen<PdfViewerFragment>(activity).requireArguments().getParcelable("pdfViewModel", PdfViewModel::class.java)!!

    /**
     * The exam list is used only once its RecyclerView has an adapter.
     */
    private fun examList(activity: Activity): ExamFragmentView =
        Ui.waitScreen<ExamFragment>(activity) { (it.requireView() as ExamFragmentView).examsRecyclerView.adapter != null }
            .requireView() as ExamFragmentView

    /** Picks [year] in the spinner, after its layout has passed the screen's own first selection. */
    private fun select(view: ExamFragmentView, year: String) {
        val spinner = view.yearSpinner
        // Laying out first lets the screen's own initial selection reach its listener before the
        // test's choice, so that choice is not overwritten afterwards.
        layout(spinner)
        // first() throws if no spinner entry reads exactly as year.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == year })
        // The second layout delivers the new selection to the screen's listener.
        layout(spinner)
    }

    /** Lays [spinner] out, as a frame does; it tells its listener of a new selection then. */
    private fun layout(spinner: View) {
        // Exact measure specs give the spinner a fixed size whatever its parent is.
        spinner.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        spinner.layout(0, 0, 1080, 200)
        // Runs the work that the layout and the selection posted on the main looper.
        App.idle()
    }

    /** Back from a pushed screen (never from a tab root, where the app ends the process). */
    private fun back(activity: Activity) {
        // check throws IllegalStateException when home is shown, where going back would end the
        // process.
        check(Ui.current(activity) !is HomeFragment)
        activity.onBackPressed()
        // Lets the fragment transaction that back starts finish before the caller reads the
        // screen.
        App.idle()
    }
}
