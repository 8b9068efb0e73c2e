/*
 * Shows the signed-in user's profile and grade, lets the user edit and save the profile, change
 * password, log out, delete the account or pick a new grade, and tells the parent screen whether
 * it should refresh on the way back. Each new view runs setups, which wires the toolbar, observers
 * and click listeners. It reuses results the fragment-scoped ProfileViewModel already holds, and
 * requests the profile and grades only when they are missing. Every network action reports through
 * a LiveData observer that hides the loading view, then shows it again, updates the fields, toasts
 * or leaves. The grade sheet calls back through updateGrade, which sets gradeUpdated and posts the
 * refresh result.
 */
package com.example.omega_android.screens.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.profile.grades.GradeFragment
import com.example.omega_android.screens.profile.grades.GradeItemView
import com.example.omega_android.screens.profile.grades.GradeUpdateCallBack
import com.example.omega_android.services.profile.ProfileViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ProfileResponse
import com.example.omega_android.utils.AuthUtils

/**
 * Implements GradeUpdateCallBack so the GradeFragment sheet opened from gradeItemView can tell
 * this fragment that the grade changed.
 */
class ProfileFragment : Fragment(), GradeUpdateCallBack {

    /**
     * Scoped to this fragment, so its LiveData results outlive the view; loadData and loadGrade
     * read them to avoid re-requesting when the view is rebuilt.
     */
    val viewModel: ProfileViewModel by viewModels()

    /**
     * Built in onCreateView; every other view reference, such as toolbar, gradeItemView and
     * swipeRefreshLayout, is taken from it.
     */
    lateinit var profileFragmentView: ProfileFragmentView

    private lateinit var toolbar: Toolbar

    lateinit var gradeItemView: GradeItemView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Last profile received, whether from the cached result, a fetch or a save; setupProfileData
     * fills the fields from it.
     */
    private var response: ProfileResponse? = null

    /**
     * Stays false until updateGrade runs; the back callback reads it to choose whether to clear
     * the request cache and what shouldRefresh to send.
     */
    var gradeUpdated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Toolbar and gradeItemView are taken here, before onViewCreated, because setups uses them
        // right away.
        profileFragmentView = ProfileFragmentView(requireContext())
        toolbar = profileFragmentView.toolbar
        gradeItemView = profileFragmentView.gradeItemView
        return profileFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setups()

