package app.sheet;

/**
 * Holds the vendor's pointer hover effect of a sheet (com.vivo.widget.hover.HoverEffect, made by
 * reflection on tablets); null where the vendor's classes are absent.
 */
public final class HoverEffectHolder {
    /**
     * Typed as Object so this class names no vendor class.
     */
    public Object hoverEffect;
}
