package com.pax.settings.spupgrader;

import com.pax.settings.SharedPref;

/**
 * One step of the settings file's layout, from version n to n + 1: the class Upgrade{n}To{n+1} in
 * this package. {@link #run} applies the steps from the version stored in the file up to the
 * current one and stores each version reached, so every step runs once. A file with no stored
 * version is at version 1; a step with no class changes nothing.
 */
public abstract class SpUpgrader {
    public static final String VERSION_KEY = "SP_VERSION";

    public abstract void upgrade(SharedPref mSp);

    public static void run(SharedPref sp, int toVersion) {
        for (int version = sp.getInt(VERSION_KEY, 1); version < toVersion; version++) {
            SpUpgrader upgrader = find(version);
            if (upgrader != null) {
                upgrader.upgrade(sp);
            }
            sp.put(VERSION_KEY, version + 1);
        }
    }

    private static SpUpgrader find(int fromVersion) {
        String name = SpUpgrader.class.getName();
        name = name.substring(0, name.lastIndexOf('.') + 1) + "Upgrade" + fromVersion + "To" + (fromVersion + 1);
        try {
            return (SpUpgrader) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
