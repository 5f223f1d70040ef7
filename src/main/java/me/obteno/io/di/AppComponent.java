package me.obteno.io.di;

import android.app.Application;

import androidx.room.Room;

import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import me.obteno.io.architecture.data.source.local.IODatabase;

/**
 * Hand-written singleton component (no Hilt code generation runs here): it creates the app's
 * singletons.
 */
public final class AppComponent implements SingletonComponent, GeneratedComponent {
    final Application application;
    private IODatabase database;

    public AppComponent(Application application) {
        this.application = application;
    }

    public synchronized IODatabase database() {
        if (database == null) {
            database = Room.databaseBuilder(application, IODatabase.class, IODatabase.NAME).build();
        }
        return database;
    }
}
