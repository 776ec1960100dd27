/*
 * Fetches the online designs for the current designType into a shared state flow and downloads a
 * chosen design's files into app storage. The designs flow does one repository fetch each time its
 * upstream starts, and turns failures into localized error messages. downloadDesign sets the
 * loading flags and then, on the IO dispatcher, picks a destination for each file by its type. It
 * skips any file whose canonical path leaves its base folder, downloads only files that are
 * absent, and then publishes the result on the main dispatcher.
 */
package com.ellatix.quotescreator.feature.onlinedesign

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import be.DesignFolders
import ce.DesignType
import ce.OnlineDesign
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.utils.Functions
import com.ellatix.quotescreator.utils.ResultState
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xe.FileMetadataStore
import zd.OnlineDesignRepository

class OnlineDesignViewModel(
    private val onlineDesignRepository: OnlineDesignRepository,
    private val application: Application
) : AndroidViewModel(application) {

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _loaded = MutableStateFlow(false)
    val loaded: StateFlow<Boolean> = _loaded

    /**
     * Set at the start of downloadDesign, so it names the latest requested design even while that
     * download runs or after it fails.
     */
    var selectedDesign: OnlineDesign? = null
        private set

    /**
     * Read only when designsState runs a fetch, so a new value takes effect on the next upstream
     * start, not on an active flow.
     */
    var designType: DesignType = DesignType.REGULAR
        set(value) {
            field = value
        }

    /**
     * The UnknownHostException catch comes first so missing network gets its own message; any
     * other Exception gets the generic one.
     */
    private val designsState = flow<ResultState> {
        // The result is emitted outside the try so downstream failures are not turned into errors
        val result: ResultState = try {
            val designs = onlineDesignRepository.fetchDesigns(designType)
            ResultState.Success(designs.toList())
        } catch (e: UnknownHostException) {
            ResultState.Error(
                getApplication<Application>().applicationContext.getString(
                    R.string.internet_connection_not_available
                )
            )
        } catch (e: Exception) {
            ResultState.Error(
                getApplication<Application>().applicationContext.getString(
                    R.string.something_went_wrong
                )
            )
        }
        emit(result)
    }

    /**
     * The fetch starts with the first subscriber, and IdleResult shows until the fetch emits. It
     * stops 5 s after the last subscriber leaves; a subscriber arriving within that window reuses
     * the running upstream.
     */
    val designs: StateFlow<ResultState> = designsState.stateIn(
        viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = ResultState.IdleResult
    )

    fun downloadDesign(design: OnlineDesign) {
        // The flags are set on the caller's thread before the coroutine starts, so observers see
        // loading at once.
        _loading.value = true
        _loaded.value = false
        selectedDesign = design

        viewModelScope.launch(Dispatchers.IO) {
            val context = application.applicationContext

            val designKey = design.id
            DesignFolders.prepare(context, designKey)
            val root = Functions.storagePath(context)
            // The design's own folder is built from its id, and this parent is used to check that
            // the folder stays inside OnlineDesigns.
            val designsDir = File("$root/QuotesCreator/OnlineDesigns")
            val designDir = File("$root/QuotesCreator/OnlineDesigns/$designKey")

            var failed = false
            design.files.forEach { downloadable ->
                try {
                    // 0: design file, 1: background, 2: font, 3: design image
                    val destination = when (downloadable.type) {
                        0 -> File(
                            "$root/QuotesCreator/OnlineDesigns/$designKey${File.separator}${downloadable.fileName}"
                        )

                        1 -> File(
                            "$root/QuotesCreator/Backgrounds/Online${File.separator}${downloadable.fileName}"
                        )

                        2 -> File(
                            "$root/QuotesCreator/Fonts/Online${File.separator}${downloadable.fileName}"
                        )

                        3 -> File(
                            "$root/QuotesCreator/OnlineDesigns/$designKey${File.separator}images${File.separator}${downloadable.fileName}"
                        )

                        // Unknown types resolve to the design folder itself
                        else -> File("$root/QuotesCreator/OnlineDesigns/$designKey${File.separator}")
                    }

                    // Each base folder is the parent of the matching destination, so a fileName
                    // such as "../x" resolves outside it and the file is skipped.
                    val baseDir = when (downloadable.type) {
                        1 -> File("$root/QuotesCreator/Backgrounds/Online")
                        2 -> File("$root/QuotesCreator/Fonts/Online")
                        3 -> File(designDir, "images")
                        else -> designDir
                    }
                    // Only types 1 and 2 live outside the design folder, so every other type must
                    // also pass the design-folder check.
                    val inDesignFolder = downloadable.type != 1 && downloadable.type != 2
                    if ((inDesignFolder && !isWithin(designDir, designsDir)) ||
                        !isWithin(destination, baseDir)
                    ) {
                        // A skipped file leaves failed unchanged.
                        return@forEach
                    }

                    // An existing file is not fetched again, so repeating a download only fetches
                    // the missing files.
                    if (!destination.exists()) {
                        onlineDesignRepository.downloadFile(
                            file = destination,
                            url = downloadable.url
                        )
                    }

                    FileMetadataStore.touch(destination)
                } catch (e: Exception) {
                    // A file that fails is skipped; the remaining files are still processed, but
                    // the design is not reported as loaded. Cancellation still ends the download.
                    if (e is CancellationException) throw e
                    // canonicalPath in isWithin can throw IOException; it is caught here and also
                    // counts as a failure.
                    failed = true
                }
            }

            // Loaded becomes true once every file has been tried, when none of them failed;
            // skipped files don't count as failures.
            withContext(Dispatchers.Main) {
                _loading.value = false
                // For example, three files with one skipped and two downloaded give true; if any
                // one of them throws, the result is false.
                _loaded.value = !failed
            }
        }
    }

    /**
     * Canonical paths resolve "..". Adding the separator stops a near match: with base
     * /r/Fonts/Online, the path /r/Fonts/OnlineX/a.ttf is not inside it.
     */
    private fun isWithin(file: File, base: File): Boolean {
        val basePath = base.canonicalPath
        val path = file.canonicalPath
        return path == basePath || path.startsWith(basePath + File.separator)
    }
}
