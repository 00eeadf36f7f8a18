/*
 * Wraps an inflated image-and-text layout and sets its icon and label; if the layout lacks either
 * view, that setter does nothing.
 */
package com.elvoza.puddingvoice.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elvoza.puddingvoice.R

public class CenteredImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    var ivBtn: ImageView? = null
    var tvBtn : TextView?= null
    init {
        LayoutInflater.from( context ).inflate(R.layout.layout_center_image_text,this,true)
        ivBtn = findViewById( R.id.iv_btn)
        tvBtn = findViewById( R.id.tv_btn)
    }
    fun setImage( drawable: Drawable? ) {
        ivBtn?.setImageDrawable( drawable )
    }
    fun setText( text: String? ) {
        tvBtn?.text = text;
    }
}
