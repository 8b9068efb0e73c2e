/*
 * Shows a profile form for the signed-in user, loads profile and grade data through the
 * fragment-scoped ProfileViewModel, and lets the user save edits or pick a grade. On view
 * creation, ViewModel results that are already successful are reused; otherwise a fetch is
 * started. LiveData observers tied to the view lifecycle pass results to processProfileInfo, which
 * stores the response and refills the fields. The response field is the state shared by fetch,
 * save and form filling. Picking a grade in GradeFragment calls back updateGrade, which refreshes
 * the grade label and moves the host BottomNavigationActivity to HomeFragment.
 */
package com.example.omega_android.screens.subsequentProfileUpdate

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.omega_android.managers.SharedPreferencesManager
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.HomeFragment
import com.example.omega_android.screens.profile.grades.GradeFragment
import com.example.omega_android.screens.profile.grades.GradeItemView
import com.example.omega_android.screens.profile.grades.GradeUpdateCallBack
import com.example.omega_android.services.profile.ProfileViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.ProfileResponse

import kotlin.system.exitProcess

/**
 * Implements GradeUpdateCallBack so GradeFragment can report a chosen grade back to this screen.
 */
class SubsequentProfileUpdateFragment : Fragment(), GradeUpdateCallBack {

    /**
     * viewModels() scopes the ViewModel to this fragment, so its LiveData results outlive a
     * recreated view; loadData relies on that to skip refetching.
     */
    val viewModel: ProfileViewModel by viewModels()
    lateinit var gradeItemView: GradeItemView
    lateinit var subsequentProfileUpdateView: SubsequentProfileUpdateView
    /**
     * Last profile received, and null until a fetch or save succeeds; while it is null,
     * setupProfileData leaves username and grade untouched.
     */
    private var response : ProfileResponse? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var toolbar: androidx.appcompat.widget.Toolbar




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The whole layout is built in code; toolbar and gradeItemView are cached from it before
        // any setup method reads them.
        subsequentProfileUpdateView = SubsequentProfileUpdateView(requireContext())
        toolbar = subsequentProfileUpdateView.toolbar
        gradeItemView = subsequentProfileUpdateView.gradeItemView

