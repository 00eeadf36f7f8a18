/*
 * Wraps an existing text Layout so that a BeltaViaLimitedTextView's title can be drawn scaled,
 * shifted and clipped as a CollapseItem changes its collapsing percent. Every Layout query goes to
 * getTextLayout(). That method reuses the source layout when it is a DynamicLayout or
 * StaticLayout, and otherwise builds and caches a StaticLayout. updateLayout() must run before
 * drawing: it drops that cache and computes the pivot, the padding-and-gravity translation and the
 * text-size ratio that draw() later applies. Marquee scrolling and ghost drawing are read by
 * reflection from the view's private marquee object, and the methods it finds are kept in fields.
 */
package app.collapse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.appcompat.widget.view.BeltaViaLimitedTextView;

import com.torviria.core.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import text.StringUtils;

import util.ObjectUtils;

import app.view.ViewUtils;
import com.torviria.core.utils.ReflectUtils;

/**
 * Extends StaticLayout so it can be handed out wherever a Layout is expected, but the overridden
 * queries below ignore the line data built by the super constructor.
 */
public final class CollapsingTextLayout extends StaticLayout {
   public final CollapseItem state;
   public final BeltaViaLimitedTextView textView;
   public final Layout sourceLayout;
   public final TextPaint textPaint;
   /**
    * The layout that all queries go to. It is null until getTextLayout() fills it and is cleared
    * only by updateLayout().
    */
   public Layout cachedLayout;
   /**
    * The source layout's private mTextLayoutHelper, read by reflection in getLineWidth and read
    * again while it is null.
    */
   public Object textLayoutHelper;
   public Object marquee;
   /**
    * Reflected methods, each looked up on first need and then reused. While a field is null, the
    * lookup is repeated on the next call.
    */
   public Method canMarqueeMethod;
   public Method isRunningMethod;
   public Method shouldDrawGhostMethod;
   public Method ghostOffsetMethod;
   /**
    * The {x, y} translation set by updateLayout: the left compound padding, and the top extended
    * padding plus the gravity offset.
    */
   public int[] canvasTranslate;
   /**
    * The state's text size ratio. It is 1.0 until updateLayout runs, and draw scales the canvas by
    * it.
    */
   public float lerpTextSizeScale;
   /**
    * The scale pivot {x, y}, taken from the state's aligned position.
    */
   public float[] pivot;

