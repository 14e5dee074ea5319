/*
 * Checks DbAdapter against a real SQLite file under Robolectric: a missing key reads as the text
 * null, a second insert replaces the first, and update changes the stored row.
 */
package com.lorsarix.screenlock.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {
    @Test
    public void missingKeyReadsNullAndWritesReplaceTheValue() {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        assertEquals("null", db.getSetting("is_permission_for_overlay"));

        db.insertSetting("is_permission_for_overlay", "false");
        db.insertSetting("is_permission_for_overlay", "true");
        assertEquals("true", db.getSetting("is_permission_for_overlay"));

        db.updateSetting("is_permission_for_overlay", "false");
        // A second adapter opened on the same file sees the update, so the change was written to
        // the database.
        assertEquals("false", new DbAdapter(RuntimeEnvironment.getApplication()).open().getSetting("is_permission_for_overlay"));
    }
}
