/*
 * Loads the images and quote settings that a quote editor screen shows, and publishes each result
 * through LiveData. Every load method launches its own coroutine in viewModelScope, does the
 * decoding or file reading on the IO dispatcher, and then switches to the main thread to set the
 * value. Calls run independently, so when two loads target the same LiveData, whichever finishes
 * last wins. The background can be set from two places: loadBackground reads an asset, and
 * applyQuoteBackground builds the image from a template, a bitmap, a file or a scaled asset. The
 * loading flag is raised only while a saved quote is being read.
 */
package com.ellatix.quotescreator.createquote

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import bitmaps.BitmapProcessor
import bitmaps.FileBitmapLoader
import com.ellatix.quotescreator.classes.ExportSettings
import com.ellatix.quotescreator.classes.QuoteBackground
import com.ellatix.quotescreator.utils.Constants
import com.ellatix.quotescreator.utils.Functions
import com.ellatix.quotescreator.utils.StoragePaths
import designs.OnlineDesign
import imaging.ImageDecoder
import io.sentry.Hint
import io.sentry.Sentry
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Keeps the Application so that the coroutines resolve assets and files through the application
 * context, which lives as long as this view model does.
 */
class CreateQuotesViewModel(private val application: Application): AndroidViewModel(application) {
    /**
     * These mutable holders are written only inside this class; screens get them through the
     * read-only LiveData getters below.
     */
    private val background = MutableLiveData<Bitmap>()
    private val border = MutableLiveData<Bitmap>()
    private val shape = MutableLiveData<Bitmap>()
    private val mask = MutableLiveData<Bitmap>()
    private val quote = MutableLiveData<ExportSettings>()
    /**
     * Starts at false, so observers see no spinner until loadQuote takes the saved-quote path.
     */
    private val loading = MutableLiveData(false)
    private val thumbnail = MutableLiveData<Bitmap>()
    private val fullImage = MutableLiveData<Bitmap>()

    fun getFullImage(): LiveData<Bitmap> = fullImage

    fun getThumbnail(): LiveData<Bitmap> = thumbnail

    fun getBackground():LiveData<Bitmap> = background
    fun getBorder():LiveData<Bitmap> = border
    fun getQuote():LiveData<ExportSettings> = quote
    fun getMask():LiveData<Bitmap> = mask
    fun getShape():LiveData<Bitmap> = shape
    fun getLoading():LiveData<Boolean> = loading

    /**
     * The path is passed to loadAsset unchanged, whereas the border, shape and mask loaders each
     * prepend a frames subfolder.
     */
    fun loadBackground(path: String){
        viewModelScope.launch (Dispatchers.IO){
            val background = ImageDecoder.loadAsset(path, application.applicationContext)
            withContext(Dispatchers.Main){
                // The qualifier is needed because the local val background shadows the field of
                // the same name.
                this@CreateQuotesViewModel.background.value = background
            }
        }
    }
    /**
     * For example, borderName "gold.png" is read from frames/borders/gold.png.
     */
    fun loadBorder(borderName: String){
        viewModelScope.launch (Dispatchers.IO){
            val border = ImageDecoder.loadAsset("frames/borders/$borderName", application.applicationContext)
            withContext(Dispatchers.Main){
                this@CreateQuotesViewModel.border.value = border
            }
        }
    }
    fun loadShape(shapeName: String){
        viewModelScope.launch (Dispatchers.IO){
            val shape = ImageDecoder.loadAsset("frames/shapes/$shapeName", application.applicationContext)
            withContext(Dispatchers.Main){
                this@CreateQuotesViewModel.shape.value = shape
            }
        }
    }
    fun loadMask(maskName: String){
        viewModelScope.launch (Dispatchers.IO){
            val mask = ImageDecoder.loadAsset("frames/masks/$maskName", application.applicationContext)
            withContext(Dispatchers.Main){
                this@CreateQuotesViewModel.mask.value = mask
            }
        }
    }

