/*
 * Replaces a text range with one emoji glyph scaled to the surrounding font. getSize takes a scale
 * from the paint's font height and the glyph metadata, then stores the scaled width. That width
 * stays -1 until getSize runs, and draw uses it for the background rectangle. draw then draws the
 * glyph's two chars from the rasterizer's char array in the rasterizer's typeface, and puts the
 * paint back as it was.
 */
package emoji.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import androidx.core.view.o0_2;

import common.Checks;

import java.nio.ByteBuffer;

/**
 * A replacement span which draws the specified emoji.
 */
public final class EmojiSpan extends ReplacementSpan {

	/**
	 * Scratch metrics, filled from the paint on each getSize call.
	 */
	public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

	public final GlyphRasterizer rasterizer;

	public short width = -1;

	public float scale = 1.0F;

	public TextPaint textPaint;

	public EmojiSpan(GlyphRasterizer rasterizer) {
		Checks.checkNotNull(rasterizer, "rasterizer cannot be null");
		this.rasterizer = rasterizer;
	}

	@Override public final void draw(
			Canvas canvas,
			CharSequence text,
			int startOffset,
			int endOffset,
			float x,
			int top,
			int y,
			int bottom,
			Paint paint
	) {
		TextPaint textPaint = null;
		if (text instanceof Spanned) {
			CharacterStyle[] spans = ((Spanned) text).getSpans(startOffset, endOffset, CharacterStyle.class);
			// A private TextPaint is needed only when some style other than this span alone covers
			// the range. It is created once and reused: it copies the incoming paint, then takes
			// each span's updateDrawState.
			if (spans.length != 0 && !(spans.length == 1 && spans[0] == EmojiSpan.this)) {
				if (this.textPaint == null) {
					this.textPaint = new TextPaint();
				}
				this.textPaint.set(paint);
				for (CharacterStyle span : spans) {
					span.updateDrawState(this.textPaint);
				}
				textPaint = this.textPaint;
			} else if (paint instanceof TextPaint) {
				textPaint = (TextPaint) paint;
			}
		} else if (paint instanceof TextPaint) {
			textPaint = (TextPaint) paint;
		}

		if (textPaint != null && textPaint.bgColor != 0) {
			final float right = x + width;
			final int color = textPaint.getColor();
			final Paint.Style style = textPaint.getStyle();

			textPaint.setColor(textPaint.bgColor);
			textPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, top, right, bottom, textPaint);

			// Style and colour are put back so the glyph and later text draw with the original
			// settings.
			textPaint.setStyle(style);
			textPaint.setColor(color);
		}

		EmojiConfig.get();

		Paint drawPaint = textPaint;
		if (drawPaint == null) {
			drawPaint = paint;
		}
		Typeface oldTypeface = drawPaint.getTypeface();
		drawPaint.setTypeface((Typeface) rasterizer.repo.v);
		// Each glyph takes two chars in the shared array, so glyph index 3 draws chars 6 and 7.
		canvas.drawText((char[]) rasterizer.repo.t, rasterizer.index * 2, 2, x, y, drawPaint);
		drawPaint.setTypeface(oldTypeface);
	}

	@Override public final int getSize(
			Paint paint,
			CharSequence text,
			int start,
			int end,
			Paint.FontMetricsInt fontMetricsInt
	) {

		paint.getFontMetricsInt(fontMetrics);

		// The target size is the full font height: ascent -30 and descent 8 give 38.
		float ascent = Math.abs(fontMetrics.descent - fontMetrics.ascent);
		float targetEmojiSize = ascent * 1.0F;

		o0_2 mf = rasterizer.getMetadata();
		int o = mf.a(14);
		float emojiHeight = o != 0 ? ((ByteBuffer) mf.u).getShort(o + mf.r) : 0;

		// A stored height of 76 gives scale 0.5, so a stored slot-12 value of 80 yields width 40,
		// cut down to a short.
		float ratio = targetEmojiSize / emojiHeight;
		scale = ratio;

		o0_2 mf2 = rasterizer.getMetadata();
		int o2 = mf2.a(14);
		float emojiWidth = o2 != 0 ? ((ByteBuffer) mf2.u).getShort(o2 + mf2.r) : 0;

		o0_2 mf3 = rasterizer.getMetadata();
		int o3 = mf3.a(12);
		float scaledWidth = (o3 != 0 ? ((ByteBuffer) mf3.u).getShort(o3 + mf3.r) : 0) * scale;
		width = (short) ((int) scaledWidth);

		// Copying the paint's own metrics keeps the line height unchanged by the emoji.
		if (null != fontMetricsInt) {
			fontMetricsInt.ascent = fontMetrics.ascent;
			fontMetricsInt.descent = fontMetrics.descent;

			fontMetricsInt.top = fontMetrics.top;
			fontMetricsInt.bottom = fontMetrics.bottom;
		}

		return width;
	}

}