   public CollapsingTextLayout(Layout sourceLayout, BeltaViaLimitedTextView textView, CollapseItem state) {
      // The super call needs text, paint, width and alignment up front. Line spacing comes from
      // the view, and includepad is passed as false.
      super(sourceLayout.getText(), sourceLayout.getPaint(), sourceLayout.getWidth(), sourceLayout.getAlignment(), textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
      this.lerpTextSizeScale = 1.0F;
      this.pivot = new float[2];
      this.canvasTranslate = new int[2];
      this.sourceLayout = sourceLayout;

      // Find "mIncludePad" somewhere in the layout's class hierarchy and switch it off
      Class<?> type = sourceLayout.getClass();
      // Walks from the source layout's class up to Object and stops at the first class that
      // declares mIncludePad. If no class does, the field stays null and the layout is left
      // untouched. An error while setting the field is ignored.
      Field includePadField = null;
      while (type != Object.class) {
         try {
            includePadField = type.getDeclaredField("mIncludePad");
            break;
         } catch (Exception e) {
            type = type.getSuperclass();
         }
      }

      if (includePadField != null) {
         includePadField.setAccessible(true);
         try {
            includePadField.set(sourceLayout, Boolean.FALSE);
         } catch (Exception ignored) {
         }
      }

      this.state = state;
      this.textView = textView;
      this.textPaint = sourceLayout.getPaint();
      // ORs extra bits into the source paint's flags and keeps the flags already set;
      // getTextLayout and draw later use this same paint.
      this.textPaint.setFlags(this.textPaint.getFlags() | 129);
   }

   public final void drawLayout(Canvas c, List lineClickBoundsList, List lineClickBoundsLineNumbers, Path selectionPath, Paint selectionPaint, int cursorOffsetVertical) {
      // API level 34 and up have the draw overload that takes the two line-click lists; older
      // levels get the four-argument draw.
      if (Build.VERSION.SDK_INT >= 34) {
         this.getTextLayout().draw(c, lineClickBoundsList, lineClickBoundsLineNumbers, selectionPath, selectionPaint, cursorOffsetVertical);
      } else {
         this.getTextLayout().draw(c, selectionPath, selectionPaint, cursorOffsetVertical);
      }
   }

   /**
    * Returns true only when the view ellipsizes with MARQUEE, a marquee object is present and the
    * view's canMarquee, found by reflection, returns true. Any missing piece gives false.
    */
   public final boolean canDrawMarquee() {
      if (this.textView.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
         Method method = null;
         if (this.getMarquee() == null) {
            method = null;
         } else {
            if (this.canMarqueeMethod == null) {
               this.canMarqueeMethod = ReflectUtils.getMethod(this.textView, "canMarquee", new Class[0]);
            }

            method = this.canMarqueeMethod;
         }

         if (method != null) {
            return ObjectUtils.toBoolean(ReflectUtils.invoke(this.textView, method, new Object[0]), false);
         }
      }

      return false;
   }

   /**
    * For views that don't use MARQUEE, this returns Boolean.TRUE instead of the field, so callers
    * get a non-null value. For marquee views it reads mMarquee once and keeps it, and reads it
    * again while it is null.
    */
   public final Object getMarquee() {
      if (this.textView.getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
         return Boolean.TRUE;
      } else {
         if (this.marquee == null) {
            this.marquee = ReflectUtils.getField(this.textView, "mMarquee");
         }

         return this.marquee;
      }
   }

   /**
    * Like the getters below, this forwards to the layout chosen by getTextLayout(), not to the
    * super constructor's data.
    */
   @Override
   public final RectF computeDrawingBoundingBox() {
      return this.getTextLayout().computeDrawingBoundingBox();
   }

   /**
    * Clearing the cache first makes getTextLayout() rebuild before the layout height is read
    * further down.
    */
   public final void updateLayout() {
      this.cachedLayout = null;
      this.getTextLayout();
      // The paint quality flags are switched on only once the state is initialized, and each flag
      // is set only if it is off.
      if (this.state.initialized) {
         TextPaint textPaint = this.getPaint();

         if (!textPaint.isAntiAlias()) {
            textPaint.setAntiAlias(true);
         }

         if (!textPaint.isSubpixelText()) {
            textPaint.setSubpixelText(true);
         }

         if (!textPaint.isLinearText()) {
            textPaint.setLinearText(true);
         }

         if (!textPaint.isFilterBitmap()) {
            textPaint.setFilterBitmap(true);
         }
      }

      this.pivot = this.state.getAlignedPosition();
      BeltaViaLimitedTextView textView = this.textView;
      int paddingLeft = textView.getCompoundPaddingLeft();
      textView.getCompoundPaddingRight();
      textView.getCompoundPaddingTop();
      textView.getCompoundPaddingBottom();
      int paddingTop = textView.getExtendedPaddingTop();
      textView.getExtendedPaddingBottom();
      textView.getScrollX();
      textView.getScrollY();

      // 112 is the vertical gravity mask, 48 is top and 80 is bottom
      int verticalGravity = textView.getGravity() & 112;
      int yLocation;
      if (verticalGravity != 48) {
         int verticalPadding = textView.getExtendedPaddingTop() + textView.getExtendedPaddingBottom();
         int availableHeight = textView.getMeasuredHeight() - verticalPadding;
         int layoutHeight = this.getTextLayout().getHeight();
         if (layoutHeight < availableHeight) {
            // The shift binds after the subtraction, so centering gives (available - layout) / 2.
            // Example: a measured height of 100 with paddings of 20 and 20 leaves 60; a 40 px
            // layout lands 10 down when centered and 20 down with bottom gravity. A layout as tall
            // as the space or taller stays at 0.
            yLocation = verticalGravity == 80 ? availableHeight - layoutHeight : availableHeight - layoutHeight >> 1;
         } else {
            yLocation = 0;
         }
      } else {
         yLocation = 0;
      }

      // Example: left padding 16, top padding 20 and a centered offset of 10 give {16, 30}.
      this.canvasTranslate = new int[]{paddingLeft, paddingTop + yLocation};
      this.lerpTextSizeScale = this.state.getTextSizeRatio();
   }

   @Override
   public final void draw(Canvas c) {
      this.draw(c, null, null, 0);
   }

   /**
    * Letter spacing on the paint is reset to zero on every call, even when the cache is hit. A
    * DynamicLayout or StaticLayout source is reused as is; any other Layout type is rebuilt as a
    * StaticLayout from the view's current text.
    */
   public final Layout getTextLayout() {
      CharSequence text = this.textView.getText();
      TextPaint paint = this.textPaint;
      paint.setLetterSpacing(0.0F);
      Layout cached = this.cachedLayout;
      if (cached != null) {
         return cached;
      } else {
         Layout original = this.sourceLayout;
         if (original instanceof DynamicLayout) {
            this.cachedLayout = original;
            return original;
         } else if (original instanceof StaticLayout) {
            this.cachedLayout = original;
            return original;
         } else {
            // Takes width, alignment, spacing and ellipsized width from the source layout, and
            // ellipsize and max lines from the view. includePad is false, as in the constructor.
            Layout built = StaticLayout.Builder.obtain(text, 0, text.length(), paint, original.getWidth()).setIncludePad(false).setAlignment(original.getAlignment()).setLineSpacing(original.getSpacingAdd(), original.getSpacingMultiplier()).setHyphenationFrequency(1).setEllipsize(this.textView.getEllipsize()).setEllipsizedWidth(original.getEllipsizedWidth()).setMaxLines(this.textView.getMaxLines()).build();
            this.cachedLayout = built;
            return built;
         }
      }
   }

   @Override
   public final int getBottomPadding() {
      return this.getTextLayout().getBottomPadding();
   }

   @Override
   public final int getEllipsisCount(int line) {
      return this.getTextLayout().getEllipsisCount(line);
   }

   @Override
   public final int getEllipsisStart(int line) {
      return this.getTextLayout().getEllipsisStart(line);
   }

   @Override
   public final int getEllipsizedWidth() {
      return this.getTextLayout().getEllipsizedWidth();
   }

   @Override
   public final int getHeight() {
      return this.getTextLayout().getHeight();
   }

   @Override
   public final int getLineBounds(int line, Rect bounds) {
      return this.getTextLayout().getLineBounds(line, bounds);
   }

   @Override
   public final boolean getLineContainsTab(int line) {
      return this.getTextLayout().getLineContainsTab(line);
   }

   @Override
   public final int getLineCount() {
      return this.getTextLayout().getLineCount();
   }

   @Override
   public final int getLineDescent(int line) {
      return this.getTextLayout().getLineDescent(line);
   }

   @Override
   public final int getLineForVertical(int vertical) {
      return this.getTextLayout().getLineForVertical(vertical);
   }

   @Override
   public final float getLineLeft(int line) {
      return this.getTextLayout().getLineLeft(line);
   }

   @Override
   public final float getLineRight(int line) {
      return this.getTextLayout().getLineRight(line);
   }

   @Override
   public final int getLineStart(int line) {
      return this.getTextLayout().getLineStart(line);
   }

   @Override
   public final int getLineTop(int line) {
      return this.getTextLayout().getLineTop(line);
   }

   @Override
   public final int getLineVisibleEnd(int line) {
      return this.getTextLayout().getLineVisibleEnd(line);
   }

   /**
    * Subtracts the extra run advance that the source layout's helper reports for the visible part
    * of the line. If the helper or the call yields nothing, 0 is used and the plain line width is
    * returned.
    */
   @Override
   public final float getLineWidth(int line) {
      int start = this.getLineStart(line);
      int visible = this.getLineVisibleEnd(line);
      if (this.textLayoutHelper == null) {
         this.textLayoutHelper = ReflectUtils.getField(this.sourceLayout, "mTextLayoutHelper");
      }

      Object helper = this.textLayoutHelper;
      Object addWidth = ReflectUtils.invoke(helper, "getRunAdvanceAddWidth", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{start, visible - start});

      float lineAddWidth = ObjectUtils.toFloat(addWidth, 0.0F);
      return this.getTextLayout().getLineWidth(line) - lineAddWidth;
   }

   @Override
   public final int getParagraphDirection(int line) {
      return this.getTextLayout().getParagraphDirection(line);
   }

   @Override
   public final int getTopPadding() {
      return this.getTextLayout().getTopPadding();
   }

   /**
    * Passes null click lists, so this overload and draw(Canvas) both end in the six-argument draw.
    */
   @Override
   public final void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
      this.draw(canvas, (List)null, (List)null, highlight, highlightPaint, cursorOffsetVertical);
   }

