/*
 * Supplies the SettingsProvider for RServerEditDialog's lazy settings delegate by fetching it from
 * the root scope of the Koin instance attached to the owning component.
 */
package app.dialogs;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import settings.SettingsProvider;

// Resolves the settings from Koin when the lazy delegate is first read.
public final class RServerEditDialog$SettingsFactory extends Lambda implements Function0 {
    final ComponentCallbacks owner;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        // Qualifier and parameters are passed through unchanged; the dialog passes null for both,
        // so the unqualified SettingsProvider definition is returned.
        return ComponentCallbackExtKt.getKoin(owner).getRootScope().get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), qualifier, parameters);
    }

    public RServerEditDialog$SettingsFactory(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.owner = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }
}
