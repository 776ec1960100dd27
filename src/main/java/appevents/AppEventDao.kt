package appevents

import com.ellatix.quotescreator.reminder.AppEventEntity

interface AppEventDao {
    fun insert(event: AppEventEntity)

    fun countSince(since: Long): Int
}
