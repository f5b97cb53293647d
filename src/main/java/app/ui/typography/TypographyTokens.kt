/*
 * Exposes each style of one default Material 3 Typography through five getter functions, one per
 * property, so callers read type-scale values without building a Typography themselves. Every
 * getter reads the single shared instance, so each returns the library default and the same value
 * on every call. Family and weight come back as FontFamily? and FontWeight?, and the other three
 * as TextUnit.
 */
package app.ui.typography

/**
 * Font family, weight, size, letter spacing and line height of each Material 3 type-scale style,
 * read from the library's default Typography.
 */
object TypographyTokens {
    /**
     * Created once, on first access to the object. The no-argument constructor fills every slot
     * with the library's default style, and nothing here replaces it, so an app theme's overrides
     * never show up in these values.
     */
    private val material = androidx.compose.material3.Typography()

    /**
     * A null family means the style does not set one, so text drawn with it takes its family from
     * elsewhere, such as a merged style or the platform default.
     */
    fun displayLargeFont() = material.displayLarge.fontFamily
    fun displayLargeWeight() = material.displayLarge.fontWeight
    /**
     * Size, letter spacing and line height are TextUnit values, usually in sp. One can be
     * TextUnit.Unspecified when a style sets none, so check isSpecified before converting or
     * combining it.
     */
    fun displayLargeSize() = material.displayLarge.fontSize
    fun displayLargeLetterSpacing() = material.displayLarge.letterSpacing
    /**
     * Line height is the full height of each line, not the gap between lines; compare it with
     * fontSize only when both use the same unit.
     */
    fun displayLargeLineHeight() = material.displayLarge.lineHeight

    /**
     * The remaining groups repeat the same five getters for the other fourteen styles. They run in
     * the order display, headline, title, body, label, each as Large, Medium, Small.
     */
    fun displayMediumFont() = material.displayMedium.fontFamily
    fun displayMediumWeight() = material.displayMedium.fontWeight
    fun displayMediumSize() = material.displayMedium.fontSize
    fun displayMediumLetterSpacing() = material.displayMedium.letterSpacing
    fun displayMediumLineHeight() = material.displayMedium.lineHeight

    fun displaySmallFont() = material.displaySmall.fontFamily
    fun displaySmallWeight() = material.displaySmall.fontWeight
    fun displaySmallSize() = material.displaySmall.fontSize
    fun displaySmallLetterSpacing() = material.displaySmall.letterSpacing
    fun displaySmallLineHeight() = material.displaySmall.lineHeight

    fun headlineLargeFont() = material.headlineLarge.fontFamily
    fun headlineLargeWeight() = material.headlineLarge.fontWeight
    fun headlineLargeSize() = material.headlineLarge.fontSize
    fun headlineLargeLetterSpacing() = material.headlineLarge.letterSpacing
    fun headlineLargeLineHeight() = material.headlineLarge.lineHeight

    fun headlineMediumFont() = material.headlineMedium.fontFamily
    fun headlineMediumWeight() = material.headlineMedium.fontWeight
    fun headlineMediumSize() = material.headlineMedium.fontSize
    fun headlineMediumLetterSpacing() = material.headlineMedium.letterSpacing
    fun headlineMediumLineHeight() = material.headlineMedium.lineHeight

    fun headlineSmallFont() = material.headlineSmall.fontFamily
    fun headlineSmallWeight() = material.headlineSmall.fontWeight
    fun headlineSmallSize() = material.headlineSmall.fontSize
    fun headlineSmallLetterSpacing() = material.headlineSmall.letterSpacing
    fun headlineSmallLineHeight() = material.headlineSmall.lineHeight

    fun titleLargeFont() = material.titleLarge.fontFamily
    fun titleLargeWeight() = material.titleLarge.fontWeight
    fun titleLargeSize() = material.titleLarge.fontSize
    fun titleLargeLetterSpacing() = material.titleLarge.letterSpacing
    fun titleLargeLineHeight() = material.titleLarge.lineHeight

    fun titleMediumFont() = material.titleMedium.fontFamily
    fun titleMediumWeight() = material.titleMedium.fontWeight
    fun titleMediumSize() = material.titleMedium.fontSize
    fun titleMediumLetterSpacing() = material.titleMedium.letterSpacing
    fun titleMediumLineHeight() = material.titleMedium.lineHeight

    fun titleSmallFont() = material.titleSmall.fontFamily
    fun titleSmallWeight() = material.titleSmall.fontWeight
    fun titleSmallSize() = material.titleSmall.fontSize
    fun titleSmallLetterSpacing() = material.titleSmall.letterSpacing
    fun titleSmallLineHeight() = material.titleSmall.lineHeight

    fun bodyLargeFont() = material.bodyLarge.fontFamily
    fun bodyLargeWeight() = material.bodyLarge.fontWeight
    fun bodyLargeSize() = material.bodyLarge.fontSize
    fun bodyLargeLetterSpacing() = material.bodyLarge.letterSpacing
    fun bodyLargeLineHeight() = material.bodyLarge.lineHeight

    fun bodyMediumFont() = material.bodyMedium.fontFamily
    fun bodyMediumWeight() = material.bodyMedium.fontWeight
    fun bodyMediumSize() = material.bodyMedium.fontSize
    fun bodyMediumLetterSpacing() = material.bodyMedium.letterSpacing
    fun bodyMediumLineHeight() = material.bodyMedium.lineHeight

    fun bodySmallFont() = material.bodySmall.fontFamily
    fun bodySmallWeight() = material.bodySmall.fontWeight
    fun bodySmallSize() = material.bodySmall.fontSize
    fun bodySmallLetterSpacing() = material.bodySmall.letterSpacing
    fun bodySmallLineHeight() = material.bodySmall.lineHeight

    /**
     * Nothing iterates over the Typography's styles, so a style added to the scale needs its five
     * getters written here by hand.
     */
    fun labelLargeFont() = material.labelLarge.fontFamily
    fun labelLargeWeight() = material.labelLarge.fontWeight
    fun labelLargeSize() = material.labelLarge.fontSize
    fun labelLargeLetterSpacing() = material.labelLarge.letterSpacing
    fun labelLargeLineHeight() = material.labelLarge.lineHeight

    fun labelMediumFont() = material.labelMedium.fontFamily
    fun labelMediumWeight() = material.labelMedium.fontWeight
    fun labelMediumSize() = material.labelMedium.fontSize
    fun labelMediumLetterSpacing() = material.labelMedium.letterSpacing
    fun labelMediumLineHeight() = material.labelMedium.lineHeight

    fun labelSmallFont() = material.labelSmall.fontFamily
    fun labelSmallWeight() = material.labelSmall.fontWeight
    fun labelSmallSize() = material.labelSmall.fontSize
    fun labelSmallLetterSpacing() = material.labelSmall.letterSpacing
    fun labelSmallLineHeight() = material.labelSmall.lineHeight
}
