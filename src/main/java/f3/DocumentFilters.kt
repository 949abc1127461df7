package f3

import filesystem.FileName
import filesystem.FileSystemViewModel

/**
 * The browser's file filters: a filter accepts the files whose type is one of the given kinds;
 * with no kind it accepts none, so only folders are listed.
 */
object DocumentFilters {

    fun create(vararg kinds: String): FileSystemViewModel.NodeFilter = object : FileSystemViewModel.NodeFilter {
        override fun accept(fileName: FileName): Boolean = fileName.type in kinds
    }
}
