package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Follows a toolbar's title bar (a collapsing title layout registers one): a title, b size,
 * c subtitle, d title colours, e background alpha, f subtitle colours, g/j/k text sizes, h centre
 * title, i the view to follow, l the background handed over (true when taken), m the edit-mode or
 * collapse change, n a child's offset.
 */
public interface d4_2 {
    /**
     * Every method here is a notification from the followed bar. Only i and l return a value.
     */
    void a(CharSequence title);

    void b(int width, int height);

    void c(CharSequence subtitle);

    void d(ColorStateList colors);

    void e(float alpha);

    void f(ColorStateList colors);

    void g(float textSize);

    void h(CharSequence title);

    View i();

    void j(float textSize);

    void k(float textSize);

    boolean l(Drawable drawable);

    void m(boolean collapsed);

    void n(View view, float offset);
}
