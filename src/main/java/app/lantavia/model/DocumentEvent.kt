package app.lantavia.model

import app.uri.SchemedPath
import java.io.Serializable

/**
 * A document the user opened from storage: the locator of its node. The screens that show
 * documents rebuild the node from it.
 */
abstract class DocumentEvent(val locator: SchemedPath) : Serializable {

    /** The locator as JSON, as SchemedPath.fromJson reads it. */
    val path: String get() = locator.toJson()

    /** The node's name (its locator's first component). */
    val name: String get() = locator.rootName

    fun location(): SchemedPath = locator

    fun title(): String = name
}

/** An OLTS result (".oxlts"). */
class OltsDocumentRecord(locator: SchemedPath) : DocumentEvent(locator)

/** A PDF report. */
class ReportDocument(locator: SchemedPath) : DocumentEvent(locator)
