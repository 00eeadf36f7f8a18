/*
 * Shows picked image URIs as a grid of tiles, capped at nine images, with a trailing add tile
 * while there is room. addImages appends URIs and rebinds every tile. onBindViewHolder decides per
 * position whether to draw the add tile, which calls addListener, or an image whose delete icon
 * passes its position to removeListener.
 */
package app.ui.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.ui.activity.DialogConfirmCallback

class FeedbackImageAdapter(
    private val addListener: () -> Unit,
    @JvmField val removeListener: DialogConfirmCallback
) : RecyclerView.Adapter<ImageViewHolder>() {

    val images = mutableListOf<Uri>()
    val maxImages = 9

    /**
     * Keeps only as many new URIs as fit: with 7 images and 5 URIs, remaining is 2, so the first 2
     * are added and the other 3 are dropped.
     */
    fun addImages(uris: List<Uri>) {
        val remaining = maxImages - images.size
        images.addAll(uris.take(remaining))
        notifyDataSetChanged()
    }

    /**
     * Adds one slot for the add tile while below the cap: 3 images give 4 items, and 9 images give
     * 9.
     */
    override fun getItemCount(): Int =
        if (images.size < maxImages) images.size + 1 else images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feedback_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageView = holder.image
        val addIcon = holder.addIcon
        val deleteIcon = holder.deleteIcon

        if (position == images.size && images.size < maxImages) {
            // ✅ This is the "+" tile
            imageView.setImageDrawable(null)
            // The add tile shows a gray background instead of an image, because a reused holder
            // may still hold a picture from an earlier bind.
            imageView.setBackgroundResource(R.drawable.bg_common_gray_r5)
            addIcon.visibility = View.VISIBLE
            deleteIcon.visibility = View.GONE
            holder.itemView.setOnClickListener { addListener() }
        } else {
            // Actual image
            imageView.setImageURI(images[position])
            // Removes the add tile's gray background so it does not show behind the picture.
            imageView.background = null
            addIcon.visibility = View.GONE
            deleteIcon.visibility = View.VISIBLE
            deleteIcon.setOnClickListener {
                // The index passed on is the bound position, which matches images[position] for
                // this tile.
                removeListener.invoke(position)
            }
            // Clears any click set while this holder was the add tile, since holders are reused
            // between the two kinds.
            holder.itemView.setOnClickListener(null)
        }
    }
}