    /**
     * A decode failure of any kind, a revoked permission included, is printed and fullImage is
     * left as it was.
     */
    fun loadFullImage(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Passes 1560 to decodeUri, the same value applyQuoteBackground uses, while
                // loadThumbnail passes 800.
                val bitmap = ImageDecoder.decodeUri(uri, application.applicationContext, 1560)

                withContext(Dispatchers.Main) {
                    fullImage.value = bitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Works the same way as loadFullImage but with 800, and it updates thumbnail instead; any
     * failure is printed and the previous thumbnail is kept.
     */
    fun loadThumbnail(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bitmap = ImageDecoder.decodeUri(uri, application.applicationContext, 800)

                withContext(Dispatchers.Main) {
                    thumbnail.value = bitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The "online_design" key picks the OnlineDesigns folder, otherwise the SavedQuotes folder is
     * used. Only the saved path sets loading to true; it is set back to false with the quote. An
     * online design key with no design in it loads nothing.
     */
    fun loadQuote(bundle: Bundle?, quoteName: String?, scale: Float){
        viewModelScope.launch(Dispatchers.IO) {
            val file: File?
            if (bundle!=null &&bundle.containsKey("online_design")) {
                // From API 33 (TIRAMISU) the typed getParcelable overload is used, and older
                // versions use the untyped one. The design is only checked for null; the folder
                // name comes from quoteName.
                val onlineDesign = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable("online_design", OnlineDesign::class.java) else bundle.getParcelable<OnlineDesign>("online_design")
                file = if (onlineDesign != null) {
                    File("${StoragePaths.getRootDir(application.applicationContext)}/QuotesCreator/OnlineDesigns/${quoteName}/quotedata.json")
                } else {
                    null
                }
            }else {
                file = File("${StoragePaths.getRootDir(application.applicationContext)}/QuotesCreator/SavedQuotes/${quoteName}/quotedata.json")
                withContext(Dispatchers.Main) {
                    loading.value = true
                }
            }
            // A null file returns from the coroutine before anything is read, so quote is not
            // updated and loading keeps its current value.
            val bitmap = FileBitmapLoader.load(application.applicationContext, (file ?: return@launch).absolutePath)
            // The scale argument goes straight to buildExportSettings together with the loaded
            // bitmap.
            val exportSettings = Functions.buildExportSettings(application.applicationContext, bitmap, scale)
            withContext(Dispatchers.Main) {
                quote.value = exportSettings
                loading.value = false
            }
        }
    }


    /**
     * Chooses the image source by templateType 0 to 4. Any other value leaves bitmap null, and the
     * background stays as it was.
     */
    fun applyQuoteBackground(quoteBackground: QuoteBackground) {
        // Declared outside the coroutine so that every branch can assign it; it stays null when a
        // branch produces nothing.
        var bitmap: Bitmap? = null
        val scale = quoteBackground.scale
        viewModelScope.launch(Dispatchers.IO) {
            try {
                when (quoteBackground.templateType) {
                    // Type 0 only calls preload and never assigns bitmap, so this call does not
                    // change background.
                    0 -> {
                        BitmapProcessor.preload(quoteBackground.sourceId, 1560, 1560)
                    }
                    1 -> {
                        // The template file name is looked up by templateIndex. An index out of
                        // range throws, and the outer catch reports it to Sentry.
                        val template = "templates/" + Constants.templateNames[quoteBackground.templateIndex]
                        // When isFile is set, the asset goes through BitmapProcessor.transform
                        // with the scale converted to Float; otherwise the asset is used as it is.
                        if (quoteBackground.isFile) {
                            val bitmap1 = ImageDecoder.loadAsset(template, application.applicationContext)
                            bitmap = BitmapProcessor.transform(bitmap1, application.applicationContext, scale.toFloat())
                        } else {
                            bitmap = ImageDecoder.loadAsset(template, application.applicationContext)
                        }
                    }
                    2 -> {
                        if (quoteBackground.isFile) {
                            // copy with true creates a mutable copy, so transform works on that
                            // copy rather than on the bitmap held by quoteBackground. A null
                            // bitmap throws here and is reported by the outer catch.
                            var bitmap1 = quoteBackground.bitmap!!.copy(quoteBackground.bitmap!!.config, true)
                            bitmap = BitmapProcessor.transform(bitmap1, application.applicationContext, scale.toFloat())
                        } else {
                            bitmap = quoteBackground.bitmap
                        }
                    }
                    3 -> {
                        try {
                            if (quoteBackground.isFile) {
                                val uri = Uri.fromFile(quoteBackground.filePath?.let { File(it) })
                                var bitmap1 = ImageDecoder.decodeUri(uri, application.applicationContext, 1560)
                                bitmap = BitmapProcessor.transform(bitmap1, application.applicationContext, scale.toFloat())
                            } else {
                                val bitmap1 = BitmapFactory.decodeFile(quoteBackground.filePath)
                                bitmap = bitmap1
                            }
                        } catch (e: FileNotFoundException) {
                            Logger.log(e)
                        }
                    }
                    4 -> {
                        // An empty path skips loading, so background is left unchanged.
                        if (quoteBackground.path != "") {
                            val bitmap1 = BitmapProcessor.loadAssetScaled(quoteBackground.path, quoteBackground.sampleSize)
                            bitmap = bitmap1
                        }
                    }
                }
            } catch (e: Exception) {
                // Any other failure is sent to Sentry with the templateType attached as a hint.
                // Because each branch assigns bitmap only as its last step, bitmap is still null
                // at this point.
                val hint = Hint()
                hint.set("quoteBackground.templateType", quoteBackground.templateType)
                Sentry.captureException(e, hint)
            }
            // Copies the result into a val so that the main-thread block reads one fixed value.
            val bitmapFinal = bitmap
            withContext(Dispatchers.Main) {
                // A null result leaves the previous background in place rather than clearing it.
                bitmapFinal?.let { background.value = it }
            }
        }
    }


}
