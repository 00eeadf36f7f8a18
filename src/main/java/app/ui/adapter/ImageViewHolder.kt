/*
 * Holds the thumbnail, delete-button and add-icon ImageViews of one cell, looked up once from the
 * item view so binding code does not repeat findViewById.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * 图片缩略图 ViewHolder — 展示缩略图、删除按钮与添加图标。
 *
 * - [image] 缩略图
 * - [deleteIcon] 删除按钮
 * - [addIcon] "+" 添加图标
 */
class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = itemView.findViewById(R.id.iv_image)
    val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)
    val addIcon: ImageView = itemView.findViewById(R.id.iv_add_icon)
}
