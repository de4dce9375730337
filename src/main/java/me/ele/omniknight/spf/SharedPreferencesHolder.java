/*
 * Binds one annotated entity class to one private preferences file. The constructor scans the
 * class's own fields into per-field holders and opens the file; get then builds a fresh entity
 * from stored values, commit writes an entity's fields in one edit, and clear wipes the file and
 * can reset an entity to defaults.
 */
package me.ele.omniknight.spf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesHolder {

    private SharedPreferences sharedPreferences;
    private final List<SharedPreferenceHolder> sharedPreferenceHolders;

    private Class<?> entityClazz;

    public SharedPreferencesHolder(final Application application,
                                   final Class<?> entityClazz,
                                   final SharedPreferencesClass sharedPreferencesClass) throws SharedPreferenceLoaderException {
        this.entityClazz = entityClazz;
        this.sharedPreferenceHolders = new ArrayList<SharedPreferenceHolder>();
        // getDeclaredFields covers only this class, so annotated fields in a superclass are
        // ignored; fields are checked before the file name, so an unsupported type is reported
        // first.
        for (final Field f : entityClazz.getDeclaredFields()) {
            final SharedPreference sharedPreference = f
                    .getAnnotation(SharedPreference.class);
            if (sharedPreference != null) {
                if (SharedPreferenceUtils.isSupportedType(f)) {
                    this.sharedPreferenceHolders.add(new SharedPreferenceHolder(f, sharedPreference));
                } else {
                    throw new SharedPreferenceLoaderException("field " + f.getName() + " typed with " + f.getType() +
                            " is not be supported by sharedPreferences in " + entityClazz);
                }
            }
        }
        String name = sharedPreferencesClass.value();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("SharedPreferencesClass annotation name can not be blank");
        } else {
            // 文件名加上包名前缀
            name = application.getPackageName().replace(".", "_") + "_" + name;
            // For example, package com.example.app with name settings opens the file
            // com_example_app_settings.
            this.sharedPreferences = application.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public Object get() throws SharedPreferenceLoaderException {
        try {
            // Requires a no-argument constructor, which setAccessible allows to be private; any
            // failure in construction or field filling is wrapped in the loader exception.
            final Constructor<?> c = entityClazz.getDeclaredConstructor();
            c.setAccessible(true);
            final Object entity = c.newInstance();
            for (final SharedPreferenceHolder holder : sharedPreferenceHolders) {
                holder.setValue2EntityFromSpf(sharedPreferences, entity);
            }

            return entity;
        } catch (final Exception e) {
            throw new SharedPreferenceLoaderException(e);
        }
    }

    /**
     * Synchronized on this holder so concurrent commits or clears for the same class do not
     * interleave their edits.
     */
    public synchronized void commit(final Object entity) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        try {
            for (final SharedPreferenceHolder holder : sharedPreferenceHolders) {
                holder.put(editor, entity);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught failure, so keys put before the failing field are still
        // written; commit writes synchronously.
        editor.commit();
    }

    public synchronized void clear(final Object entity) {
        // Fields are reset only when the wipe returned true, so a failed commit leaves the entity
        // unchanged.
        if (clear()) {
            try {
                for (final SharedPreferenceHolder holder : sharedPreferenceHolders) {
                    holder.setDefaultValue2Entity(entity);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除缓存文件
     */
    public boolean clear() {
        // Removes every key in the file and reports whether the synchronous write succeeded.
        return sharedPreferences.edit().clear().commit();
    }
}
