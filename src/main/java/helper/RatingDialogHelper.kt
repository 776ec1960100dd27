package helper

import android.app.Activity
import com.ellatix.quotescreator.utils.RatingUtility

object RatingDialogHelper {
    /** Shows the rate-the-app dialog; [onDismiss] clears the request at once, the dialog keeps its own buttons. */
    fun show(activity: Activity, owner: Any, onDismiss: () -> Unit) {
        RatingUtility(activity).openDialogDirect()
        onDismiss()
    }
}