   @Override
   public final void draw(Canvas canvas, List lineClickDetectionData, List lineClickDetectionLineNumber, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
      // The debug string is built only while logging is enabled.
      if (Logger.enabled) {
         StringBuffer buffer = new StringBuffer();
         Logger.debug("VCollapseTextViewLayout", "draw: sb = " + buffer.append(StringUtils.appendField(new StringBuilder("shouldTitleDrawMultiline  = "), this.textView.getLineCount() > 1, ";", buffer, "canvasTranslateXY  = ").append(Arrays.toString(this.canvasTranslate)).append(";").toString()).append("lerpTextSizeScaleValue  = " + this.lerpTextSizeScale + ";").append("getCollapsingPercent  = " + this.state.getCollapsingPercent() + ";"));
      }

      // With a pending save, one restore now and one save at the end leave the canvas at the save
      // depth it had on entry.
      int count = canvas.getSaveCount();
      if (count > 1) {
         canvas.restore();
      }

      // Everything from here to restoreToCount works on this save, so the clip, translations and
      // scale end with the call.
      int saveCount = canvas.save();
      Rect clipBounds = canvas.getClipBounds();
      float textScale = this.lerpTextSizeScale;
      int targetWidth = clipBounds.width();
      int targetHeight = clipBounds.height();
      // The clip grows by the text scale, and by at least 1.1 when no marquee can be drawn.
      // Example: a 200x50 clip at scale 1.2 with no marquee gives max(1.2, 1.1) = 1.2, so 240x60.
      float margin = Math.max(textScale < 1.0F ? 1.0F : textScale, !this.canDrawMarquee() ? 1.1F : 1.0F);
      int extraWidth = Math.round((float)targetWidth * margin);
      int extraHeight = Math.round((float)targetHeight * margin);
      int[] horizontalExtra = new int[]{0, 0};
      // At scale 1.0 or less, for index 2 or -1 or a drawable marquee, the growth is applied a
      // second time and the compound paddings are cut from the sides. Example: 200 wide at margin
      // 1.1 becomes 220, then 242.
      if (textScale <= 1.0F && (this.state.index == 2 || this.state.index == -1 || this.canDrawMarquee())) {
         extraWidth = Math.round((float)extraWidth * margin);
         extraHeight = Math.round((float)extraHeight * margin);
         horizontalExtra[0] = this.textView.getCompoundPaddingLeft();
         horizontalExtra[1] = this.textView.getCompoundPaddingRight();
      }

      // In mode-scrolling near the left edge, or with more than one line, the vertical growth is
      // doubled, leaving room for the vertical shifts applied below.
      boolean targetItemScale = this.state.mode != 0 && this.textView.getLeft() < ViewUtils.dpToPx(20.0F) || this.textView.getLineCount() > 1;
      int variableHeight = targetItemScale ? extraHeight * 2 : extraHeight;
      // Half the growth goes to each side, rounded after adding 0.4. Example: 240 against 200
      // gives round(20.4) = 20 per side, and 60 against 50 gives round(5.4) = 5 on top and bottom.
      int wOffset = Math.round((extraWidth - targetWidth) / 2.0f + 0.4f);
      int hOffset = Math.round((variableHeight - targetHeight) / 2.0f + 0.4f);
      if (this.textView.getLayoutDirection() == 0) {
         clipBounds.left = clipBounds.left + horizontalExtra[0] - wOffset;
         clipBounds.right = clipBounds.right - horizontalExtra[1] + wOffset;
      } else {
         clipBounds.left = clipBounds.left + horizontalExtra[0] - wOffset;
         clipBounds.right = clipBounds.right - horizontalExtra[1] + wOffset;
      }

      clipBounds.top -= hOffset;
      clipBounds.bottom += hOffset;
      int[] extraLeftTop = new int[]{0, 0};
      CollapseItem item = this.state;
      int offsetY;
      // Every case sets both offsets to zero, so the offset below leaves the clip where it is.
      switch (item.alignment) {
         case 0:
            extraLeftTop[0] = 0;
            offsetY = 0;
            break;
         case 1:
            extraLeftTop[0] = 0;
            offsetY = 0;
            break;
         case 2:
            extraLeftTop[0] = 0;
            offsetY = 0;
            break;
         case 3:
            extraLeftTop[0] = 0;
            offsetY = 0;
            break;
         case 4:
            extraLeftTop[0] = 0;
            offsetY = 0;
            break;
         default:
            offsetY = 0;
      }

      extraLeftTop[1] = offsetY;
      clipBounds.offset(extraLeftTop[0], extraLeftTop[1]);
      canvas.clipRect(clipBounds);
      float verticalPercent = this.state.getCollapsingPercent();
      if (this.textView.getLineCount() > 1) {
         int lineTop = this.getLineTop(0);
         int centerY = (this.getLineBottom(0) - lineTop) / 2 + lineTop - this.textView.getHeight() / 2;
         float offsetYBufferPx = Math.abs(Math.max(-1.0F, Math.min(verticalPercent, 0.0F))) * (float)Math.abs(centerY);
         canvas.translate((float)this.canvasTranslate[0], offsetYBufferPx);
      } else {
         int[] translate = this.canvasTranslate;
         canvas.translate((float)translate[0], (float)translate[1]);
      }

      Object runningMarquee = this.getMarquee();
      boolean marqueeRunning;
      if (runningMarquee == null) {
         marqueeRunning = false;
      } else {
         Object marqueeTarget = this.getMarquee();
         Method isRunning;
         if (marqueeTarget == null) {
            isRunning = null;
         } else {
            if (this.isRunningMethod == null) {
               this.isRunningMethod = ReflectUtils.getMethod(marqueeTarget, "isRunning", new Class[0]);
            }

            isRunning = this.isRunningMethod;
         }

         // The view counts as scrolling only if isRunning is found on the marquee object and
         // returns true.
         marqueeRunning = isRunning == null ? false : ObjectUtils.toBoolean(ReflectUtils.invoke(runningMarquee, isRunning, new Object[0]), false);
      }

      if (marqueeRunning) {
         // Shifts against the marquee scroll. Paragraph direction is 1 for left-to-right and -1
         // for right-to-left, so the text moves the right way in both.
         float scroll = -ObjectUtils.toFloat(ReflectUtils.invoke(this.getMarquee(), "getScroll", new Class[0], new Object[0]), 0.0F);
         canvas.translate((float)this.getParagraphDirection(0) * scroll, 0.0F);
      }

      // Example: percent -0.5 and mode 100 give scrollY -50, so the text moves 50 px down. Once
      // percent reaches -1, the second translate cancels that vertical shift. Both translates also
      // add the left padding to x again.
      if (this.state.mode != 0 && this.textView.getLeft() < ViewUtils.dpToPx(20.0F)) {
         int scrollY;
         if (this.state.isCollapsed()) {
            scrollY = 0;
         } else {
            scrollY = (int)(this.state.getCollapsingPercent() * this.state.mode);
         }

         canvas.translate((float)this.canvasTranslate[0], (float)(-scrollY));
         if (this.state.getCollapsingPercent() <= -1.0F) {
            canvas.translate((float)this.canvasTranslate[0], (float)scrollY);
         }
      }

      float scale = this.lerpTextSizeScale;
      float[] pivot = this.pivot;
      // Scaling happens after all translations, about the pivot from updateLayout, so the text
      // grows or shrinks around its aligned position.
      canvas.scale(scale, scale, pivot[0], pivot[1]);
      boolean isMultiline = this.textView.getLineCount() > 1;
      if (isMultiline) {
         // Cross-fade: the full layout fades out as the collapsed single-line text fades in.
         // Example: percent -0.4 gives 102, so the layout is drawn at alpha 153 and the text at
         // alpha 102. The paint gets its previous alpha back after the draw.
         float progress = Math.abs(Math.max(-1.0F, Math.min(verticalPercent, 0.0F))) * 255.0F;
         TextPaint paint = this.textPaint;
         int originalAlpha = paint.getAlpha();
         paint.setAlpha((int)(255.0F - progress));
         this.drawLayout(canvas, lineClickDetectionData, lineClickDetectionLineNumber, highlight, highlightPaint, cursorOffsetVertical);
         paint.setAlpha((int)progress);
         CharSequence collapsedText = this.state.text;
         if (!TextUtils.isEmpty(collapsedText)) {
            float singleLineLeft = this.getTextLayout().getLineLeft(0);
            float singleLineBaseline = (float)this.getTextLayout().getLineBaseline(0);
            canvas.drawText(collapsedText, 0, collapsedText.length(), singleLineLeft, singleLineBaseline, this.textPaint);
         }
         paint.setAlpha(originalAlpha);
      } else {
         // A single line is drawn once. A marquee may ask for a second, trailing copy.
         this.drawLayout(canvas, lineClickDetectionData, lineClickDetectionLineNumber, highlight, highlightPaint, cursorOffsetVertical);
         boolean drawGhost;
         Object ghostMarquee = this.getMarquee();
         if (ghostMarquee == null) {
            drawGhost = false;
         } else {
            Object ghostTarget = this.getMarquee();
            Method shouldDrawGhost;
            if (ghostTarget == null) {
               shouldDrawGhost = null;
            } else {
               if (this.shouldDrawGhostMethod == null) {
                  this.shouldDrawGhostMethod = ReflectUtils.getMethod(ghostTarget, "shouldDrawGhost", new Class[0]);
               }

               shouldDrawGhost = this.shouldDrawGhostMethod;
            }

            // A ghost copy needs both shouldDrawGhost returning true and a getGhostOffset to read.
            // The offset is signed by paragraph direction, as with the scroll above.
            if (shouldDrawGhost != null && ObjectUtils.toBoolean(ReflectUtils.invoke(ghostMarquee, shouldDrawGhost, new Object[0]), false)) {
               Object offsetTarget = this.getMarquee();
               Method ghostOffsetGetter;
               if (offsetTarget == null) {
                  ghostOffsetGetter = null;
               } else {
                  if (this.ghostOffsetMethod == null) {
                     this.ghostOffsetMethod = ReflectUtils.getMethod(offsetTarget, "getGhostOffset", new Class[0]);
                  }

                  ghostOffsetGetter = this.ghostOffsetMethod;
               }

               if (ghostOffsetGetter != null) {
                  float ghostOffset = ObjectUtils.toFloat(ReflectUtils.invoke(ghostMarquee, ghostOffsetGetter, new Object[0]), 0.0F);
                  canvas.translate((float)this.getParagraphDirection(0) * ghostOffset, 0.0F);
                  drawGhost = true;
               } else {
                  drawGhost = false;
               }
            } else {
               drawGhost = false;
            }
         }

         if (drawGhost) {
            this.drawLayout(canvas, lineClickDetectionData, lineClickDetectionLineNumber, highlight, highlightPaint, cursorOffsetVertical);
         }
      }

      // Returns to the depth saved above, then re-opens the save that was restored on entry, so
      // the caller's save depth is unchanged.
      canvas.restoreToCount(saveCount);
      if (count > 1) {
         canvas.save();
      }

   }
}
