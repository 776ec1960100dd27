/*
 * Holds references to the list screen's views, resolved by id once at inflation. The constructor
 * is private, so inflate is the only way to create one.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ellatix.quotescreator.R

/** The views of layout activity_list. */
class ActivityListBinding private constructor(val root: View) {
    val appBar = AppBar(root)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val flAd: FrameLayout = root.findViewById(R.id.fl_ad)

    /**
     * Looks up toolbar and title directly in the screen's root view rather than in a separate
     * inflated app bar.
     */
    class AppBar(root: View) {
        val toolbar: Toolbar = root.findViewById(R.id.toolbar)
        val title: TextView = root.findViewById(R.id.title)
    }

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityListBinding(inflater.inflate(R.layout.activity_list, null, false))
    }
}
