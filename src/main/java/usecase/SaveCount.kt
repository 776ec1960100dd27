package usecase

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** Counts the saves, in the "rating" preferences that RatingUtility keeps its count in. */
@Singleton
class IncreaseSaveCountUseCase @Inject constructor(@ApplicationContext context: Context) {
    internal val preferences = context.getSharedPreferences("rating", Context.MODE_PRIVATE)
    internal val count = MutableStateFlow(preferences.getInt("ratingcount", 0))

    suspend fun execute() {
        count.value = count.value + 1
        preferences.edit().putInt("ratingcount", count.value).apply()
    }
}

/** RatingUtility's rule: every third save asks for a rating, unless the user chose never. */
class ShowRatingDialogUseCase @Inject constructor(private val saves: IncreaseSaveCountUseCase) {
    fun observe(): Flow<Boolean> = saves.count.map { it > 0 && it % 3 == 0 && saves.preferences.getBoolean("rating", true) }
}
