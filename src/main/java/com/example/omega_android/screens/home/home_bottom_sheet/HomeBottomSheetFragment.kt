/*
 * Shows one course, passed in the arguments, in a bottom sheet where the user can open its
 * chapters or enroll in one of three plans. onCreate reads the course, and onCreateView builds the
 * view and image loader, registers the result observer and then wires the clicks. Tapping a plan
 * opens a confirmation dialog. Confirming it stores the plan in enrollmentType and asks
 * HomeViewModel to create the enrollment. The observer later reads that stored plan on success, or
 * resets it to NONE on failure.
 */
package com.example.omega_android.screens.home.home_bottom_sheet

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.example.omega_android.managers.imageLoader.ImageLoader
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.screens.home.chapters.ChaptersFragment
import com.example.omega_android.services.home.HomeViewModel
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// The default lets the system create the sheet again after a configuration change; the home
// fragment that shows it is then told through parentFragment.
class HomeBottomSheetFragment(var courseEnrollmentCallBack: CourseEnrollmentCallBack? = null) :
        BottomSheetDialogFragment() {
    val viewModel: HomeViewModel by viewModels()
    val resourceViewModel: ResourceViewModel by viewModels()
    var course: Course? = null
    private lateinit var homeBottomSheetView: HomeBottomSheetView
    private lateinit var imageLoader: ImageLoader
    /**
     * Holds the plan confirmed in the dialog until the enrollment result arrives, because the
     * result itself is not read for the plan.
     */
    private var enrollmentType: EnrollmentType = EnrollmentType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The typed getParcelable overload exists only from API 33, so older devices use the
            // generic one. If there are no arguments or no "course" entry, course stays null and
            // setupView skips filling the view.
            course = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                        "course",
                        Course::class.java
                )
            } else {
                it.getParcelable<Course>(
                        "course"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        homeBottomSheetView = HomeBottomSheetView(context)
        imageLoader = ImageLoader(
            context,
            lifecycleOwner = viewLifecycleOwner,
            resourceViewModel = resourceViewModel
        )
        // The observer is bound to viewLifecycleOwner, so results stop being delivered once the
        // sheet's view is destroyed.
        observeEnrollViewModel()
        setupView()
        homeBottomSheetView.hideLoadingView()
        return homeBottomSheetView
    }

    private fun setupView() {
        course?.let {
            homeBottomSheetView.setupView(it, imageLoader)
        }
        homeBottomSheetView.evaluateTextView.setOnClickListener {
            // Opens the chapters screen in the host activity, always passing isEnrolled as false
            // whatever the course's enrollment state is.
            val fragment = ChaptersFragment()
            val bundle = Bundle().apply {
                putParcelable("course", course)
                putBoolean("isEnrolled", false)
            }
            fragment.arguments = bundle
            ((requireActivity() as BottomNavigationActivity)
                    .navigateToFragment(fragment))
        }

        // Plan sections are only clickable while the course is not enrolled yet
        if (course?.enrollmentType == EnrollmentType.NONE) {
            setupCourseEnrollmentEvents()
        }
    }


    private fun showEnrollmentConfirmation(enrollmentType: EnrollmentType) {
        // The plan listeners pass only GOLD, BRONZE or SILVER, so the empty name comes only from
        // any other value.
        val planName = when (enrollmentType) {
            EnrollmentType.BRONZE -> "Bronze"
            EnrollmentType.SILVER -> "Silver"
            EnrollmentType.GOLD -> "Gold"
            else -> ""
        }
        val message = "Are you sure you want to enroll in the $planName plan?"
        AlertDialog.Builder(requireContext())
            .setTitle("Confirm Enrollment")
            .setMessage(message)
            .setPositiveButton("Confirm") { dialog, which ->
                enrollInCourse(enrollmentType)
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, which ->
                dialog.dismiss()
            }
            .show()
    }


    private fun enrollInCourse(enrollmentType: EnrollmentType) {
        // Stored before the request so the observer knows which plan to show when the result
        // arrives.
        this.enrollmentType = enrollmentType
        // The enum name is sent, for example "GOLD", not the display label "Gold".
        val planName = enrollmentType.name
        // With no course, an empty id is sent.
        val courseId = course?.id ?: ""
        viewModel.createCourseEnrollment(planName, courseId)
    }

    private fun setupCourseEnrollmentEvents() {
        homeBottomSheetView.goldSection.setOnClickListener {
            showEnrollmentConfirmation(EnrollmentType.GOLD)
        }
        homeBottomSheetView.bronzeSection.setOnClickListener {
            showEnrollmentConfirmation(EnrollmentType.BRONZE)
        }
        homeBottomSheetView.silverSection.setOnClickListener {
            showEnrollmentConfirmation(EnrollmentType.SILVER)
        }
    }

    private fun removeCourseEnrollmentEvents() {
        homeBottomSheetView.goldSection.setOnClickListener(null)
        homeBottomSheetView.bronzeSection.setOnClickListener(null)
        homeBottomSheetView.silverSection.setOnClickListener(null)
    }

    private fun observeEnrollViewModel() {
        viewModel.enrollmentResult.observe(viewLifecycleOwner) {
            when (it) {
                is BaseResponse.Success -> {
                    homeBottomSheetView.hideLoadingView()
                    // Clearing the listeners after success keeps a second enrollment from being
                    // started from this sheet.
                    removeCourseEnrollmentEvents()
                    // The view is updated with the stored plan. Home is then refreshed through the
                    // constructor callback, or, when the sheet was recreated without one, through
                    // a parent fragment that implements CourseEnrollmentCallBack. If neither
                    // exists, home is not refreshed.
                    homeBottomSheetView.handleEnrollmentState(
                            enrollmentType,
                    )
                    (courseEnrollmentCallBack ?: parentFragment as? CourseEnrollmentCallBack)?.updateHome()
                    Toast.makeText(
                            requireContext(),
                            "Course enrolled successfully", Toast.LENGTH_SHORT
                    ).show()

                }

                is BaseResponse.Error -> {
                    homeBottomSheetView.hideLoadingView()
                    // Resetting means a failed attempt is not treated as the chosen plan, and the
                    // plan listeners stay active for another try.
                    enrollmentType = EnrollmentType.NONE

                    // A null or empty error message shows no toast, so the user sees only the
                    // loading view disappear.
                    if (!it.msg.isNullOrEmpty())
                        Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
                }

                is BaseResponse.Loading -> {
                    homeBottomSheetView.showLoadingView()
                }

                else -> {
                    // Any other BaseResponse case is handled like a failure, but with a fixed
                    // message.
                    homeBottomSheetView.hideLoadingView()
                    enrollmentType = EnrollmentType.NONE

                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

    }
}
