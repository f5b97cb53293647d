/*
 * Defines fifteen text styles: five roles (display, headline, title, body, label), each in large,
 * medium and small. Each style copies defaultTextStyle, so it keeps that base's platform style and
 * its centered, untrimmed line-height style. It replaces font family, weight, size, letter spacing
 * and line height with values from the TypographyTokens functions of the same name. All fifteen
 * are computed once, when the object is first accessed.
 */
package app.ui.typography

import androidx.compose.ui.text.TextStyle

/**
 * The styles are plain vals, so callers share the same TextStyle instances and do not rebuild them
 * on each use.
 */
object Typography {

    /**
     * Any attribute not named here, including platformStyle and lineHeightStyle, comes unchanged
     * from defaultTextStyle.
     */
    val displayLarge: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.displayLargeFont(),
        fontWeight = TypographyTokens.displayLargeWeight(),
        fontSize = TypographyTokens.displayLargeSize(),
        letterSpacing = TypographyTokens.displayLargeLetterSpacing(),
        lineHeight = TypographyTokens.displayLargeLineHeight()
    )

    /**
     * lineHeight comes from the token while lineHeightStyle comes from the base, so the centered
     * alignment applies to whatever height the token gives.
     */
    val displayMedium: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.displayMediumFont(),
        fontWeight = TypographyTokens.displayMediumWeight(),
        fontSize = TypographyTokens.displayMediumSize(),
        letterSpacing = TypographyTokens.displayMediumLetterSpacing(),
        lineHeight = TypographyTokens.displayMediumLineHeight(),
    )

    /**
     * Built the same way from the displaySmall tokens. Every property is a direct pass-through
     * with no arithmetic.
     */
    val displaySmall: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.displaySmallFont(),
        fontWeight = TypographyTokens.displaySmallWeight(),
        fontSize = TypographyTokens.displaySmallSize(),
        letterSpacing = TypographyTokens.displaySmallLetterSpacing(),
        lineHeight = TypographyTokens.displaySmallLineHeight(),
    )

    /**
     * To change how a role looks, edit its tokens. This copy only forwards their values.
     */
    val headlineLarge: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.headlineLargeFont(),
        fontWeight = TypographyTokens.headlineLargeWeight(),
        fontSize = TypographyTokens.headlineLargeSize(),
        letterSpacing = TypographyTokens.headlineLargeLetterSpacing(),
        lineHeight = TypographyTokens.headlineLargeLineHeight(),
    )

    /**
     * Uses only headlineMedium tokens. Mixing token names across sizes here would give a style
     * that matches no single token set.
     */
    val headlineMedium: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.headlineMediumFont(),
        fontWeight = TypographyTokens.headlineMediumWeight(),
        fontSize = TypographyTokens.headlineMediumSize(),
        letterSpacing = TypographyTokens.headlineMediumLetterSpacing(),
        lineHeight = TypographyTokens.headlineMediumLineHeight(),
    )

    /**
     * Same pattern from the headlineSmall tokens, with letter spacing and line height taken as the
     * tokens return them.
     */
    val headlineSmall: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.headlineSmallFont(),
        fontWeight = TypographyTokens.headlineSmallWeight(),
        fontSize = TypographyTokens.headlineSmallSize(),
        letterSpacing = TypographyTokens.headlineSmallLetterSpacing(),
        lineHeight = TypographyTokens.headlineSmallLineHeight(),
    )

    /**
     * Uses the titleLarge tokens. The copy leaves defaultTextStyle itself unchanged, so every
     * style starts from the same base.
     */
    val titleLarge: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.titleLargeFont(),
        fontWeight = TypographyTokens.titleLargeWeight(),
        fontSize = TypographyTokens.titleLargeSize(),
        letterSpacing = TypographyTokens.titleLargeLetterSpacing(),
        lineHeight = TypographyTokens.titleLargeLineHeight(),
    )

    /**
     * Uses the titleMedium tokens, with the five properties replaced and everything else inherited
     * from the base.
     */
    val titleMedium: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.titleMediumFont(),
        fontWeight = TypographyTokens.titleMediumWeight(),
        fontSize = TypographyTokens.titleMediumSize(),
        letterSpacing = TypographyTokens.titleMediumLetterSpacing(),
        lineHeight = TypographyTokens.titleMediumLineHeight(),
    )

    /**
     * Uses the titleSmall tokens. Weight and family come from tokens, not from the base's
     * defaults.
     */
    val titleSmall: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.titleSmallFont(),
        fontWeight = TypographyTokens.titleSmallWeight(),
        fontSize = TypographyTokens.titleSmallSize(),
        letterSpacing = TypographyTokens.titleSmallLetterSpacing(),
        lineHeight = TypographyTokens.titleSmallLineHeight(),
    )

    /**
     * Uses the bodyLarge tokens, built like every other entry so that all styles share one
     * platform style.
     */
    val bodyLarge: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.bodyLargeFont(),
        fontWeight = TypographyTokens.bodyLargeWeight(),
        fontSize = TypographyTokens.bodyLargeSize(),
        letterSpacing = TypographyTokens.bodyLargeLetterSpacing(),
        lineHeight = TypographyTokens.bodyLargeLineHeight(),
    )

    /**
     * Uses the bodyMedium tokens. A new property added to the base reaches this style without any
     * edit here.
     */
    val bodyMedium: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.bodyMediumFont(),
        fontWeight = TypographyTokens.bodyMediumWeight(),
        fontSize = TypographyTokens.bodyMediumSize(),
        letterSpacing = TypographyTokens.bodyMediumLetterSpacing(),
        lineHeight = TypographyTokens.bodyMediumLineHeight(),
    )

    /**
     * Uses the bodySmall tokens, which replace the same five fields as in every other style.
     */
    val bodySmall: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.bodySmallFont(),
        fontWeight = TypographyTokens.bodySmallWeight(),
        fontSize = TypographyTokens.bodySmallSize(),
        letterSpacing = TypographyTokens.bodySmallLetterSpacing(),
        lineHeight = TypographyTokens.bodySmallLineHeight(),
    )

    /**
     * Uses the labelLarge tokens, with the centered, untrimmed line height inherited from
     * defaultTextStyle.
     */
    val labelLarge: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.labelLargeFont(),
        fontWeight = TypographyTokens.labelLargeWeight(),
        fontSize = TypographyTokens.labelLargeSize(),
        letterSpacing = TypographyTokens.labelLargeLetterSpacing(),
        lineHeight = TypographyTokens.labelLargeLineHeight(),
    )

    /**
     * Uses the labelMedium tokens, following the same five-field copy as the styles above.
     */
    val labelMedium: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.labelMediumFont(),
        fontWeight = TypographyTokens.labelMediumWeight(),
        fontSize = TypographyTokens.labelMediumSize(),
        letterSpacing = TypographyTokens.labelMediumLetterSpacing(),
        lineHeight = TypographyTokens.labelMediumLineHeight(),
    )

    /**
     * Uses the labelSmall tokens and is the last of the fifteen. A new style should follow this
     * same copy pattern.
     */
    val labelSmall: TextStyle = defaultTextStyle.copy(
        fontFamily = TypographyTokens.labelSmallFont(),
        fontWeight = TypographyTokens.labelSmallWeight(),
        fontSize = TypographyTokens.labelSmallSize(),
        letterSpacing = TypographyTokens.labelSmallLetterSpacing(),
        lineHeight = TypographyTokens.labelSmallLineHeight(),
    )

}
