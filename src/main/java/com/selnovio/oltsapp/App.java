package com.selnovio.oltsapp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.selnovio.report.ResourcesLoader;

import app.di.DiModules;

import kotlin.Unit;

public final class App extends Application {
    public static Context appContext;

    public final static AppContextHolder contextHolder = new AppContextHolder();
    @SuppressWarnings("unused")
    public static final class AppContextHolder {
        private AppContextHolder() {
        }

        public final void setAppContext(@NonNull Context context) {
            App.appContext = context;
        }
    }

    private void initKoin() {
        // Starts Koin with this application as its context and the app's modules; the lambda
        // returns Unit as the Kotlin DSL requires.
        // A host that creates the application again in the same process (the Robolectric test
        // host does, once a test) finds the previous Koin application still started.
        org.koin.core.context.GlobalContextKt.stopKoin();
        org.koin.core.context.GlobalContextKt.startKoin(koinApplication -> {
            org.koin.android.ext.koin.KoinExtKt.androidContext(koinApplication, App.this);
            org.koin.android.ext.koin.KoinExtKt.androidLogger(koinApplication, org.koin.core.logger.Level.INFO);
            koinApplication.modules(DiModules.getAllModules());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context is set first so anything reached from ResourcesLoader.init or the
        // Koin modules can read App.appContext.
        contextHolder.setAppContext(this);
        ResourcesLoader.init(this);
        initKoin();
    }
}
