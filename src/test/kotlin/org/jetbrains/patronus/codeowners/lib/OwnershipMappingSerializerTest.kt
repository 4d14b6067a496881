/*
 * Checks OwnershipMappingSerializer and OwnershipMappingFileFormat. The file format is picked from
 * the extension: .json, .yaml and .yml are accepted and anything else throws
 * IllegalArgumentException. Saving and loading returns an equal mapping in every format. load
 * returns null for a missing file and throws IllegalStateException for unparseable content.
 */
package org.jetbrains.patronus.codeowners.lib

import java.nio.file.Path
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import org.jetbrains.patronus.codeowners.lib.models.GroupName
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingEntry
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingFileFormat
import org.junit.jupiter.api.io.TempDir

class OwnershipMappingSerializerTest {
    @TempDir
    lateinit var dir: Path

    /**
     * The second entry sets reviewClass so that both its null and non-null forms go through each
     * round trip.
     */
    private val mapping = OwnershipMapping(
        listOf(
            OwnershipMappingEntry("OWNERSHIP", "/**", GroupName("Root Team")),
            OwnershipMappingEntry("src/OWNERSHIP", "/src/**", GroupName("Team Alpha"), reviewClass = "strict"),
        ),
    )

    @Test
    fun `json and yaml files round trip, the format chosen by extension`() {
        // .yml is tested alongside .yaml because both must select the YAML format.
        for (name in listOf("m.json", "m.yaml", "m.yml")) {
            val path = dir.resolve(name)
            OwnershipMappingSerializer.save(mapping, path, OwnershipMappingFileFormat.fromExtension(path))
            // The file name is the assertion message, so a failure shows which format broke the
            // round trip.
            assertEquals(mapping, OwnershipMappingSerializer.load(path), name)
        }
        // buildJson writes compact JSON. It keeps reviewClass as an explicit null instead of
        // omitting it, and writes owner as a bare string.
        assertEquals(
            """{"entries":[{"sourceFile":"OWNERSHIP","rule":"/**","owner":"Root Team","reviewClass":null},""" +
                """{"sourceFile":"src/OWNERSHIP","rule":"/src/**","owner":"Team Alpha","reviewClass":"strict"}]}""",
            OwnershipMappingSerializer.buildJson(mapping),
        )
    }

    @Test
    fun `missing file gives null, other extensions and bad content fail`() {
        // A missing file is not an error. The null lets callers tell an absent mapping apart from
        // a broken one.
        assertNull(OwnershipMappingSerializer.load(dir.resolve("absent.json")))
        assertFailsWith<IllegalArgumentException> { OwnershipMappingFileFormat.fromExtension(Path.of("m.txt")) }
        val broken = dir.resolve("broken.json").apply { writeText("{") }
        // A lone "{" cannot be parsed. It fails with a different exception type than a bad
        // extension does.
        assertFailsWith<IllegalStateException> { OwnershipMappingSerializer.load(broken) }
    }
}
