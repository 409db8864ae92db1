/*
 * Writes one fixed string entry, key "TEST" with value "sd", into the given SharedPref when this
 * upgrade step runs.
 */
package com.pax.settings.spupgrader;

import com.pax.settings.SharedPref;

public class Upgrade1To2 extends SpUpgrader {
    @Override
    public void upgrade(SharedPref mSp) {
        mSp.putString("TEST", "sd");
    }

}
