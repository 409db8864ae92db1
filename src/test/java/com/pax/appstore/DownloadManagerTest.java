/*
 * Drives the DownloadManager singleton through parameter updates from a temporary download folder.
 * Each parameter test writes an XML file there, registers a SettingsDocument under the same name
 * and calls updateData, which fills each document's element map, saves it and afterwards reports
 * no pending update. When a save throws, every document's restore runs, updateData returns false
 * and the exception text reaches the listener's setErrorMessage. The last test reads a JSON list
 * through DocumentBase.readObjFromJSONFile alone.
 */
package com.pax.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DownloadManager manager = DownloadManager.getInstance();
    private String error;

    @Before
    public void setUp() {
        // The manager is a shared singleton, so documents left by an earlier test are cleared
        // before it is pointed at this test's folder.
        manager.clear();
        manager.setFilePath(folder.getRoot().getPath());
        // The listener keeps the last error message for the assertions, and isReadyUpdate answers
        // true on every call.
        manager.init(RuntimeEnvironment.getApplication(), new IDownloadListener() {
            @Override
            public void setErrorMessage(String errorMessage) {
                error = errorMessage;
            }

            @Override
            public boolean isReadyUpdate() {
                return true;
            }
        });
    }

    @Test
    public void aParameterFileLeftInTheDownloadFolderIsSavedIntoItsDocumentAndRemoved() throws IOException {
        SettingsDocument doc = document("parameter.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<parameter>\n"
                        + "  <settle.require.days>3</settle.require.days>\n"
                        + "  <termConfig.merName>Corner Shop</termConfig.merName>\n"
                        + "  <aid.file/>\n</parameter>\n");
        assertTrue(manager.hasUpdateParam());

        assertTrue(manager.updateData());

        // Each element name becomes a map key as written, dots included, and the empty aid.file
        // element comes back as an empty string.
        assertEquals("3", doc.settings.get("settle.require.days"));
        assertEquals("Corner Shop", doc.settings.get("termConfig.merName"));
        assertEquals("", doc.settings.get("aid.file"));
        assertFalse(manager.hasUpdateParam());
        assertNull(error);
    }

    @Test
    public void aValueADocumentRejectsRestoresEveryBackupAndReportsWhy() throws IOException {
        SettingsDocument good = document("parameter.xml",
                "<parameter><settle.require.days>5</settle.require.days></parameter>");
        SettingsDocument bad = document("menu_hide.xml",
                "<parameter><settle.require.days>5d</settle.require.days></parameter>");
        // Whether or not its own save ran, finding 1 here afterwards shows restore put the backup
        // back once the other document's 5d failed the integer check.
        good.settings.put("settle.require.days", "1");

        assertFalse(manager.updateData());

        assertEquals("1", good.settings.get("settle.require.days"));
        assertTrue(bad.settings.isEmpty());
        // The message is the exception's two parts joined by a space, with
        // PaxStoreException.FAIL_MESSAGE appended.
        assertEquals("Settings settle.require.days value is wrong!" + PaxStoreException.FAIL_MESSAGE, error);
        assertFalse(manager.hasUpdateParam());
    }

    @Test
    public void aBrokenFileParsesNothing() throws IOException {
        // The unclosed parameter element makes getMapResult return null, so parse throws and
        // nothing is saved.
        SettingsDocument doc = document("parameter.xml", "<parameter><settle.require.days>5</parameter>");
        assertFalse(manager.updateData());
        assertTrue(doc.settings.isEmpty());
        assertEquals("Settings unreadable" + PaxStoreException.FAIL_MESSAGE, error);
    }

    @Test
    public void aJsonListNamedByAParameterIsReadIntoObjects() throws Exception {
        File json = folder.newFile("aid.json");
        Files.write(json.toPath(), "[{\"aid\":\"A0000000031010\"},{\"aid\":\"A0000000041010\"}]"
                .getBytes(StandardCharsets.UTF_8));

        // The second argument names the file in the error text, as the catch below shows.
        List<Aid> aids = DocumentBase.readObjFromJSONFile(json.getPath(), "aid.json", Aid.class);

        assertEquals(2, aids.size());
        assertEquals("A0000000041010", aids.get(1).aid);
        try {
            DocumentBase.readObjFromJSONFile(json.getPath() + ".gone", "aid.json", Aid.class);
            fail("a missing file must be reported");
        } catch (PaxStoreException e) {
            assertEquals("DocumentBase Read aid.json file IOException" + PaxStoreException.FAIL_MESSAGE, e.getErrorMessage());
        }
    }

    /**
     * Writes the XML under the given name in the download folder and registers a document created
     * with that same name.
     */
    private SettingsDocument document(String name, String xml) throws IOException {
        Files.write(new File(folder.getRoot(), name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        SettingsDocument doc = new SettingsDocument(name);
        manager.addDocument(doc);
        return doc;
    }

    public static class Aid {
        public String aid;
    }

    /**
     * Keeps its values in a map, as the app's documents keep theirs in the settings, and checks
     * its one number as they do.
     */
    private static class SettingsDocument extends DocumentBase<String> {
        /**
         * settings is what save writes into; backup is the copy backup takes and restore puts
         * back.
         */
        final Map<String, String> settings = new HashMap<>();
        private Map<String, String> backup;

        SettingsDocument(String name) {
            super(name);
        }

        @Override
        public boolean backup() {
            backup = new HashMap<>(settings);
            return true;
        }

        @Override
        public int parse() throws PaxStoreException {
            // map is the inherited field save reads; getMapResult fills it from the document's XML
            // file.
            map = getMapResult();
            if (map == null) {
                throw new PaxStoreException("Settings", "unreadable");
            }
            return 0;
        }

        @Override
        public boolean updateParam() {
            return true;
        }

        @Override
        public boolean save() throws PaxStoreException {
            // Throws PaxStoreException for a non-integer value before putAll runs, so a rejected
            // document leaves settings untouched.
            StringUtils.getNumWithCheck("Settings", -1, "settle.require.days",
                    map.get("settle.require.days"), PaxStoreException.INTEGER, 0);
            settings.putAll(map);
            return true;
        }

        @Override
        public boolean restore() {
            settings.clear();
            settings.putAll(backup);
            return true;
        }
    }
}
