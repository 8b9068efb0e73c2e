/*
 * Builds and drives the home screen: a banner carousel with dot indicators, enrolled and explore
 * course sections, a toolbar menu, and refresh triggers. onCreateView builds HomeFragmentView and
 * runs setups, which registers the observers and refresh listeners before loading data. Every data
 * path ends in homeResult, whose observer turns Loading, Success and Error into loading, content
 * or refresh views. Refreshes come from the refresh button, swipe-to-refresh, a fragment result
 * and the enrollment callback. All of them call viewModel.getHomeData, and only updateHome clears
 * the request cache first.
 */
package com.example.omega_android.screens.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.R
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.screens.announcement.AnnouncementFragment
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.screens.home.home_bottom_sheet.CourseEnrollmentCallBack
import com.example.omega_android.screens.profile.ProfileFragment
import com.example.omega_android.services.home.HomeViewModel
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.HomeResponse
import com.example.omega_android.utils.createDotDrawable
import com.example.omega_android.utils.extensions.dpToPx
import kotlin.system.exitProcess

/**
 * Implements CourseEnrollmentCallBack so that an enrollment elsewhere can reload this screen
 * through updateHome.
 */
class HomeFragment : Fragment() ,CourseEnrollmentCallBack, MenuProvider {
    lateinit var homeFragmentView: HomeFragmentView
    /**
     * Scoped to the activity, so the last home result outlives this fragment's view and can be
     * reused by loadData.
     */
    val viewModel :HomeViewModel by activityViewModels()
    val resourceViewModel: ResourceViewModel by activityViewModels()
    private lateinit var toolbar: Toolbar
    private lateinit var dotIndicatorLayout: LinearLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var dots: Array<ImageView>
    private lateinit var imagesRecyclerView: RecyclerView
    /**
     * Last successful payload, read by the carousel setup. Reading it before a Success has been
     * handled throws UninitializedPropertyAccessException.
     */
    lateinit var response :HomeResponse
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        homeFragmentView = HomeFragmentView(requireContext())
        toolbar = homeFragmentView.toolbar
        dotIndicatorLayout = homeFragmentView.dotsContainer
        imagesRecyclerView = homeFragmentView.imageRecyclerView
        // Runs inside onCreateView, so observers and listeners are bound to the view lifecycle
        // that exists at this point, before the view is returned.
        setups()
        return homeFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // Added once per view, and dropped with it.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finishAffinity() // Closes the entire app
                    exitProcess(0)
                }
            })
    }
    private fun setups(){
        homeFragmentView.refreshContentView.setRefreshButton {
            viewModel.getHomeData()
        }
        setupMenu()
        observeViewModel()
        // Registers the enrollment observer after the home observer and before any fetch starts,
        // so neither misses a result that loadData starts.
        observeEnrollViewModel()
        loadData()
        setupSwipeRefresh()
        setupRefreshListener()
    }
    private fun setupMenu() {
        requireActivity().addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun loadData() {
        // A stored Success is reused without a new request, for example after returning from
        // another tab. Any other state, including none, starts a fetch.
        if (viewModel.homeResult.value is BaseResponse.Success) {
            this.response = (viewModel.homeResult.value as BaseResponse.Success).data as HomeResponse
        } else {
            getHomeData()
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = homeFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.getHomeData()
            // The spinner is dismissed at once; progress is shown by the loading view that the
            // observer displays on the Loading state.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupRefreshListener() {
        parentFragmentManager.setFragmentResultListener(
            "refreshRequestKey",
            this
        ) { _, bundle ->
            if (bundle.getBoolean("shouldRefresh")) {
                viewModel.getHomeData()
            }
        }
    }

    private fun setupImagesCarousel() {
        val imageRecyclerView = homeFragmentView.imageRecyclerView
        val context = requireContext()
        imageRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // SnapHelper for centered scrolling
        val snapHelper = LinearSnapHelper()
        // attachToRecyclerView throws if a fling listener is already set. This method runs on each
        // Success, so the snap helper is attached only the first time.
        if (imageRecyclerView.onFlingListener == null) {
            snapHelper.attachToRecyclerView(imageRecyclerView)
        }

        val adapter =
            ImageCarouselAdapter(response.banners, requireContext(), viewLifecycleOwner,resourceViewModel)
        imageRecyclerView.adapter = adapter

        // Setup dot indicators
        setupDotIndicators(response.banners.size)

        // Add scroll listener to update indicators
        imageRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateDotIndicators()
            }
        })
    }
    private fun setupDotIndicators(count: Int) {
        dotIndicatorLayout.removeAllViews()
        // With zero or one banner there is nothing to page through, so the indicator row is
        // hidden, though the dots array is still rebuilt.
        if (count <=1){
            homeFragmentView.setDotsContainerVisibility(false)
        }
        else{
            homeFragmentView.setDotsContainerVisibility(true)
        }
        // Each dot is 8dp square with a 4dp end margin. For 3 banners this adds three inactive
        // dots, and the check below then marks dots[0] active.
        dots = Array(count) {
            ImageView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    requireContext().dpToPx(8), requireContext().dpToPx(8)
                ).apply {
                    marginEnd = requireContext().dpToPx(4)
                }
                setImageDrawable(
                    createDotDrawable(requireContext(), false)
                )
                dotIndicatorLayout.addView(this)
            }
        }
        // Set first dot as active
        if (dots.isNotEmpty()) {
            dots[0].setImageDrawable(createDotDrawable(requireContext(), true))
        }
    }
    private fun updateDotIndicators() {
        val layoutManager = imagesRecyclerView.layoutManager as LinearLayoutManager
        // Returns -1 when no item is visible, which matches no index, so every dot is then drawn
        // inactive.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // Update dots
        dots.forEachIndexed { index, imageView ->
            imageView.setImageDrawable(
                createDotDrawable(requireContext(), index == firstVisibleItemPosition)
            )
        }
    }


    fun observeViewModel(){
        viewModel.homeResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is BaseResponse.Loading -> {
                    homeFragmentView.showLoadingView()
                }
                is BaseResponse.Success -> {
                    homeFragmentView.hideLoadingView()
                    processHomeData(result.data)
                }

                is BaseResponse.Error -> {
                    homeFragmentView.showRefreshView()
                    val errorMsg = result.msg
                    // A null or empty message shows only the refresh view, with no toast.
                    if (!errorMsg.isNullOrEmpty()) {
                        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    homeFragmentView.showRefreshView()
                    Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    fun getHomeData(){
        viewModel.getHomeData()
    }

    fun processHomeData(response : HomeResponse?){
        // A null payload is ignored, so the content already on screen stays as it is.
        response?.let {
            // Must be assigned before setupImagesCarousel, which reads response.banners.
            this.response = it
            setupImagesCarousel()
            setupEnrolledCourses()
            setupExploreCourses()
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Removes any items already in the menu so that only these two icons remain.
        menu.clear()

        // Item ids 1 and 2 are the keys matched in onMenuItemSelected, so they must stay in step.
        menu.add(Menu.NONE, 1, Menu.NONE, "Announcements").apply {
            setIcon(R.drawable.baseline_notifications_24)
            // Ensure the menu item is displayed in the action bar as icon
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        menu.add(1, 2, Menu.NONE, "Profile").apply {
            setIcon(R.drawable.baseline_person_24)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Navigation goes through BottomNavigationActivity, so this cast fails if the fragment
            // is hosted by another activity.
            when (menuItem.itemId) {
                1 -> {
                    val fragment = AnnouncementFragment()
                    (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
                    return true
                }
                2 -> {
                    val fragment = ProfileFragment()
                    (requireActivity() as BottomNavigationActivity).navigateToFragment(fragment)
                    return true
                }
            }
        // Returning false for unknown ids lets other menu handlers process the item.
        return false
    }

    override fun updateHome() {
        // Removes the stored "getHomeData" entry before refetching, so the new request is not
        // answered from the cache.
        RequestCacheManager.shared.remove("getHomeData")
        viewModel.getHomeData()
    }


}
