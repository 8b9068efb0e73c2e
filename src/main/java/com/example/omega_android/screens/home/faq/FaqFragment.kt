/*
 * Shows the FAQ list for one chapter, whose id comes from the fragment arguments, inside a
 * FaqFragmentView built in code. onCreate reads the id, onCreateView builds the view and wires the
 * toolbar back button and pull-to-refresh, and onViewCreated starts loadData. loadData attaches an
 * observer to the view model's faqResult, then either reuses a stored Success or asks the view
 * model to fetch. The observer shows the loading view on Loading, fills the list on Success, and
 * hides loading with a toast on Error or any other state. The response field holds the last drawn
 * FaqResponse and is always assigned before setupFaqsView reads it.
 */
package com.example.omega_android.screens.home.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.services.faq.FaqViewModel
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.models.FaqResponse

class FaqFragment : Fragment() {

    private val viewModel: FaqViewModel by viewModels()
    private lateinit var faqsFragmentView: FaqFragmentView
    /**
     * Read only in setupFaqsView, which runs only after processFaqsData or the cached branch has
     * assigned it, so it is never read unset.
     */
    private lateinit var response: FaqResponse
    private lateinit var toolbar: Toolbar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Stays at its initial value when there are no arguments; when the bundle lacks the key,
     * getString gives null and toString() turns it into the text "null", which is then passed to
     * the view model.
     */
    var chapterId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chapterId = it.getString("chapterId").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        faqsFragmentView = FaqFragmentView(requireContext())
        toolbar = faqsFragmentView.toolbar
        setupToolBar()
        setupSwipeRefresh()
        return faqsFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    private fun loadData() {
        // The observer is attached before the request, so Loading and the result that follow are
        // both seen; each new view attaches one, so a refresh redraws the list on either path.
        observeViewModel()
        // The view model is scoped to the fragment, not its view, so after the view is rebuilt it
        // can still hold the last result.
        val cached = viewModel.faqResult.value

        // A stored Success means the data is already loaded. It is drawn straight away with no
        // request.
        if (cached is BaseResponse.Success) {
            faqsFragmentView.hideLoadingView()
            response = cached.data!!
            processFaqsData(cached.data)
        } else {
            getFaqsData()
        }
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            // The back icon acts only when the host is a BottomNavigationActivity; in any other
            // host a click does nothing.
            if (requireActivity() is BottomNavigationActivity) {
                (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
            }
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout = faqsFragmentView.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            getFaqsData()
            // The pull spinner is cleared at once because progress is shown by the loading view
            // that the Loading state brings up.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupFaqsView() {
        val recyclerView: RecyclerView = faqsFragmentView.faqsRecyclerView
        val faqList = response.content

        // An empty content list shows the empty-result view and hides the list; a non-empty one
        // does the reverse.
        if (faqList.isEmpty()) {
            faqsFragmentView.showEmptyState()
        } else {
            faqsFragmentView.hideEmptyState()
        }

        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Each result gets a fresh adapter that replaces the previous one.
        recyclerView.adapter = FaqsViewAdapter(faqList)
    }

    fun observeViewModel() {
        // The owner is the view lifecycle, so the observer goes with the view.
        viewModel.faqResult.observe(viewLifecycleOwner) { result ->
            when (result) {
                is com.example.omega_android.shared.models.BaseResponse.Loading -> {
                    faqsFragmentView.showLoadingView()
                }

                is com.example.omega_android.shared.models.BaseResponse.Success -> {
                    faqsFragmentView.hideLoadingView()
                    processFaqsData(result.data)
                }

                is com.example.omega_android.shared.models.BaseResponse.Error -> {
                    faqsFragmentView.hideLoadingView()
                    // An Error with a null or empty message only hides the loading view, with no
                    // toast.
                    if (!result.msg.isNullOrEmpty()) {
                        Toast.makeText(
                            requireContext(),
                            result.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                else -> {
                    // Covers any other BaseResponse subtype.
                    faqsFragmentView.hideLoadingView()
                    Toast.makeText(
                        requireContext(),
                        "Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun getFaqsData() {
        viewModel.getFaqsData(chapterId)
    }

    private fun processFaqsData(response: FaqResponse?) {
        // Null data is ignored, so the list last drawn stays on screen.
        if (response != null) {
            this.response = response
            setupFaqsView()
        }
    }
}
