package com.selnovio.oltsapp.measprepare;

import android.content.ComponentCallbacks;

import d7.Qualifier;

import settings.SettingsProvider;

import k5.Function0;

import l5.Lambda;
import l5.Reflection;

/**
 * Resolves SettingsProvider from Koin on first use, through the owner's Koin instance; a null
 * qualifier and null parameters select the default definition.
 */
public final class EngineProvider extends Lambda<SettingsProvider> implements Function0<SettingsProvider> {
    final Qualifier qualifier;
    final Function0 parameters;
    final ComponentCallbacks owner;

    public EngineProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        super(0);
        this.owner = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public final SettingsProvider f() {
        return (SettingsProvider) p6.a_2.a(this.owner).c()
                .e(Reflection.a(SettingsProvider.class), this.qualifier, this.parameters);
    }
}
