/*
 * Defines the app's green Material 3 light and dark color schemes and a KonsTheme wrapper that
 * picks one of them. On Android 12 and later it can use the wallpaper-derived dynamic scheme
 * instead when asked. It then colors the status bar to match and applies MaterialTheme to the
 * content.
 */
package pl.braroria.konserwator.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Fixed brand greens shared by both schemes: GreenContainer is the light primaryContainer and also
 * the dark onPrimaryContainer.
 */
private val GreenPrimary = Color(0xFF1F7A3A)
private val GreenPrimaryDark = Color(0xFF155A2A)
private val GreenContainer = Color(0xFFB8E6C5)
private val GreenContainerDark = Color(0xFF0F4422)

/**
 * Roles not set here keep the defaults that lightColorScheme and darkColorScheme supply.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = GreenPrimary,
    onPrimary = Color.White,
    primaryContainer = GreenContainer,
    onPrimaryContainer = Color(0xFF062D14),
    secondary = Color(0xFF52634F),
    secondaryContainer = Color(0xFFD5E8CD),
    background = Color(0xFFFAFCF7),
    onBackground = Color(0xFF1A1C19),
    surface = Color.White,
    onSurface = Color(0xFF1A1C19),
    surfaceVariant = Color(0xFFE0E4DA),
    outline = Color(0xFF72796F),
)

private val DarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFF95D5A4),
    onPrimary = Color(0xFF003917),
    primaryContainer = GreenContainerDark,
    onPrimaryContainer = GreenContainer,
    secondary = Color(0xFFB9CCB1),
    secondaryContainer = Color(0xFF3B4B39),
    background = Color(0xFF101511),
    onBackground = Color(0xFFE2E3DD),
    surface = Color(0xFF1A1C19),
    onSurface = Color(0xFFE2E3DD),
    surfaceVariant = Color(0xFF42493F),
    outline = Color(0xFF8C9388),
)

@Composable
fun KonsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        // Dynamic schemes need API 31 (S); on older devices dynamicColor = true falls through, so
        // darkTheme on API 30 yields DarkColors.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val ctx = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(ctx) else dynamicLightColorScheme(ctx)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    val view = LocalView.current
    // Skipped in edit mode, as in layout previews, where there is no real Activity window to color
    // and the cast below would fail.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the status bar color and icon
        // style follow theme changes.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            // The dark theme's primary is light, so its status bar takes dark icons; the light
            // theme's dark primary keeps light icons.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
        }
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
