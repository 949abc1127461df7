/*
 * A zero-argument function that looks up SettingsProvider in the Koin root scope reached through
 * the owner, passing along the stored qualifier and parameter function. Each invoke() performs a
 * new lookup; MeasPrepareService wraps it in a lazy so the lookup runs once, on first use.
 */
package com.selnovio.oltsapp.measprepare;

import android.content.ComponentCallbacks;

import org.koin.core.qualifier.Qualifier;

import settings.SettingsProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class EngineProvider extends Lambda<SettingsProvider> implements Function0<SettingsProvider> {
    final Qualifier qualifier;
    final Function0 parameters;
    final ComponentCallbacks owner;

    public EngineProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        // Arity 0 matches Function0.
        super(0);
        this.owner = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final SettingsProvider invoke() {
        return (SettingsProvider) org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this.owner).getRootScope()
                .get(Reflection.getOrCreateKotlinClass(SettingsProvider.class), this.qualifier, this.parameters);
    }
}
