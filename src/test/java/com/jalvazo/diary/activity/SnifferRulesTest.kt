/*
 * Checks the sniffer's rules directly: UrlExtractor's extraction, ResourceTypeResolver's
 * classification, ResourceSnifferActivity.collectLinks, and the sort and filter modes of
 * SnifferResourceListActivity. Results are read from SnifferResourceStore, which is cleared before
 * each test.
 */
package com.jalvazo.diary.activity

import com.google.android.material.chip.Chip
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.ResourceKind
import com.jalvazo.diary.activity.sniffer.ResourceTypeResolver
import com.jalvazo.diary.activity.sniffer.SnifferResource
import com.jalvazo.diary.activity.sniffer.SnifferResourceStore
import com.jalvazo.diary.activity.sniffer.UrlExtractor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnifferRulesTest {
    @Before
    fun setUp() {
        SnifferResourceStore.clear()
    }

    @Test
    fun urlsAreDecodedTrimmedAndKeptOnceInOrder() {
        val text = "see https://a.com/x.png, then https%253A%252F%252Fb.com%252Fclip.mp4; " +
            "(https://a.com/x.png) 'http://c.com/s.mp3' http://a.b"
        assertEquals(
            listOf("https://a.com/x.png", "https://b.com/clip.mp4", "http://c.com/s.mp3"),
            UrlExtractor.extractUrls(text)
        )
    }

    @Test
    fun typeComesFromContentTypeThenExtensionThenPath() {
        // The content type beats the .mp4 extension.
        assertEquals(ResourceKind.IMAGE, ResourceTypeResolver.classify("https://a.com/x.mp4", "image/png"))
        // With no content type, the extension beats the audio folder in the path.
        assertEquals(ResourceKind.VIDEO, ResourceTypeResolver.classify("https://a.com/audio/clip.mp4", null))
        // With no extension, the music path makes it audio.
        assertEquals(ResourceKind.AUDIO, ResourceTypeResolver.classify("https://a.com/music/play?id=3", null))
        // A query after .mp3 leaves the kind unknown.
        assertEquals(ResourceKind.UNKNOWN, ResourceTypeResolver.classify("https://a.com/a.mp3?x=1", null))
        assertEquals(ResourceKind.UNKNOWN, ResourceTypeResolver.classify("https://a.com/page.html", "text/html"))
    }

    @Test
    fun pageLinksResolveAgainstThePageAndSpellingsOfOneAddressMerge() {
        val sniffer = Robolectric.buildActivity(ResourceSnifferActivity::class.java).setup().get()
        val html = """<img src="img/a.png" alt="A"><img src="HTTPS://SITE.invalid:443/dir/img/a.png">
            <source src="/media/song.mp3"><a href="other.html">other</a><a href="../b.jpg">B</a>
            <script>var u = "https://cdn.invalid/v/clip.m3u8";</script>"""
        // Four stored links: the relative image, with its upper-case and :443 spelling merged into
        // it, the root-relative song, ../b.jpg resolved to the site root, and the URL inside the
        // script; the link to other.html is not counted.
        assertEquals(4, sniffer.collectLinks(html, "https://site.invalid/dir/page.html"))
        assertEquals(
            listOf(
                "https://site.invalid/dir/img/a.png" to ResourceKind.IMAGE,
                "https://site.invalid/media/song.mp3" to ResourceKind.AUDIO,
                "https://site.invalid/b.jpg" to ResourceKind.IMAGE,
                "https://cdn.invalid/v/clip.m3u8" to ResourceKind.VIDEO
            ),
            SnifferResourceStore.snapshot().map { it.url to it.kind }
        )
    }

    @Test
    fun listSortsAndFiltersAsItsModesSay() {
        // A size of 0 is the unknown size that the sorts below put last.
        val unsized = SnifferResource("https://a.com/1.png", "b", 0, ResourceKind.IMAGE, pageOrder = 0)
        val big = SnifferResource("https://a.com/2.mp4", "", 300, ResourceKind.VIDEO, pageOrder = 1)
        val small = SnifferResource("https://a.com/3.png", "a", 100, ResourceKind.IMAGE, pageOrder = 2)
        listOf(unsized, big, small).forEach { SnifferResourceStore.add(it) }
        val list = Robolectric.buildActivity(SnifferResourceListActivity::class.java).setup().get()

        // Each mode is applied in turn, and the shown list is captured after each.
        val orders = (0..3).map { mode -> list.applySort(mode); list.shownResources }
        assertEquals(listOf(unsized, big, small), orders[0])
        // Largest first, with the unknown size last.
        assertEquals(listOf(big, small, unsized), orders[1])
        // Unknown sizes go last when the smallest come first.
        assertEquals(listOf(small, big, unsized), orders[2])
        // By kind, then by title.
        assertEquals(listOf(small, unsized, big), orders[3])

        list.findViewById<Chip>(R.id.sniffer_chip_video).performClick()
        // The video chip leaves only the video resource.
        assertEquals(listOf(big), list.shownResources)
    }
}
