/*
 * Loads an OLTS measurement document from a cloud filesystem node, parses it into OxltsData and
 * publishes it through documentContent. From that state it can write edits back, export a PDF next
 * to the document, or upload an HTML report to the R-Server. loadDocument must run first, because
 * it sets the lateinit document that every other action reads. Each action posts a progress flag
 * to loadingStatus while it runs and clears it in finally, and it reports the outcome through
 * message.
 */
package app.lantavia.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import common.OperationRepository
import filesystem.FileName
import filesystem.FileSystemService
import util.IoUtils
import app.measurement.OxltsData
import app.lantavia.connection.DeviceInfo
import app.lantavia.connection.PacketBuilder
import app.lantavia.connection.ServerConnection
import filesystem.DocumentKinds
import filesystem.DefaultCopyHandler as FileOptions
import app.lantavia.model.DocumentEvent
import app.lantavia.model.OltsDocumentRecord
import app.lantavia.model.ReportDocument
import app.report.HtmlReporter
import settings.SettingsProvider
import base.BaseViewModel
import app.units.UnitFormatter
import app.uri.SchemedPath
import com.selnovio.oltsapp.R
import report.ReportException
import report.ReportGenerator
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentViewModel(
    private val context: Context,
    private val settings: SettingsProvider,
    val unitFormatter: UnitFormatter,
    private val servicesContainer: FileSystemService,
    private val rServerClient: ServerConnection
) : BaseViewModel() {

    /**
     * Set only by loadDocument; any action called before it throws
     * UninitializedPropertyAccessException, which those actions catch as a generic error.
     */
    private lateinit var document: OltsDocumentRecord

    /**
     * Becomes true after a successful update or PDF export; nothing in this class sets it back to
     * false.
     */
    var saved: Boolean = false

    val documentName: MutableLiveData<String> = MutableLiveData<String>()

    val allSelected: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)

    val documentContent: MutableLiveData<OxltsData> = MutableLiveData()

    /**
     * Receives a ReportDocument pointing at the newly created PDF node once generatePdf succeeds.
     */
    val nodeLocator: OperationRepository<DocumentEvent> = OperationRepository()

    /**
     * Asks the connection on every read instead of caching the state.
     */
    val isRServerConnected: Boolean
        get() = rServerClient.isConnected

    /**
     * Feeds the document JSON, keyed by its file name, into the generator under the fixed report
     * name "OPM", while the images folder follows reportName; a ReportException propagates to the
     * caller's catch.
     */
    @Throws(ReportException::class)
    private fun buildReport(
        opmFilePair: Pair<String, ByteArray>,
        reportName: String,
        bitmap: Bitmap?
    ): HtmlReporter.HtmlPage {
        val reportGenerator = ReportGenerator()
        val input = ReportGenerator.ReportRequest()
        // A report named "Site1" gets the images folder "Site1_files".
        input.setImagesDirName(reportName + FILES_SUFFIX)
        input.addEntry(opmFilePair.first, String(opmFilePair.second, Charsets.UTF_8))
        input.setReportName("OPM")
        if (bitmap != null) {
            // The image is optional; with a null bitmap the report simply has no attachment.
            input.addImage(IMAGE_ATTACHMENT_NAME, bitmap)
        }
        return reportGenerator.generateReport(input)
    }

    /**
     * Reads the whole node into memory in 1024-byte chunks; if getNode or openInputStream throws,
     * stream is still null and closeQuietly is handed null.
     */
    private fun readDocumentBytes(document: DocumentEvent): ByteArray {
        var stream: InputStream? = null
        try {
            stream = servicesContainer.getCloudService(document.locator.scheme).filesystem.getNode(
                document.locator
            ).openInputStream()
            val byteOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream; a 0-byte read writes nothing and loops again.
            while ((stream.read(buffer).also { len = it }) >= 0) {
                byteOutputStream.write(buffer, 0, len)
            }
            return byteOutputStream.toByteArray()
        } finally {
            IoUtils.closeQuietly(stream)
        }
    }

    /**
     * Serializes the in-memory documentContent as pretty JSON and overwrites the node at
     * document.path; a null content fails at !! and ends as the generic error message.
     */
    fun updateFile() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                loadingStatus.postValue(
                    Pair(
                        true,
                        context.getString(R.string.progress)
                    )
                )
                // Only the serialization and write run on IO; the status updates and reload stay
                // on Main.
                withContext(Dispatchers.IO) {
                    val input =
                        ByteArrayInputStream(
                            documentContent.value!!.toPrettyJson()
                                .toByteArray(Charsets.UTF_8)
                        )
                    // Writing resolves the node from document.path, while reading uses
                    // document.locator.
                    servicesContainer.getCloudService(document.locator.scheme).filesystem.getNode(
                        SchemedPath.fromJson(document.path)
                    ).writeContent(input)
                }
                saved = true
                message.postValue(context.getString(R.string.file_updated_successfully))
                // Re-reads the written file so documentContent reflects the stored form;
                // loadDocument starts its own coroutine, so this returns before the reload
                // finishes.
                loadDocument(document)
            } catch (e: Exception) {
                message.postValue(context.getString(R.string.error))
            } finally {
                loadingStatus.postValue(Pair(false, ""))
            }
        }
    }

    /**
     * Builds an HTML report and a job packet from the current in-memory content, then uploads both
     * together with the JSON file; any failure, including a report error, becomes the generic
     * error message.
     */
    fun uploadRServerResult(uploadRserverResult: UploadPayload, bitmap: Bitmap?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadingStatus.postValue(
                    Pair(
                        true,
                        context.getString(R.string.progress)
                    )
                )

                // This local shadows the message live data, so the post below needs the qualified
                // this@DocumentViewModel; the catch block sees the property again because the
                // local is scoped to try.
                val message: String?

                val opmData = documentContent.value

                if (opmData != null) {
                    val opmBytes = opmData.toPrettyJson().toByteArray(Charsets.UTF_8)
                    val opmFile = Pair(document.name, opmBytes)
                    val report = buildReport(opmFile, uploadRserverResult.name, bitmap)
                    // Every field is sanitized with SPECIAL_CHARS first, for example "Job #12, A"
                    // becomes "Job _12_ A" since '#' and ',' match and the spaces do not.
                    val jobXml =
                        PacketBuilder.build(
                            opmData.serialNumber.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.jobNumber.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.nodeId.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.account.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.location.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.comment.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.techId.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.techName.replace(SPECIAL_CHARS, "_")
                        )
                    // uploadReport returns a boolean; false yields the same generic error as
                    // missing content.
                    message = if (rServerClient.uploadReport(
                            uploadRserverResult.name,
                            report,
                            opmFile,
                            jobXml,
                            DeviceInfo.OPM_RESULT.first,
                            uploadRserverResult.jobNumber.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.location.replace(SPECIAL_CHARS, "_"),
                            uploadRserverResult.comment.replace(SPECIAL_CHARS, "_")
                        )
                    ) {
                        context.getString(R.string.rserver_uploaded_successfully)
                    } else {
                        context.getString(R.string.error)
                    }
                } else {
                    message = context.getString(R.string.error)
                }

                this@DocumentViewModel.message.postValue(message)
            } catch (e: Exception) {
                message.postValue(context.getString(R.string.error))
            } finally {
                loadingStatus.postValue(Pair(false, ""))
            }
        }
    }

    /**
     * Builds a portrait PDF from the bytes stored on disk, not from unsaved edits in
     * documentContent, adds the bundled logo and creates the file in the document's parent
     * directory.
     */
    fun generatePdf() {
        viewModelScope.launch(Dispatchers.IO) {
            val pdfGen = ReportGenerator()
            val request = ReportGenerator.ReportRequest()
            try {
                loadingStatus.postValue(
                    Pair(
                        true,
                        context.getString(R.string.progress)
                    )
                )
                request.addEntry(document.name, String(readDocumentBytes(document), Charsets.UTF_8))
                request.setBitmap(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.raw.report_logo
                    )
                )
                val pdf = pdfGen.generatePortraitReport(request)
                val dir =
                    servicesContainer.getCloudService(document.locator.scheme).filesystem.getNode(
                        SchemedPath.fromJson(document.path)
                    ).parent
                // The PDF reuses the document's name with the PDF kind and default copy options,
                // writing the generated bytes directly.
                val node =
                    dir.createFile(
                        FileName(
                            document.name,
                            DocumentKinds.pdfType
                        ), FileOptions(),
                        ByteArrayInputStream(pdf.data)
                    )
                saved = true
                nodeLocator.postValue(ReportDocument(node.locator))
            } catch (e: Exception) {
                message.postValue(context.getString(R.string.error))
            } finally {
                loadingStatus.postValue(Pair(false, ""))
            }
        }
    }

    /**
     * The document and its name are set synchronously, so other actions can use them at once even
     * while the content is still loading.
     */
    fun loadDocument(newDocument: OltsDocumentRecord) {
        document = newDocument
        documentName.setValue(document.name)
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // Reading and parsing run on IO; a read or parse failure skips the content update
                // and posts the exception's own message, which may be null.
                val content: OxltsData = withContext(Dispatchers.IO) {
                    val data =
                        readDocumentBytes(document)
                    return@withContext OxltsData.parse(String(data, Charsets.UTF_8))
                }
                // postValue is used even on Main, so observers see the content on a later
                // main-thread pass.
                documentContent.postValue(content)
            } catch (e: Exception) {
                message.postValue(e.message)
            }
        }
    }

    companion object {
        private const val FILES_SUFFIX = "_files"
        private const val IMAGE_ATTACHMENT_NAME = "attach_image"

        // Characters replaced by "_" in the values sent to the R-Server
        private val SPECIAL_CHARS = Regex("[!@#$%\\^&*()?:\",.\\[\\]{}+=~`]")
    }
}