        // Register OnBackPressedCallback, once per view
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val bundle = Bundle().apply {
                        // Example: with no grade change, the parent receives shouldRefresh = false
                        // and the cache is kept.
                        putBoolean("shouldRefresh", gradeUpdated)
                    }
                    if (gradeUpdated) {
                        RequestCacheManager.shared.clear()
                    }
                    // Posted on the parent manager under "refreshRequestKey", so a listener
                    // registered there for that key receives the bundle.
                    parentFragmentManager.setFragmentResult("refreshRequestKey", bundle)
                    // Turned off before the activity's back runs, so a back dispatch reaching the
                    // dispatcher again is not taken by this callback.
                    isEnabled = false
                    if (requireActivity() is BottomNavigationActivity) {
                        (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
                    }
                }
            })
    }

    private fun setups() {
        // loadData must run before setupProfileData, so a profile already held is in response when
        // the fields are filled.
        setupToolBar()
        loadData()
        setupSwipeRefresh()
        setupProfileView()
        setupProfileData()
    }

    private fun loadData() {
        loadGrade()
        // The observers are registered for each new view, whether the profile is held already or
        // not, so refresh, save, logout and delete show their results on either path.
        observeViewModel()
        observeLogoutViewModel()
        observeUpdateViewModel()
        observeDeleteAccountViewModel()
        // Reads the value the ViewModel already holds. Only a Success skips the request; Loading,
        // Error or no value at all starts a new fetch.
        val result = viewModel.profileInfoResult.value
        if (result is BaseResponse.Success) {
            profileFragmentView.hideLoadingView()
            this.response = result.data!!
            // Stores the profile again and fills the fields. The observer may deliver the same
            // value once more when it becomes active, which only repeats the same setText calls.
            processProfileInfo(result.data)
        } else {
            getProfileInfo()
        }
    }

    private fun loadGrade() {
        observeGetGradeViewModel()
        // Same pattern as the profile: a held Success is shown at once, any other state triggers a
        // request.
        val result = viewModel.getGradesResult.value
        if (result is BaseResponse.Success) {
            profileFragmentView.hideLoadingView()
            grades = result.data!!
            processGrades(grades)
        } else {
            getGrades()
        }
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            // Handle the click event for the navigation icon
            if (requireActivity() is BottomNavigationActivity) {
                (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = profileFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {

            // Both requests only start here; their results arrive through the observers registered
            // in loadData.
            getProfileInfo()
            getGrades()

            // Hide the refresh indicator
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupProfileData() {
        // Initialize UI elements.
        val usernameEditText = profileFragmentView.usernameEditText
        val firstNameEditText = profileFragmentView.firstNameEditText
        val middleNameEditText = profileFragmentView.middleNameEditText
        val lastNameEditText = profileFragmentView.lastNameEditText
        val phoneEditText = profileFragmentView.phoneEditText
        val emailEditText = profileFragmentView.emailEditText

        // Initialize fields with loaded profile data
        val profileInfo = response
        // A missing profile or missing field becomes an empty string, so the fields are cleared
        // rather than left with old text.
        val firstName = profileInfo?.firstName ?: ""
        val middleName = profileInfo?.middleName ?: ""
        val lastName = profileInfo?.lastName ?: ""
        val phoneNumber = profileInfo?.mobileNumber ?: ""
        val email = profileInfo?.email ?: ""

        firstNameEditText.setText(firstName)
        middleNameEditText.setText(middleName)
        lastNameEditText.setText(lastName)
        phoneEditText.setText(phoneNumber)
        emailEditText.setText(email)

        // Username and grade are filled only once a profile exists; with none, both keep whatever
        // they showed before.
        if (profileInfo != null) {
            // The username comes from preferences, not from the profile response.
            usernameEditText.setText(SharedPreferencesManager(requireContext()).getString("username") ?: "")
            setupGradeView()
        }
    }

    private fun setupProfileView() {
        val firstNameEditText = profileFragmentView.firstNameEditText
        val middleNameEditText = profileFragmentView.middleNameEditText
        val lastNameEditText = profileFragmentView.lastNameEditText
        val phoneEditText = profileFragmentView.phoneEditText
        val emailEditText = profileFragmentView.emailEditText

        profileFragmentView.changePassword.setOnClickListener {
            (requireActivity() as BottomNavigationActivity).navigateToFragment(ChangePasswordFragment())
        }

        profileFragmentView.saveProfile.setOnClickListener {
            // Built from whatever the fields hold when Save is tapped; updateProfileInfo validates
            // before anything is sent.
            val request = ProfileResponse(
                firstName = firstNameEditText.text.toString(),
                middleName = middleNameEditText.text.toString(),
                lastName = lastNameEditText.text.toString(),
                mobileNumber = phoneEditText.text.toString(),
                mobileCountryCode =  961,
                email = emailEditText.text.toString()
            )
            updateProfileInfo(request)
        }

        profileFragmentView.logoutTextView.setOnClickListener {
            // No direct result here; observeLogoutViewModel shows the progress and navigates on
            // success.
            viewModel.logout()
        }

        profileFragmentView.deleteAccountTextView.setOnClickListener {
            viewModel.deleteAccount()
        }

        profileFragmentView.footerContainer.setOnClickListener {
            val url = "https://studio.example"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        gradeItemView.setOnClickListener {
            // Nothing opens until grades has been set by a successful load.
            grades?.let { grades ->
                val gradeSheet =
                    GradeFragment(grades.content, this@ProfileFragment)
                // Show the grade sheet
                gradeSheet.show(
                    this@ProfileFragment.childFragmentManager,
                    "GradeSheetFragment"
                )
            }
        }
    }

    private fun setupGradeView() {
        // Shows the grade name stored in preferences under "gradeName", not one taken from the
        // grades list.
        val gradeName = SharedPreferencesManager(requireContext()).getString("gradeName")
        gradeItemView.setGrade(gradeName)
    }

    fun observeViewModel(){
        // Bound to viewLifecycleOwner, so the observer is removed with the view and the next view
        // registers its own.
        viewModel.profileInfoResult.observe(viewLifecycleOwner) { response ->
            profileFragmentView.hideLoadingView()
            // Each branch starts with the loading view hidden; only Loading shows it again, with
            // its own message.
            when (response) {
                is BaseResponse.Loading -> {
                    profileFragmentView.showLoadingView("Loading profile...")
                }

                is BaseResponse.Success -> {
                    processProfileInfo(response.data)
                }

                is BaseResponse.Error -> {
                    // A null or empty message gives no toast, so such an error leaves the screen
                    // silently.
                    response.msg?.let {
                        if (it.isEmpty()) return@let
                        Toast.makeText(
                            requireContext(),
                            response.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                else -> {
                    // Any other BaseResponse state gets a generic toast.
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

    }

    private fun observeLogoutViewModel(){
        viewModel.logoutResult.observe(viewLifecycleOwner) { response ->
            profileFragmentView.hideLoadingView()
            when (response) {
                is BaseResponse.Loading -> {
                    profileFragmentView.showLoadingView("Logging out...")
                }

                is BaseResponse.Success -> {
                    // Success of logout and of account deletion both end in the same cache
                    // clearing and navigation to login.
                    deleteCacheAndNavigateToLogin()
                }

                is BaseResponse.Error -> {
                    response.msg?.let {
                        if (it.isEmpty()) return@let
                        Toast.makeText(requireContext(), response.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun observeDeleteAccountViewModel(){
        viewModel.deleteAccountResult.observe(viewLifecycleOwner) { response ->
            profileFragmentView.hideLoadingView()
            when (response) {
                is BaseResponse.Loading -> {
                    profileFragmentView.showLoadingView("Deleting account...")
                }

                is BaseResponse.Success -> {
                    deleteCacheAndNavigateToLogin()
                }

                is BaseResponse.Error -> {
                    response.msg?.let {
                        if (it.isEmpty()) return@let
                        Toast.makeText(
                            requireContext(),
                            response.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                else -> {
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun observeUpdateViewModel(){
        viewModel.updateProfileInfoResult.observe(viewLifecycleOwner) { response ->
            profileFragmentView.hideLoadingView()
            when (response) {
                is BaseResponse.Loading -> {
                    profileFragmentView.showLoadingView("Updating profile...")
                }

                is BaseResponse.Success -> {
                    // The saved profile from the response replaces the fields, so the screen shows
                    // what the server returned.
                    processProfileInfo(response.data)
                }

                is BaseResponse.Error -> {
                    response.msg?.let {
                        if (it.isEmpty()) return@let
                        Toast.makeText(
                            requireContext(),
                            response.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                else -> {
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun updateProfileInfo(request: ProfileResponse) {
        // Two checks in order: empty required fields give a toast and stop, then validateFields
        // must pass before the request is sent.
        if (!profileFragmentView.validateIfNoEmptyFields()) {
            Toast.makeText(requireContext(), "Please fill required fields", Toast.LENGTH_SHORT)
                .show()
            return
        }

        // When validateFields returns false, no request is made.
        if (profileFragmentView.validateFields()) {
            viewModel.updateProfileInfo(request)
        }
    }

    private fun getProfileInfo() {
        viewModel.getProfileInfo()
    }

    fun processProfileInfo(response: ProfileResponse?) {
        // A null profile is ignored, keeping the previous response and field values.
        response?.let {
            this.response = it
            setupProfileData()
        }
    }

    private fun deleteCacheAndNavigateToLogin(){
        AuthUtils.deleteCacheAndNavigateToLogin(requireContext())
    }

    override fun updateGrade() {
        // Re-reads the stored grade name for the grade item, then marks the change for the back
        // callback.
        setupGradeView()
        gradeUpdated = true
        // Back, by key or toolbar arrow, is handled by BottomNavigationActivity.onBackPressed, which never
        // reaches the callback registered in onViewCreated, so Home is told here to load the new grade's courses.
        RequestCacheManager.shared.clear()
        parentFragmentManager.setFragmentResult("refreshRequestKey", Bundle().apply { putBoolean("shouldRefresh", true) })
    }

}
