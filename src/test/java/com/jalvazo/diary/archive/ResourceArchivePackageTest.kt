/*
 * Runs ResourceArchivePackage against real files in the app's cache directory. source() fills each
 * file with a byte pattern, so contents can be compared byte for byte after extraction. One test
 * takes every encryption mode through listing, manifest loading, extraction, renaming and
 * appending. Others check that a tampered manifest and a wrong password are refused, that plain
 * archives need no password and drop duplicates, and that images get thumbnails and a cover. They
 * also check that plain and locked archives merge. For images, PngProvider supplies only the MIME
 * type, and the image bytes come from streams registered on the shadow content resolver.
 */
package com.jalvazo.diary.archive

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.jalvazo.diary.archive.ResourceArchivePackage.CreateOptions
import com.jalvazo.diary.archive.ResourceArchivePackage.EncryptionMode
import com.jalvazo.diary.archive.ResourceArchivePackage.MergeSource
import com.jalvazo.diary.archive.ResourceArchivePackage.PasswordRequiredException
import java.awt.image.BufferedImage
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Answers the MIME type of picked images; their bytes come from the resolver's registered streams. */
class PngProvider : ContentProvider() {
    /**
     * Returning true lets Robolectric register the provider under its authority.
     */
    override fun onCreate() = true
    /**
     * Every uri under this authority reports image/png, which is how the picked files count as
     * images.
     */
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ResourceArchivePackageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The archive operations are called on the ResourceArchivePackage object itself.
     */
    private val archive = ResourceArchivePackage

    /**
     * Byte i is (i * 31 + name length) truncated to a byte. For "a.txt" (length 5) this gives 5,
     * 36, 67 and onward, so names of different lengths give different contents.
     */
    private fun source(name: String, size: Int): File =
        File(context.cacheDir, name).apply { writeBytes(ByteArray(size) { (it * 31 + name.length).toByte() }) }

    /**
     * Always uses the password "secret" and keeps the originals, so the tests can still read the
     * source files afterwards.
     */
    private fun create(name: String, mode: EncryptionMode, vararg files: File) = archive.createArchive(
        context,
        CreateOptions(name, cleanupOriginals = false, password = "secret", encryptionMode = mode),
        files.map { Uri.fromFile(it) }
    ).summary

    @Test
    fun passwordArchiveListsExtractsRenamesAndAppends() {
        for (mode in EncryptionMode.values()) {
            // Sizes range from 3 bytes to 70 000, and their order must survive into the manifest.
            val files = listOf(source("a.txt", 1000), source("b.bin", 70_000), source("c.md", 3))
            val summary = create("trip_$mode", mode, *files.toTypedArray())
            // Matching on the file keeps archives made in earlier loop rounds from interfering.
            val listed = archive.listArchives(context).single { it.file == summary.file }
            assertTrue(listed.encrypted)
            assertEquals(3, listed.itemCount)

            // An empty password raises the dedicated PasswordRequiredException, while a wrong one
            // only has to raise some exception.
            assertThrows(PasswordRequiredException::class.java) { archive.loadManifest(listed.file, "") }
            assertThrows(Exception::class.java) { archive.loadManifest(listed.file, "wrong") }
            val manifest = archive.loadManifest(listed.file, "secret")
            // The manifest keeps the input order along with each file's name and byte size.
            assertEquals(files.map { it.name to it.length() }, manifest.items.map { it.name to it.size })

            // The result is a directory in which each item lies at its manifest path.
            val out = archive.buildPasswordArchive(context, manifest, "secret", null)
            manifest.items.forEachIndexed { i, item ->
                assertArrayEquals(files[i].readBytes(), File(out, item.path).readBytes())
            }

            // Renaming returns a new summary and moves the file, so the old path must be gone.
            val renamed = archive.renameArchive(context, listed, "renamed_$mode")
            assertEquals("renamed_$mode", archive.loadSummary(renamed.file).name)
            assertFalse(listed.file.exists())

            val extra = source("d.txt", 500)
            // Appending needs the freshly loaded manifest and the password; the new item goes to
            // the end.
            val appended = archive.appendToArchive(
                context, archive.loadManifest(renamed.file, "secret"), "secret",
                listOf(Uri.fromFile(extra)), generateThumbnails = false, cleanupOriginals = false
            ).manifest
            assertEquals(listOf("a.txt", "b.bin", "c.md", "d.txt"), appended.items.map { it.name })
            assertEquals(4, archive.loadSummary(renamed.file).itemCount)
            val again = archive.buildPasswordArchive(context, archive.loadManifest(renamed.file, "secret"), "secret", null)
            assertArrayEquals(extra.readBytes(), File(again, appended.items[3].path).readBytes())
            // The 70 000-byte file written before the append must still extract unchanged.
            assertArrayEquals(files[1].readBytes(), File(again, appended.items[1].path).readBytes())
        }
    }

