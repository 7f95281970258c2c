/*
 * Checks the upgrade package list: which files in the package folder are listed, how one is
 * selected and uploaded, and the button to the logs. Upgrades.start prepares each test and returns
 * versions that the @After passes back to restore, after clearing any dropped reads. Packages are
 * zips built by Upgrades.pack. Uploading unzips the chosen package under sun/<name> and starts
 * UpgradeMainActivity with the files to put.
 */
package com.torverel.installer.activity.installer;

import static com.torverel.installer.activity.installer.Upgrades.sd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torverel.installer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J28: the packages in the folder are listed, one selectable; Upload unzips it and goes the module's way; forward opens the logs. */
@RunWith(RobolectricTestRunner.class)
public class FilesListActivityTest {

	/**
	 * Values returned by Upgrades.start, kept so restore can put them back after the test.
	 */
	private int[] versions;

	@Before
	public void start() throws Exception {
		versions = Upgrades.start();
	}

	@After
	public void restore() {
		Upgrades.dropReads();
		Upgrades.restore(versions);
	}

	@Test
	public void listsPackagesAndUploadsTheSelectedOneOverFtp() throws Exception {
		Upgrades.pack("FW1.zip", false, "MDSP-V11.03.sgu");
		// A plain file in the same folder; the row count of one below shows that only the zip is
		// listed.
		sd("torverel/notes.txt").createNewFile();
		FilesListActivity list = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lvFilesList);
		assertEquals(1, rows.getCount());
		Upgrades.select(list, "FW1.zip");
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.item_cb)).isChecked());

		list.findViewById(R.id.btnUploadFiles).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(UpgradeMainActivity.class.getName(), next.getComponent().getClassName());
		// The "put" extra lists the unzipped files to send and "name" gives the package; the file
		// is on disk under sun/FW1.
		assertEquals(Arrays.asList("MDSP-V11.03.sgu"), next.getStringArrayListExtra("put"));
		assertEquals("FW1.zip", next.getStringExtra("name"));
		assertTrue(sd("sun/FW1/MDSP-V11.03.sgu").isFile());

		list.findViewById(R.id.btnForward).performClick();
		next = shadowOf(list).getNextStartedActivity();
		assertEquals(LogsShowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("FilesListActivity", next.getStringExtra("from"));
	}

	@Test
	public void uploadsOnlyTheFilesTheDeviceLacks() throws Exception {
		// FW2 brings nothing the device lacks, so upload is refused with transferNoUpdate1, starts
		// nothing and leaves sun/FW2 empty. From FW3 only MDSP-V11.03 is put and kept.
		Upgrades.pack("FW2.zip", false, "MDSP-V11.02.sgu", "SDSP-V11.02.sgu");
		Upgrades.pack("FW3.zip", false, "LCD-V10.07.sgu", "MDSP-V11.03.sgu", "SDSP-V11.02.sgu");
		FilesListActivity list = Robolectric.buildActivity(FilesListActivity.class).setup().get();

		Upgrades.select(list, "FW2.zip");
		list.findViewById(R.id.btnUploadFiles).performClick();
		assertEquals(list.getString(R.string.transferNoUpdate1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertArrayEquals(new String[0], sd("sun/FW2").list());

		Upgrades.select(list, "FW3.zip");
		list.findViewById(R.id.btnUploadFiles).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(Arrays.asList("MDSP-V11.03.sgu"), next.getStringArrayListExtra("put"));
		assertArrayEquals(new String[] { "MDSP-V11.03.sgu" }, sd("sun/FW3").list());
	}

	@Test
	public void unzipsAPackageThatListsNoFolders() throws Exception {
		sd("torverel").mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(sd("torverel/FW13.zip")))) {
			// The zip has no folder entry, so unzipping must create FW13 from the file's path
			// alone.
			out.putNextEntry(new ZipEntry("FW13/MDSP-V11.03.sgu")); // and none for FW13/
			out.write("MDSP-V11.03\n".getBytes("US-ASCII"));
		}
		FilesListActivity list = Upgrades.upload("FW13.zip");
		assertEquals(Arrays.asList("MDSP-V11.03.sgu"), shadowOf(list).getNextStartedActivity().getStringArrayListExtra("put"));
		assertTrue(sd("sun/FW13/MDSP-V11.03.sgu").isFile());
	}

	@Test
	public void uploadsEveryFileWhenTheDevicesVersionsCannotBeRead() throws Exception {
		Upgrades.pack("FW14.zip", false, "LCD-V10.07.sgu", "MDSP-V11.03.sgu", "SDSP-V11.02.sgu");
		FilesListActivity list = Robolectric.buildActivity(FilesListActivity.class).setup().get();
		Upgrades.select(list, "FW14.zip");
		Upgrades.dropReads(2580, 0, 100); // the versions
		// With the versions unreadable nothing can be compared, so all three files of FW14 are
		// put.
		list.findViewById(R.id.btnUploadFiles).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(Arrays.asList("LCD-V10.07.sgu", "MDSP-V11.03.sgu", "SDSP-V11.02.sgu"), next.getStringArrayListExtra("put"));
	}
}
