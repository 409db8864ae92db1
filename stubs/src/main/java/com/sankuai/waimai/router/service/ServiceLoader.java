package com.sankuai.waimai.router.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WMRouter library's ServiceLoader: the registry of implementations by
 * interface and key. An implementation is made with its no-argument constructor on each lookup,
 * or once and then kept when registered as a singleton.
 */
public class ServiceLoader {

    private static final Map<Class<?>, Map<String, Entry>> SERVICES = new HashMap<>();

    private ServiceLoader() {
    }

    /**
     * A later registration under the same interface and key replaces the earlier one.
     */
    public static synchronized <T> void put(Class<T> interfaceClass, String key,
                                            Class<? extends T> implementClass, boolean singleton) {
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        if (entries == null) {
            entries = new HashMap<>();
            SERVICES.put(interfaceClass, entries);
        }
        entries.put(key, new Entry(implementClass, singleton));
    }

    /**
     * Null when nothing is registered under the interface and key.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <I, T extends I> T load(Class<I> interfaceClass, String key) {
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        Entry entry = entries == null ? null : entries.get(key);
        return entry == null ? null : (T) entry.get();
    }

    private static class Entry {

        private final Class<?> implementClass;
        private final boolean singleton;
        private Object instance;

        Entry(Class<?> implementClass, boolean singleton) {
            this.implementClass = implementClass;
            this.singleton = singleton;
        }

        Object get() {
            if (instance != null) {
                return instance;
            }
            Object created;
            try {
                created = implementClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + implementClass.getName(), e);
            }
            if (singleton) {
                instance = created;
            }
            return created;
        }
    }
}