    @Test
    fun strengthenedArchiveRefusesTamperedManifestAndWrongPassword() {
        val summary = create("tamper", EncryptionMode.STRENGTHENED, source("x.txt", 200))
        // In this mode a wrong password raises IllegalArgumentException specifically.
        assertThrows(IllegalArgumentException::class.java) { archive.loadManifest(summary.file, "wrong") }

        // Copies every entry into a new zip unchanged, except for one byte in the middle of
        // manifest.enc.
        val tampered = File(context.cacheDir, "tampered.qra.zip")
        ZipFile(summary.file).use { zip ->
            ZipOutputStream(tampered.outputStream()).use { out ->
                zip.entries().asSequence().forEach { entry ->
                    val bytes = zip.getInputStream(entry).readBytes()
                    // toByte wraps at overflow (127 + 1 becomes -128), so the byte always changes.
                    if (entry.name == "manifest.enc") bytes[bytes.size / 2] = (bytes[bytes.size / 2] + 1).toByte()
                    out.putNextEntry(ZipEntry(entry.name))
                    out.write(bytes)
                    out.closeEntry()
                }
            }
        }
        val error = assertThrows(IllegalArgumentException::class.java) { archive.loadManifest(tampered, "secret") }
        // Tampering and a wrong password produce the same message.
        assertEquals("密码错误或归档已损坏", error.message)
        // The untouched original still opens, so the rejection came from the copy's change alone.
        assertEquals(listOf("x.txt"), archive.loadManifest(summary.file, "secret").items.map { it.name })
    }

    @Test
    fun plainArchiveNeedsNoPasswordAndDeduplicates() {
        val one = source("same.txt", 64)
        // Same bytes as the first file under a different name.
        val two = File(context.cacheDir, "copy.txt").apply { writeBytes(one.readBytes()) }
        val summary = archive.createArchive(
            context, CreateOptions("plain", cleanupOriginals = false), listOf(Uri.fromFile(one), Uri.fromFile(two))
        ).summary
        assertFalse(summary.encrypted)
        // The first copy is kept and the second removed, giving a count of 1.
        val result = archive.deduplicate(context, archive.loadManifest(summary.file), "")
        assertEquals(1, result.removedCount)
        assertEquals(listOf("same.txt"), archive.loadManifest(summary.file).items.map { it.name })
    }

    @Test
    fun imagesGetThumbnailsAndCoverAndMergeAcrossFormats() {
        // Registers the provider under the authority "png" used by the uris below.
        Robolectric.setupContentProvider(PngProvider::class.java, "png")
        val uris = (1..2).map { i ->
            val png = File(context.cacheDir, "p$i.png")
            // A 400 by 300 RGB image, large enough to be scaled into a thumbnail and cover.
            ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png)
            // Each content uri opens a new stream on the matching file whenever the resolver is
            // asked.
            Uri.parse("content://png/p$i.png").also { shadowOf(context.contentResolver).registerInputStreamSupplier(it) { png.inputStream() } }
        }
        val pictures = archive.createArchive(context, CreateOptions("pictures", cleanupOriginals = false), uris).summary
        // An archive of images gets a cover stored as cover.jpg.
        assertEquals("cover.jpg", pictures.coverPath)
        assertNotNull(archive.resolveCachedFile(context, pictures))
        assertEquals(2, archive.extractArchive(context, archive.loadManifest(pictures.file), "").size)

        val locked = create("locked", EncryptionMode.STRENGTHENED, source("n.txt", 10))
        // Only the locked source carries a password. The merged item order follows the order of
        // the sources.
        val merged = archive.mergeArchives(context, "both", listOf(MergeSource(pictures), MergeSource(locked, "secret")))
        assertEquals(listOf("p1.png", "p2.png", "n.txt"), archive.loadManifest(merged.file).items.map { it.name })
    }
}
