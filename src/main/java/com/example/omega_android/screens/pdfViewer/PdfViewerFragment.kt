/*
 * Shows a downloaded PDF as a vertical list of pages, with a toolbar title and an optional
 * Question/Answer spinner. The PdfViewModel parcelable from the arguments supplies the URLs,
 * refresh URLs and file names. getPdf first looks for a cached copy by pdfName and downloads only
 * when none exists. Download results arrive through pdfResourceResult. A 403 error triggers one
 * call for a fresh URL, and its success downloads again through the same path. The spinner stays
 * disabled while a download is pending and is enabled again on each finished outcome.
 */
package com.example.omega_android.screens.pdfViewer

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.omega_android.screens.bottom_navigation.BottomNavigationActivity
import com.example.omega_android.services.resource.ResourceViewModel
import com.example.omega_android.shared.CustomSpinnerAdapter
import com.example.omega_android.shared.models.BaseResponse
import com.example.omega_android.shared.views.CustomToolbar
import com.example.omega_android.shared.views.dropdown.PdfOptionsDropDownView
import java.io.File
import okhttp3.ResponseBody

class PdfViewerFragment : Fragment() {

    /**
     * Both delegates ask this fragment's ViewModelStore for ResourceViewModel with the default
     * key, so they resolve to the same instance. The two names only separate which LiveData each
     * observer reads.
     */
    private val resourceViewModel : ResourceViewModel by viewModels()
    private val refreshUrlViewModel : ResourceViewModel by viewModels()
    private lateinit var file: File
    lateinit var pdfViewerFragmentView: PdfViewerFragmentView
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null when arguments are absent, so every read below goes through safe calls and falls
     * back to empty strings.
     */
    var pdfViewModel: PdfViewModel? = null
    private lateinit var toolbar: CustomToolbar
    private lateinit var optionsSpinner : Spinner
    lateinit var pdfName : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // API 33 added the typed getParcelable overload, and the untyped one is deprecated
            // there, so the SDK check picks the right call.
            pdfViewModel = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("pdfViewModel",PdfViewModel::class.java)
            } else {
                it.getParcelable("pdfViewModel")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        pdfViewerFragmentView = PdfViewerFragmentView(requireContext())
        toolbar = pdfViewerFragmentView.toolbar
        optionsSpinner = pdfViewerFragmentView.optionsSpinner
       pdfViewerFragmentView.hideLoadingView()
        observeViewModel()
        observeRefreshUrlViewModel()
        return pdfViewerFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)
        setupToolBar()
        // The cache key always comes from the question refresh URL, e.g. "/a/q.pdf" becomes
        // "secure_pdf__a_q.pdf.pdf". It must be set before getPdf, which reads it.
        pdfName = "secure_pdf_${pdfViewModel?.questionRefreshUrl?.replace("/","_")}.pdf"
        // An absent URL becomes "", which getPdf turns into the empty state without any request.
        getPdf(pdfViewModel?.questionUrl?: "")
        setupTitle(0)
        // In PDF-only mode the header holding the spinner is hidden and no spinner listener is
        // attached.
        if(pdfViewModel?.justPdf  == true){
            pdfViewerFragmentView.headerView.visibility = View.GONE
        } else {
            setupOptionsSpinner()
        }
    }

    private fun setupToolBar() {
        toolbar.setNavigationOnClickListener {
            if(requireActivity() is BottomNavigationActivity){
                (requireActivity() as? BottomNavigationActivity)?.onBackPressed()
            }
        }
    }

    private fun setupOptionsSpinner() {
        val items = listOf("Question", "Answer")
        optionsSpinner.adapter = CustomSpinnerAdapter(requireContext(),items, PdfOptionsDropDownView::class.java)
        // The listener gets the same items list and this fragment, so the order of the labels must
        // match the indexes that setupTitle expects.
        optionsSpinner.onItemSelectedListener =  PdfViewerFragmentOptionsSpinnerListener(items,this)
    }

    fun setupTitle(selectedIndex : Int){
        val title =
            if (selectedIndex == 0) {
                pdfViewModel?.questionFileName?:""
            } else {
                pdfViewModel?.answerFileName?:""
            }
        // Drops everything from the first ".pdf" onward, so "Week1.pdf" becomes "Week1". An empty
        // name yields [""], giving an empty title.
        val splitTitle = title.split(".pdf")
        toolbar.setTitleText(splitTitle[0])
    }

    private fun setupPdfViewer() {
        recyclerView = pdfViewerFragmentView.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // A new adapter is built for each file, so switching documents replaces the pages instead
        // of merging them.
        recyclerView.adapter = PdfViewerViewAdapter(file)
    }

     fun observeViewModel(){
         resourceViewModel.pdfResourceResult.observe(viewLifecycleOwner){
             when(it){
                 is BaseResponse.Loading -> {
                     pdfViewerFragmentView.hideLoadingView()
                     // Hiding first keeps repeated Loading emissions from stacking loading views.
                     pdfViewerFragmentView.showLoadingView()
                 }
                 is BaseResponse.Error ->{
                     pdfViewerFragmentView.hideLoadingView()
                     // An expired link (403) gets one refresh attempt before failing
                     if(it.msg == "403" && !hasRefreshed){
                         hasRefreshed = true
                         // The refresh targets whichever document the spinner currently shows,
                         // with "" if its URL is missing.
                         refreshUrlViewModel.refreshUrl(
                             (if(optionsSpinner.selectedItem as? String == "Answer") pdfViewModel?.answerRefreshUrl else pdfViewModel?.questionRefreshUrl) ?: ""
                         )
                     } else {
                         optionsSpinner.isEnabled = true
                         Toast.makeText(requireContext(),"Something went wrong",Toast.LENGTH_SHORT).show()
                     }

                 }
                 is BaseResponse.Success -> {
                     pdfViewerFragmentView.hideLoadingView()
                     processPdfData(it.data)
                 }
                 else -> {
                     pdfViewerFragmentView.hideLoadingView()
                     Toast.makeText(requireContext(),"Something went wrong",Toast.LENGTH_SHORT).show()
                 }
             }
         }
     }
    /**
     * Reset by every getPdf call, so each new document gets its own single 403 retry.
     */
    private var hasRefreshed = false
    private fun observeRefreshUrlViewModel(){
        refreshUrlViewModel.refreshUrlResult.observe(viewLifecycleOwner){
            pdfViewerFragmentView.hideLoadingView()
            when(it){
                is BaseResponse.Loading ->{
                    pdfViewerFragmentView.showLoadingView()
                }
                is BaseResponse.Success ->{
                    // The fresh URL goes back through downloadPdf, so its result is handled by the
                    // pdfResourceResult observer above, where hasRefreshed now blocks a second
                    // refresh.
                    resourceViewModel.downloadPdf(it.data?.fullUrl?:"")
                }
                is BaseResponse.Error ->{
                    optionsSpinner.isEnabled = true
                    Toast.makeText(requireContext(),it.msg.toString(),Toast.LENGTH_SHORT).show()
                }
                else -> {
                    optionsSpinner.isEnabled = true
                    Toast.makeText(requireContext(),"Something went wrong",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    private fun processPdfData(data : ResponseBody?){
        if(data != null){
            pdfViewerFragmentView.hideEmptyState()
            // Saving under pdfName lets later getPdf calls find this file through getPdfIfExists
            // and skip the network.
            file = saveFile(requireContext(), data.byteStream(), pdfName)
            setupPdfViewer()
        } else {
            pdfViewerFragmentView.showEmptyState()
        }
        // Runs on both branches, so a null body still unlocks the spinner.
        optionsSpinner.isEnabled = true
    }

    fun getPdf(url : String){
        if(url.isEmpty()){
            pdfViewerFragmentView.showEmptyState()
        } else {
            pdfViewerFragmentView.hideEmptyState()
            // On a cache hit the file is shown at once. The loading view is shown and hidden
            // within this same call.
            getPdfIfExists(requireContext(), pdfName)?.let {
                pdfViewerFragmentView.showLoadingView()
                file = it
                setupPdfViewer()
                pdfViewerFragmentView.hideLoadingView()
            }?:run {
                // Disabled so the user cannot switch documents while a download is in flight.
                // Every result branch in both observers enables it again.
                optionsSpinner.isEnabled = false
                hasRefreshed = false
                resourceViewModel.downloadPdf(url)
            }
        }
    }
}
