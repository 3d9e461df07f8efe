/*
 * Checks Zip packing single files and directory trees, unpacking an archive into a chosen
 * directory, into a directory named after it and into the working directory, the checksum it
 * reports, and its refusal of missing or unusable sources. Expected checksums are one CRC32 fed
 * every entry's contents in order.
 */
package ru.brarenia.eivc.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class ZipTest {

	private long crc(byte[]... parts) {
		CRC32 crc = new CRC32();
		for (byte[] part : parts)
			crc.update(part);
		return crc.getValue();
	}

	private List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; )
				names.add(e.getName());
		}
		return names;
	}

	/** dir/a.txt and dir/sub/b.bin */
	private Path tree() throws Exception {
		Path dir = Files.createTempDirectory("zip");
		Files.write(dir.resolve("a.txt"), "packed text".getBytes("US-ASCII"));
		Files.createDirectory(dir.resolve("sub"));
		Files.write(dir.resolve("sub").resolve("b.bin"), new byte[] { 1, 2, 3, 0, (byte) 200 });
		return dir;
	}

	@Test
	public void mainPacksTheFileWithItsChecksum() throws Exception {
		// main works on fixed paths, so the test creates that file and removes any earlier archive
		// first.
		File file = new File("C:/temp/test/test.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "zip me".getBytes("US-ASCII"));
		new File("C:/temp/test/1233.zip").delete();
		Zip.main(new String[0]);
		assertEquals(List.of("test.txt"), entries(new File("C:/temp/test/1233.zip")));

		Zip zip = new Zip();
		zip.setDeleteAfterWork(true);
		// With delete after work set, the source file is gone once zipping succeeds, and the
		// archive is written to the working directory under the file's name.
		assertTrue(zip.zipFile(file.getPath()));
		assertEquals(crc("zip me".getBytes("US-ASCII")), zip.getChecksum());
		assertTrue(zip.getTimeWork() >= 0);
		assertFalse(file.exists());
		assertEquals(List.of("test.txt"), entries(new File("test.zip")));
		assertTrue(zip.getOut(), zip.getOut().contains("Zip file : " + new File("test.zip").getAbsolutePath()));
		new File("test.zip").delete();
	}

	@Test
	public void packsADirectoryAndUnpacksItThreeWays() throws Exception {
		Path dir = tree();
		byte[] a = Files.readAllBytes(dir.resolve("a.txt"));
		byte[] b = Files.readAllBytes(dir.resolve("sub/b.bin"));
		Zip zip = new Zip();
		assertTrue(zip.zipDirectory(dir.toString()));
		File archive = new File(dir.getFileName() + ".zip");
		// Entries are relative to the packed directory, with a forward slash for the subdirectory.
		assertEquals(List.of("a.txt", "sub/b.bin"), entries(archive));
		assertEquals(crc(a, b), zip.getChecksum());

		Path into = Files.createTempDirectory("unzip");
		assertTrue(zip.unZip(archive.getPath(), into.toString()));
		// Unpacking reports the checksum of the extracted contents, equal to the one from packing.
		assertEquals(crc(a, b), zip.getChecksum());
		assertArrayEquals(b, Files.readAllBytes(into.resolve("sub/b.bin")));

		String name = dir.getFileName().toString();
		// With true, the contents go into a directory named like the archive without ".zip", here
		// the packed directory's name.
		assertTrue(zip.unZip(archive.getPath(), true));
		assertArrayEquals(a, Files.readAllBytes(new File(name, "a.txt").toPath()));

		Path moved = Files.createTempDirectory("unzip");
		File copy = moved.resolve("here.zip").toFile();
		assertTrue(archive.renameTo(copy));
		// The one-argument form extracts into the working directory, not beside the archive; the
		// lines after it clean up.
		assertTrue(zip.unZip(copy.getPath()));
		assertArrayEquals(b, Files.readAllBytes(new File("sub/b.bin").toPath()));
		new File("a.txt").delete();
		new File("sub/b.bin").delete();
		new File("sub").delete();

		zip.setDeleteAfterWork(true);
		assertTrue(zip.zipDirectory(dir.toString(), moved.resolve("all.zip").toString()));
		// With delete after work, zipping a directory removes the whole tree.
		assertFalse(dir.toFile().exists());
	}

	@Test
	public void aMissingSourceIsRefused() throws Exception {
		Zip zip = new Zip();
		assertFalse(zip.zipFile("no/such/file.txt"));
		assertTrue(zip.getOut(), zip.getOut().contains("File name \"no/such/file.txt\" not found!"));
		// A failed run leaves the checksum at -1.
		assertEquals(-1, zip.getChecksum());
		assertFalse(zip.zipDirectory("no/such/dir"));
		// A regular file is refused as a directory to pack.
		assertFalse(zip.zipDirectory(tree().resolve("a.txt").toString()));
		assertFalse(zip.unZip("no/such/archive.zip", (String) null));
		// A blank archive name is refused as well.
		assertFalse(zip.zipFile(tree().resolve("a.txt").toString(), " "));
	}
}
