/*
 * Plain JUnit tests of FileUtils: size formatting, recursive folder size, emptying or removing a
 * folder, and copying from a missing source. Each test works inside a TemporaryFolder rule, which
 * JUnit deletes after the test.
 */
package com.solmetec.library.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sizeIsShownInTheLargestUnitBelow1024() {
        assertEquals("500Byte", FileUtils.getFormatSize(500));
        // 1536 / 1024 = 1.5, shown with two decimals; 500 is below 1024, so it stays in bytes with
        // no decimals.
        assertEquals("1.50KB", FileUtils.getFormatSize(1536));
        assertEquals("1.00MB", FileUtils.getFormatSize(1024 * 1024));
        // The arithmetic here is done in double, so the size passed is exactly 2.25 GB and no int
        // overflow happens.
        assertEquals("2.25GB", FileUtils.getFormatSize(2.25 * 1024 * 1024 * 1024));
    }

    @Test
    public void folderSizeCountsNestedFilesAndDeleteCanKeepTheFolder() throws IOException {
        File root = folder.newFolder("cache");
        write(new File(root, "a"), 100);
        File sub = new File(root, "sub");
        assertTrue(sub.mkdir());
        write(new File(sub, "b"), 28);

        // 100 bytes at the top plus 28 in the subfolder; 128 proves that nested files are counted.
        assertEquals(128, FileUtils.getFolderSize(root));

        // With false the folder itself stays and only its contents go; with true the folder is
        // removed as well.
        FileUtils.deleteFolderFile(root.getAbsolutePath(), false);
        assertTrue(root.exists());
        assertEquals(0, root.list().length);
        FileUtils.deleteFolderFile(root.getAbsolutePath(), true);
        assertFalse(root.exists());
    }

    @Test
    public void copyOfMissingFileFails() throws IOException {
        File target = new File(folder.getRoot(), "out");
        assertFalse(FileUtils.copyFile(new File(folder.getRoot(), "missing"), target));
        // A failed copy must also leave no target file behind.
        assertFalse(target.exists());
    }

    /**
     * Writes the given number of zero bytes; only the length matters to these tests.
     */
    private static void write(File file, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
