package com.ellatix.quotescreator.utils

/** Names of the app's folders, intent extras and preference keys. */
object AppPaths {
    /** The app's folder, under the old external root and under the app's files directory. */
    const val ROOT_FOLDER = "/QuotesCreator"

    /** Under the app's files directory: the tree that is backed up. */
    const val BACKUP_DIR_PATH = ROOT_FOLDER

    object ExtraKeys {
        const val TITLE = "title"
        const val TYPE = "type"
        const val CATEGORY = "category"
        const val TABLE_ROWS = "table_rows"
        const val TABLE_COLUMNS = "table_columns"
    }

    object PrefKeys {
        const val FAVORITES = "favorite_quote_ids"
    }

    object Prefs {
        const val NIGHT_MODE = "night_mode"
    }
}
