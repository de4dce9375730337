/*
 * Entry point that turns annotated entity classes into SharedPreferences-backed objects. It keeps
 * one SharedPreferencesHolder per entity class, created on first use and reused afterward, and
 * forwards get, commit and clear to it. The Application is injected, and getInstance obtains the
 * loader through Guardian for a given context.
 */
package me.ele.omniknight.spf;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import me.ele.omniknight.guardian.Guardian;

/**
 * SharedPreferences Manager
 *
 */
@Singleton
public class SharedPreferenceLoader {

    @Inject
    private Application application;

    /**
     * Guarded by its own monitor; a class whose holder constructor throws is never cached, so the
     * next call tries to build it again.
     */
    private final Map<Class<?>, SharedPreferencesHolder> preferenceInstances =
            new HashMap<Class<?>, SharedPreferencesHolder>();

    @Inject
    private SharedPreferenceLoader() {}

    public static SharedPreferenceLoader getInstance(final Context context) {
        return Guardian.getInstance(context, SharedPreferenceLoader.class);
    }

    /**
     * 获取SharedPreferences实例对象Holder
     */
    private SharedPreferencesHolder getSharedPreferenceHolderInstance(final Class<?> entityClazz)
            throws SharedPreferenceLoaderException {
        // The annotation is checked on every call, before the cache lookup, so a class lacking it
        // fails each time instead of being cached.
        synchronized (preferenceInstances) {
            final SharedPreferencesClass sharedPreferencesClass = entityClazz
                    .getAnnotation(SharedPreferencesClass.class);
            if (sharedPreferencesClass == null) {
                throw new SharedPreferenceLoaderException("entity class shoud annotated with SharedPreferencesClass");
            }
            SharedPreferencesHolder holder = preferenceInstances.get(entityClazz);
            if (holder == null) {
                holder = new SharedPreferencesHolder(application, entityClazz,
                        sharedPreferencesClass);
                preferenceInstances.put(entityClazz, holder);
            }
            return holder;
        }
    }

    /**
     * 获取对应的实体类对象
     */
    public <T> T get(final Class<T> entityClazz) throws SharedPreferenceLoaderException {
        // Unchecked cast; each call builds a new entity filled from storage, so two calls return
        // distinct objects.
        return (T) getSharedPreferenceHolderInstance(entityClazz).get();
    }

    /**
     * 提交对象
     */
    public void commit(final Object entity) throws SharedPreferenceLoaderException {
        // Rejected here because getClass is needed to pick the holder.
        if (entity == null) {
            throw new SharedPreferenceLoaderException("entity should not be null");
        }
        final SharedPreferencesHolder sharedPreferenceHolderInstance = getSharedPreferenceHolderInstance(entity
                .getClass());
        if (sharedPreferenceHolderInstance != null) {
            sharedPreferenceHolderInstance.commit(entity);
        }
    }

    /**
     * 清除文件，且把原有对象从默认值
     *
     * @param entity 对象不能为空
     */
    public void clear(final Object entity)
            throws SharedPreferenceLoaderException {
        if (entity == null) {
            throw new SharedPreferenceLoaderException("entity should not be null");
        }
        final SharedPreferencesHolder sharedPreferenceHolderInstance = getSharedPreferenceHolderInstance(entity
                .getClass());
        // Deletes every key in the file, then resets the given object's annotated fields to their
        // defaults only if that deletion committed.
        if (sharedPreferenceHolderInstance != null) {
            sharedPreferenceHolderInstance.clear(entity);
        }
    }

    /**
     * 清除文件
     *
     * @param entityClazz 传入Class时只清除文件，已有对象不会被重置为默认值
     */
    public void clear(final Class<?> entityClazz)
            throws SharedPreferenceLoaderException {
        // There is no null check here, so a null class fails inside the annotation lookup instead
        // of with the loader exception.
        final SharedPreferencesHolder sharedPreferenceHolderInstance = getSharedPreferenceHolderInstance(entityClazz);
        if (sharedPreferenceHolderInstance != null) {
            sharedPreferenceHolderInstance.clear();
        }
    }
}
