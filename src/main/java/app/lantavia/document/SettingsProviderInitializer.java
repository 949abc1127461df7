/*
 * Supplies a SettingsProvider on demand: each invoke fetches one from the root scope of the Koin
 * container reached through the stored ComponentCallbacks, passing on the stored qualifier and
 * parameter supplier. UploadRserverDialogFragment wraps it in Kotlin's lazy, so there the lookup
 * runs once, on the first getValue.
 */
package app.lantavia.document;

import android.content.ComponentCallbacks;

import settings.SettingsProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/** Resolves the injected SettingsProvider on first access. */
public final class SettingsProviderInitializer extends Lambda implements Function0 {
    final ComponentCallbacks $this_inject;
    final org.koin.core.qualifier.Qualifier $qualifier;
    final Function0 $parameters;

    public SettingsProviderInitializer(ComponentCallbacks componentCallbacks, org.koin.core.qualifier.Qualifier qualifier, Function0 function0) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = function0;
    }

    @Override 
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        // UploadRserverDialogFragment passes null for both qualifier and parameters, and casts the
        // returned Object to SettingsProvider.
        return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(componentCallbacks).getRootScope().get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), this.$qualifier, this.$parameters);
    }
}
