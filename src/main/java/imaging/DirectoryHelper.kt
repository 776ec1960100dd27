/*
 * Creates a folder and any missing parents, ignoring what mkdirs returns.
 */
package imaging

import java.io.File

object DirectoryHelper {
    fun ensureExists(dir: File) {
        dir.mkdirs()
    }
}
