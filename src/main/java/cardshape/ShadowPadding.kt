package cardshape

/** The padding a card's shadow needs on each side. */
object ShadowPadding {
    // 1 - cos(45°): how far a rounded corner sits inside its square corner
    private const val COS_45 = 0.7071067811865476

    /**
     * Example: shadow 4, radius 8 with corners gives 6 + 0.293 × 8 ≈ 8.34 vertically and ≈ 6.34
     * horizontally.
     */
    @JvmStatic
    fun vertical(maxShadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius).toFloat()
        else maxShadowSize * 1.5f

    @JvmStatic
    fun horizontal(maxShadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) (maxShadowSize + (1 - COS_45) * cornerRadius).toFloat()
        else maxShadowSize
}
