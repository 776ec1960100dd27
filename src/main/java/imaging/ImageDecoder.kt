/*
 * Resizes a bitmap to exact dimensions with filtering, ignoring its aspect ratio.
 */
package imaging

import android.graphics.Bitmap

object ImageDecoder {
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
}
