/*
 * Loads a report document's bytes away from the main thread and publishes the title and the
 * content to the fragment through LiveData. loadDocument sets the title at once. It then launches
 * in viewModelScope, turning progress on, running loadContents and turning progress off.
 * loadContents resolves the document's location to a file system node by its URI scheme and reads
 * the whole stream into memory. An exception goes to errorMessage, and the content is left unset.
 */
package app.report

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.selnovio.oltsapp.R
import app.lantavia.model.DocumentEvent
import app.lantavia.model.ReportDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import filesystem.FileSystemService
import settings.SettingsProvider
import util.IoUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream

class ReportDocumentViewModel(
  private val appContext: Context,
  private val settings: SettingsProvider,
  private val servicesContainer: FileSystemService
) : BaseViewModel()
{
  val titleLiveData = MutableLiveData<String>()
  val contentLiveData = MutableLiveData<ByteArray>()

  /**
   * Runs on the IO dispatcher and reads in 1024-byte chunks until read returns a negative value; a
   * 2500-byte file takes reads of 1024, 1024 and 452 before the end is reached. The finally block
   * closes the stream whether reading finishes or throws.
   */
  private suspend fun loadContents(document: DocumentEvent) =
    withContext(Dispatchers.IO)
    {
      val node = servicesContainer
        .getService(document.location().scheme)
        .fileSystem()
        .getNode(document.location())
      var input: InputStream? = null
      try
      {
        input = node.openInputStream()
        val output = ByteArrayOutputStream()
        val buff = ByteArray(1024)
        while (true)
        {
          val read = input.read(buff)
          if (read < 0)
            break
          output.write(buff, 0, read)
        }
        output.toByteArray()
      }
      finally
      {
        IoUtils.closeQuietly(input)
      }
    }

  fun loadDocument(document: ReportDocument)
  {
    // The title is set synchronously, so the fragment's null check sees it straight away and does
    // not load the document again when its view is recreated.
    titleLiveData.setValue(document.title())

    viewModelScope.launch(Dispatchers.Main)
    {
      try
      {
        progress().postValue(Pair(true, appContext.getString(R.string.progress)))
        contentLiveData.postValue(loadContents(document))
      }
      catch (e: Exception)
      {
        errorMessage().postValue(e.message)
      }
      // Runs after either the success path or the caught exception, which clears the progress
      // indicator in both cases.
      progress().postValue(Pair(false, ""))
    }
  }
}
