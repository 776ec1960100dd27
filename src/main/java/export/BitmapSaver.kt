package export

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapSaver {
    /** Writes [bitmap] to [file], making its folder first. */
    fun save(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }
}
