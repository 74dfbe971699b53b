/*
 * Only content is passed on, so callers cannot set any theme value through this function.
 */
package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's theme: material3's MaterialTheme with its default colours, typography and shapes.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
