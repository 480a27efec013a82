/*
 * Runs the Android Extensions compiler plugin's registration with a message collector that turns
 * any ERROR mentioning kotlin-android-extensions into a WARNING and passes every other message on
 * unchanged. The delegate receives a copy of the configuration, so only the messages it reports
 * through that copy are filtered, and the original configuration keeps its own collector.
 */
package kae;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.cli.common.CLIConfigurationKeys;
import org.jetbrains.kotlin.cli.common.messages.CompilerMessageSeverity;
import org.jetbrains.kotlin.cli.common.messages.CompilerMessageSourceLocation;
import org.jetbrains.kotlin.cli.common.messages.MessageCollector;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/** Delegates to AndroidComponentRegistrar, downgrading its unconditional "no longer supported" ERROR to a WARNING. */
@SuppressWarnings("deprecation")
public class QuietAndroidComponentRegistrar implements ComponentRegistrar {
    private final AndroidComponentRegistrar delegate = new AndroidComponentRegistrar();

    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        final MessageCollector orig = configuration.get(CLIConfigurationKeys.MESSAGE_COLLECTOR_KEY);
        // Putting the wrapper into a copy keeps the filter limited to the delegate; the
        // configuration other plugins see is left as it was.
        CompilerConfiguration copy = configuration.copy();
        copy.put(CLIConfigurationKeys.MESSAGE_COLLECTOR_KEY, new MessageCollector() {
            @Override public void clear() { if (orig != null) orig.clear(); }
            @Override public boolean hasErrors() { return orig != null && orig.hasErrors(); }
            @Override public void report(CompilerMessageSeverity severity, String message, CompilerMessageSourceLocation location) {
                // With no collector configured, reports are dropped and hasErrors answers false.
                if (orig == null) return;
                if (severity == CompilerMessageSeverity.ERROR && message.contains("kotlin-android-extensions")) {
                    severity = CompilerMessageSeverity.WARNING;
                }
                orig.report(severity, message, location);
            }
        });
        delegate.registerProjectComponents(project, copy);
    }

    @Override
    public boolean getSupportsK2() { return false; }
}
