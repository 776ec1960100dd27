package usecase

import android.content.Context
import com.ellatix.quotescreator.feature.backgrounds.model.ui.BackgroundListingState
import com.ellatix.quotescreator.interfaces.ApiInterface
import com.ellatix.quotescreator.utils.Constants
import com.ellatix.quotescreator.utils.Functions
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import model.BackgroundItemState
import model.StickerCategory
import model.StickerItemState
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit

private const val STICKERS_FOLDER = "/QuotesCreator/Stickers/"

private fun api(): ApiInterface = Retrofit.Builder().baseUrl(Constants.apiUrl).build().create(ApiInterface::class.java)

/** A store's list, {"category":[{"name","<kind>":[{"name"}]}]}: each category's name with its items' names. */
private fun categories(call: Call<ResponseBody>, kind: String): List<Pair<String, List<String>>> {
    val response = call.execute()
    val body = response.body() ?: throw IOException("HTTP ${response.code()}")
    val categories = JSONObject(body.string()).getJSONArray("category")
    return (0 until categories.length()).map { i ->
        val category = categories.getJSONObject(i)
        val items = category.getJSONArray(kind)
        category.getString("name") to (0 until items.length()).map { items.getJSONObject(it).getString("name") }
    }
}

/** Where the background at [url] (the server's backgrounds/<category>/<name>.jpg) is kept: Backgrounds/<category>/<name>, as in the store. */
private fun backgroundFile(context: Context, url: String) = File(
    Functions.getStoragePath(context) + Constants.directory_saved_backgrounds +
        url.removePrefix(Constants.apiUrl + "backgrounds/").removeSuffix(".jpg")
)

/** Where the sticker at [url] (the server's stickers/<category>/<name>.png) is kept: Stickers/<category>/<name>.png. */
private fun stickerFile(context: Context, url: String) =
    File(Functions.getStoragePath(context) + STICKERS_FOLDER + url.removePrefix(Constants.apiUrl + "stickers/"))

/** The background store's categories, each background marked by whether it is on the device. */
class GetBackgroundsUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    suspend operator fun invoke(): List<BackgroundListingState> = withContext(Dispatchers.IO) {
        categories(api().getBackgrounds(), "backgrounds").map { (category, names) ->
            BackgroundListingState(category, names.map { name ->
                val url = Functions.bgImageUrl("backgrounds", category, name)
                val file = backgroundFile(context, url)
                val kept = file.exists()
                BackgroundItemState(url, name, file.path, if (kept) file.path else url, if (kept) 0 else 4, kept, !kept)
            })
        }
    }
}

/** Downloads a background into its file; [onSuccess] follows a whole copy. */
class DownloadBackgroundUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    suspend operator fun invoke(item: BackgroundItemState, progress: (Int) -> Unit, onSuccess: () -> Unit) = withContext(Dispatchers.IO) {
        try {
            Functions.download(item.id, backgroundFile(context, item.id), progress)
            onSuccess()
        } catch (e: IOException) {
            Logger.log(e)
        }
    }
}

/** The sticker store's categories, each sticker marked by whether it is on the device. */
class GetStickersUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    suspend operator fun invoke(): List<StickerCategory> = withContext(Dispatchers.IO) {
        categories(api().getStickers(), "stickers").map { (category, names) ->
            StickerCategory(category, names.map { name ->
                val url = Constants.apiUrl + "stickers/" + category + "/" + name + ".png"
                val file = stickerFile(context, url)
                val kept = file.exists()
                StickerItemState(url, name, file.path, if (kept) file.path else url, if (kept) 0 else 4, kept, kept)
            })
        }
    }
}

/** Downloads a sticker into its file; a failure goes to [error]. */
class DownloadStickerUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    suspend operator fun invoke(item: StickerItemState, progress: (Int) -> Unit, error: (Throwable) -> Unit) = withContext(Dispatchers.IO) {
        try {
            Functions.download(item.id, stickerFile(context, item.id), progress)
        } catch (e: IOException) {
            error(e)
        }
    }
}
