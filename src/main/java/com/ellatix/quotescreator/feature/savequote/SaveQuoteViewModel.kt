package com.ellatix.quotescreator.feature.savequote

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.ellatix.quotescreator.classes.ExportSettings
import com.ellatix.quotescreator.utils.Functions

import export.BitmapSaver
import export.SizeCalculator

import imaging.DirectoryHelper
import imaging.ImageDecoder

import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import storage.FileMetadataStore

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import usecase.IncreaseSaveCountUseCase

@HiltViewModel
class SaveQuoteViewModel @Inject constructor(
    private val increaseSaveCountUseCase: IncreaseSaveCountUseCase,
    private val application: Application
) : AndroidViewModel(application) {

    /**
     * Each result pairs a success flag with a value (a path, or the export name). Pair(false, "")
     * means no result yet.
     */
    private val _pathResult = MutableStateFlow(Pair(false, ""))
    val pathResult: StateFlow<Pair<Boolean, String>> = _pathResult

    private val _pathLoading = MutableStateFlow(false)
    val pathLoading: StateFlow<Boolean> = _pathLoading

    private val _fileResult = MutableStateFlow(Pair(false, ""))
    val fileResult: StateFlow<Pair<Boolean, String>> = _fileResult

    private val _fileLoading = MutableStateFlow(false)
    val fileLoading: StateFlow<Boolean> = _fileLoading

    private val _saveResult = MutableStateFlow(Pair(false, ""))
    val saveResult: StateFlow<Pair<Boolean, String>> = _saveResult

    private val _saveLoading = MutableStateFlow(false)
    val saveLoading: StateFlow<Boolean> = _saveLoading

    /**
     * Clears every result before a new operation so collectors never see an earlier success.
     * Loading flags are left as they are.
     */
    private fun resetStates() {
        _pathResult.value = Pair(false, "")
        _fileResult.value = Pair(false, "")
        _saveResult.value = Pair(false, "")
    }

    /**
     * Increases the save count
     */
    private suspend fun incrementSaveCount() {
        increaseSaveCountUseCase.execute()
    }

    /**
     * Writes a JPEG into Pictures/QuotesCreator. Returns the absolute file path only below Android
     * Q. On Q and later, MediaStore stores the image behind a content URI, so this returns null.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap, name: String): String? {
        val localPath: String?
        val outputStream: OutputStream?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val localDir = File(Environment.DIRECTORY_PICTURES + "/QuotesCreator")
            DirectoryHelper.ensureExists(localDir)

            val contentResolver = application.contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.jpg")
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/QuotesCreator"
            )
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // Stays null when MediaStore insert returns no row.
            outputStream = uri?.let { contentResolver.openOutputStream(it) }
            localPath = null
        } else {
            val disk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            val localDir = File("$disk/QuotesCreator")
            DirectoryHelper.ensureExists(localDir)
            val localFile = File("$disk/QuotesCreator", "$name.jpg")
            localPath = localFile.absolutePath
            val fileOutputStream = FileOutputStream(localFile)
            outputStream = SentryFileOutputStream.Factory.create(fileOutputStream, localFile)
        }
        // Quality 100 is the maximum JPEG quality. The app-storage copies use 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        outputStream?.close()

        return localPath
    }

    fun saveQuoteToFile(bitmap: Bitmap) {
        resetStates()
        _fileLoading.value = true

        // Disk work runs on IO, and results are published on Main.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Get the output directory
                val outputDir = File("${Functions.getStoragePath(application.applicationContext)}/QuotesCreator/")

                // Create the output file
                val outputFile = File(outputDir, "quote.jpg")

                // Save the bitmap to the output file
                BitmapSaver.save(outputFile, bitmap, Bitmap.CompressFormat.JPEG, 90)

                FileMetadataStore.register(outputFile)

                // Return the path of the saved bitmap
                withContext(Dispatchers.Main) {
                    _fileResult.value = Pair(true, outputFile.absolutePath ?: "")
                    _fileLoading.value = false
                }
            } catch (e: Exception) {
                // On failure the trace is printed, fileLoading ends and fileResult keeps
                // (false, "").
                e.printStackTrace()
                withContext(Dispatchers.Main) { _fileLoading.value = false }
            }
        }
    }

    fun exportQuote(size: Int, ratio: String, bitmap: Bitmap, mViewsData: ExportSettings) {
        resetStates()
        _saveLoading.value = true

        // Generate a unique temporary name for the bitmap using timestamp
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
            Calendar.getInstance().time
        )

        // Default size is half of the given size
        var width = size / 2
        var height = size / 2

        // The calculated pair replaces both defaults before the bitmap is scaled.
        val res = SizeCalculator.calculate(ratio, width, size, width)
        width = res.first
        height = res.second

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Save bitmap
                Functions.saveExport(application.applicationContext, mViewsData, timeStamp, ImageDecoder.scale(bitmap, width, height))

                // Increment the save count
                incrementSaveCount()

                // Return the timestamp used as the export name
                withContext(Dispatchers.Main) {
                    _saveResult.value = Pair(true, timeStamp)
                    _saveLoading.value = false
                }
            } catch (e: Exception) {
                // On failure saveLoading ends and saveResult keeps (false, "").
                e.printStackTrace()
                withContext(Dispatchers.Main) { _saveLoading.value = false }
            }
        }
    }

    fun saveQuoteToPictures(bitmap: Bitmap) {
        resetStates()
        _pathLoading.value = true

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Generate a unique temporary name for the bitmap using a timestamp
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().time)
                // The name is "quote" followed by 14 timestamp digits. The same name is used for
                // the app-storage file and the gallery copy.
                val tempName = "quote$timeStamp"

                // Get the output directory
                val outputDir = File("${Functions.getStoragePath(application.applicationContext)}/QuotesCreator/")

                // Create the output file
                val outputFile = File(outputDir, "$tempName.jpg")

                // Save the bitmap to the output file
                BitmapSaver.save(outputFile, bitmap, Bitmap.CompressFormat.JPEG, 90)

                FileMetadataStore.register(outputFile)

                // Increment the save count
                incrementSaveCount()

                // Save the bitmap to the gallery
                val localPath = saveBitmapToGallery(bitmap, tempName)

                // Return the path of the saved bitmap
                withContext(Dispatchers.Main) {
                    // On Android Q and later localPath is null, so the path is reported as "".
                    _pathResult.value = Pair(true, localPath ?: "")
                    _pathLoading.value = false
                }

                // Scans the app-storage copy, and below Android Q the gallery copy too, only after
                // the result has been posted.
                MediaScannerConnection.scanFile(
                    application.applicationContext,
                    listOfNotNull(outputFile.toString(), localPath).toTypedArray(),
                    null
                ) { _, _ ->
                    // Do nothing, this callback is called when the scan is complete
                }
            } catch (e: Exception) {
                // On failure, a gallery insert with no row included, pathLoading ends and
                // pathResult keeps (false, "").
                e.printStackTrace()
                withContext(Dispatchers.Main) { _pathLoading.value = false }
            }
        }
    }
}
