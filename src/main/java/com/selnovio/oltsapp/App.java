package com.selnovio.oltsapp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.selnovio.report.ResourcesLoader;

import app.di.DiModules;

import z4.Unit;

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
        w6.b_2.a(koinApplication -> {
            q6.a_2.a(koinApplication, App.this);
            q6.a_2.c(koinApplication, null, 1, null);
            koinApplication.h(DiModules.getAllModules());
            return Unit.a;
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
