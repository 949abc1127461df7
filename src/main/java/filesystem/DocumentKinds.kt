package filesystem

/**
 * The two document types the storage registers: OLTS results (".oxlts") and PDF reports (".pdf").
 * The values are what FileName carries as its type.
 */
object DocumentKinds {
    val oxltsType: String = "application/oxlts"
    val pdfType: String = "application/pdf"

    // The names the callers use for the two types.
    val opmType: String get() = oxltsType
    val reportType: String get() = pdfType

    fun oltsKind(): String = oxltsType

    fun reportKind(): String = pdfType

    fun nodeType(): String = oxltsType
}