        return subsequentProfileUpdateView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadData must run before setupProfileData so that a cached response is already in place
        // when the fields are filled.
        loadData()
        setupSwipeRefresh()
        setupView()
        setupProfileView()
        setupProfileData()
        // The grade prompt appears on every view creation, whether or not a grade is already
        // stored.
        showChooseGradeAlert()
        // Added once per view, and dropped with it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back closes every activity in the task and then ends the process, so this screen
                // cannot be left by going back.
                requireActivity().finishAffinity()
                exitProcess(0)
            }
        })
    }

    private fun loadData() {
        loadGrade()

        // Registered for each new view on either path, so refresh and save show their results.
        observeViewModel()
        observeUpdateViewModel()
        // A Success already held by the ViewModel is applied directly; any other state, including
        // no value yet, starts a new request.
        val stateResult = viewModel.profileInfoResult.value
        if(stateResult is BaseResponse.Success){
            subsequentProfileUpdateView.hideLoadingView()
            response = stateResult.data!!
            processProfileInfo(stateResult.data)
        }else {
            getProfileInfo()
        }
    }

    private fun loadGrade(){
        observeGetGradeViewModel()
        val stateResult = viewModel.getGradesResult.value
        if(stateResult is BaseResponse.Success){
            subsequentProfileUpdateView.hideLoadingView()
            grades = stateResult.data!!
            processGrades(grades)
        }else {
            getGrades()
        }
    }

    private fun setupView(){
        // Clearing the navigation icon removes the toolbar's up arrow on this screen.
        toolbar.navigationIcon = null
    }

    private fun setupSwipeRefresh(){
        swipeRefreshLayout = subsequentProfileUpdateView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            getProfileInfo()
            getGrades()
            // The spinner is cleared at once; progress is shown by the observers' loading view
            // instead.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupProfileData(){

        val usernameEditText = subsequentProfileUpdateView.usernameEditText
        val firstnameEditText = subsequentProfileUpdateView.firstNameEditText
        val middlenameEditText = subsequentProfileUpdateView.middleNameEditText
        val lastnameEditText = subsequentProfileUpdateView.lastNameEditText
        val phoneEditText = subsequentProfileUpdateView.phoneEditText
        val emailEditText = subsequentProfileUpdateView.emailEditText

        // Each missing value becomes an empty string, so a null response blanks these fields.
        firstnameEditText.setText(response?.firstName ?: "")
        middlenameEditText.setText(response?.middleName ?: "")
        lastnameEditText.setText(response?.lastName ?: "")
        phoneEditText.setText(response?.mobileNumber ?: "")
        emailEditText.setText(response?.email ?: "")
        if (response != null) {
            // Username is read from stored preferences, not from the profile response.
            usernameEditText.setText(SharedPreferencesManager(requireContext()).getString("username") ?: "")
            setupGradeView()
        }
    }

    private fun setupProfileView() {

        val firstnameEditText = subsequentProfileUpdateView.firstNameEditText
        val middlenameEditText = subsequentProfileUpdateView.middleNameEditText
        val lastnameEditText = subsequentProfileUpdateView.lastNameEditText
        val phoneEditText = subsequentProfileUpdateView.phoneEditText
        val emailEditText = subsequentProfileUpdateView.emailEditText

        subsequentProfileUpdateView.saveProfile.setOnClickListener {

            // Fields are read at click time, so the request carries the current edits.
            updateProfileInfo(ProfileResponse(firstnameEditText.text.toString(),
                middlenameEditText.text.toString(),
                lastnameEditText.text.toString(),
                phoneEditText.text.toString(),
                961,
                emailEditText.text.toString()))
        }

        subsequentProfileUpdateView.footerContainer.setOnClickListener {
            val Url = "https://studio.example"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(Url)
            startActivity(intent)
        }

        // Nothing opens until grades have loaded; the sheet gets this fragment as its callback.
        gradeItemView.setOnClickListener {
            grades?.let {
                GradeFragment(it.content, this).show(childFragmentManager, "GradeSheetFragment")
            }
        }

    }

    private fun setupGradeView(){
        gradeItemView.setGrade(SharedPreferencesManager(requireContext()).getString("gradeName"))
    }

    private fun showChooseGradeAlert() {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setTitle("Grade Required")
        alertDialogBuilder.setMessage("Please choose a grade before proceeding.")
        alertDialogBuilder.setPositiveButton("Okay", null)

        val alertDialog = alertDialogBuilder.create()

        alertDialog.show()
    }

    fun observeViewModel(){
        viewModel.profileInfoResult.observe(viewLifecycleOwner){ state->
            subsequentProfileUpdateView.hideLoadingView()
            // hideLoadingView runs first for every state, so Loading shows the view again and
            // every other state leaves it hidden. An Error with a null or empty msg shows nothing,
            // and a state that is none of the three shows a generic toast.
            if(state is BaseResponse.Loading) subsequentProfileUpdateView.showLoadingView("Loading profile...")
            else if(state is BaseResponse.Success) processProfileInfo(state.data)
            else if(state is BaseResponse.Error) { if (!state.msg.isNullOrEmpty()) Toast.makeText(requireContext(),state.msg,
                Toast.LENGTH_SHORT).show() }
            else Toast.makeText(requireContext(),"Something went wrong", Toast.LENGTH_SHORT).show()
        }
    }

    private fun observeUpdateViewModel() {
        viewModel.updateProfileInfoResult.observe(viewLifecycleOwner){ state->
            subsequentProfileUpdateView.hideLoadingView()
            if(state is BaseResponse.Loading) subsequentProfileUpdateView.showLoadingView("Updating Profile...")
            else if(state is BaseResponse.Success) processProfileInfo(state.data)
            else if(state is BaseResponse.Error) { if (!state.msg.isNullOrEmpty()) Toast.makeText(requireContext(),state.msg,
                Toast.LENGTH_SHORT).show() }
            else Toast.makeText(requireContext(),"Something went wrong", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateProfileInfo(request: ProfileResponse) {

        // Only the empty-field check has a toast here; when validateFields returns false, the
        // request is not sent.
        if (subsequentProfileUpdateView.validateIfNoEmptyFields()) {

            if(subsequentProfileUpdateView.validateFields()){

                viewModel.updateProfileInfo(request)
            }
        } else {
            Toast.makeText(requireContext(), "Please fill required fields", Toast.LENGTH_SHORT).show()
        }


    }

    private fun getProfileInfo() {
        viewModel.getProfileInfo()
    }

    private fun processProfileInfo(response: ProfileResponse?) {
        // A null payload is ignored, which keeps the previous response and the current field
        // contents.
        if(response != null){
            this.response = response
            setupProfileData()
        }
    }

    override fun updateGrade() {
        // The label is refreshed from preferences before leaving for the home screen.
        setupGradeView()
        navigateToHomeScreen()
    }

    /**
     * The cast requires the host to be BottomNavigationActivity; any other host throws
     * ClassCastException here.
     */
    private fun navigateToHomeScreen(){
        (requireActivity() as BottomNavigationActivity).navigateToFragment(HomeFragment())
    }

}
