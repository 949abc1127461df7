/*
 * Shows a report document as a PDF and puts its title on the toolbar, both taken from the view
 * model. newInstance stores the document in the arguments under "document". onViewCreated asks the
 * view model to load that document only while the title LiveData is still empty, then observes the
 * title and the content. The content bytes go to the PDFView, which opens at the page that
 * onSaveInstanceState stored under "current_page", so a recreated view returns to the page shown
 * before.
 */
package app.report

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import base.ViewModelFragment
import com.github.barteksc.pdfviewer.PDFView
import com.selnovio.oltsapp.R
import app.lantavia.model.DocumentEvent
import app.lantavia.model.ReportDocument
import app.ui.ViewIds

class ReportDocumentFragment : ViewModelFragment<ReportDocumentViewModel>()
{
  /**
   * Resolved through Koin on first access, with no qualifier and no parameters, so the fragment
   * must be attached before anything reads viewModel.
   */
  override val viewModel: ReportDocumentViewModel by lazy {
    getViewModel(ReportDocumentViewModel::class, null, null)
  }

  /**
   * The configurator already holds the PDF bytes; the builder calls only set options, and load()
   * must come last because it starts rendering with them.
   */
  private fun configureViewer(configurator: PDFView.Configurator, currentPage: Int)
  {
    configurator
      .defaultPage(currentPage)
      .enableAntialiasing(true)
      .enableAnnotationRendering(true)
      .spacing(8)
      .load()
  }

  /**
   * The toolbar is part of this fragment's layout, so it is set up from onViewCreated once the
   * view exists; its back arrow hands off to the activity's back handling.
   */
  private fun setupToolbar()
  {
    requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { (activity as Activity).onBackPressed() }
    requireView().findViewById<Toolbar>(ViewIds.toolbar).inflateMenu(R.menu.empty)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
  {
    return inflater.inflate(R.layout.report_document_fragment, container, false)
  }

  override fun onDestroyView()
  {
    super.onDestroyView()
  }

  override fun onSaveInstanceState(outState: Bundle)
  {
    // Saves the viewer's current page, which is the same index that defaultPage later takes, so
    // onViewCreated can reopen the document there.
    outState.putInt("current_page", requireView().findViewById<PDFView>(ViewIds.pdfView).getCurrentPage())
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)
    setupToolbar()

    // The document is loaded when this view model has none yet: on first creation, and when state
    // is restored in a new process.
    if (viewModel.titleLiveData.value == null)
    {
      // On API 33 and later the typed overload is used; earlier versions use the untyped call with
      // a cast.
      val document: ReportDocument? = if (Build.VERSION.SDK_INT >= 33)
      {
        requireArguments().getSerializable("document", ReportDocument::class.java)
      }
      else
      {
        requireArguments().getSerializable("document") as ReportDocument
      }
      viewModel.loadDocument(document!!)
    }

    // Both observers are tied to viewLifecycleOwner, so they stop with the view, and a recreated
    // view receives the latest title and content again.
    viewModel.titleLiveData.observe(viewLifecycleOwner) { requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitle(it) }
    viewModel.contentLiveData.observe(viewLifecycleOwner)
    {
      // savedInstanceState is captured from this onViewCreated call, so each content emission
      // opens at the saved page, or at page 0 when there is no saved state.
      val currentPage = savedInstanceState?.getInt("current_page", 0) ?: 0
      val configurator = requireView().findViewById<PDFView>(ViewIds.pdfView).fromBytes(it)
      configureViewer(configurator, currentPage)
    }
  }

  companion object
  {
    // Stores the document under "document", the key that onViewCreated reads.
    fun newInstance(document: DocumentEvent): Fragment
    {
      val fragment = ReportDocumentFragment()

      val args = Bundle()
      args.putSerializable("document", document)
      fragment.arguments = args

      return fragment
    }
  }
}
