package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ellatix.quotescreator.R

/** Category or author names; a tap hands the name on. */
class CategoriesAdapter(
    private val context: Context,
    private val items: ArrayList<String>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<CategoriesAdapter.Holder>() {
    private var shown: List<String> = items

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    /** Keeps the names that contain [text], ignoring case; a blank text keeps them all. */
    fun filter(text: String) {
        shown = items.filter { it.contains(text.trim(), ignoreCase = true) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val name = shown[position]
        holder.name.text = name
        holder.itemView.setOnClickListener { onClick(name) }
    }

    override fun getItemCount() = shown.size
}
