package org.jetbrains.patronus.codeowners.lib

import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlConfiguration
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createParentDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMapping
import org.jetbrains.patronus.codeowners.lib.models.OwnershipMappingFileFormat
import org.jetbrains.patronus.codeowners.lib.schema.OwnershipMappingConfig
import org.slf4j.LoggerFactory

/**
 * Helpers for serializing and deserializing ownership mapping files to and from JSON and YAML.
 */
object OwnershipMappingSerializer {
  private val log = LoggerFactory.getLogger(OwnershipMappingSerializer::class.java)

  private val json = Json {
    prettyPrint = false
    // Default-valued fields are written out, so saved files list every field explicitly.
    encodeDefaults = true
    // Unknown keys are skipped when decoding, so files carrying extra fields still load.
    ignoreUnknownKeys = true
  }

  private val yaml = Yaml(
    configuration = YamlConfiguration(
      encodeDefaults = true,
      strictMode = false
    )
  )

  /**
   * Serializes domain model to JSON string.
   */
  fun buildJson(mapping: OwnershipMapping): String {
    log.info("Serializing ownership mapping of {} entries to JSON", mapping.entries.size)
    return json.encodeToString(OwnershipMappingConfig(mapping))
  }

  /** Writes the JSON representation of an ownership mapping to a file. */
  fun saveJson(path: Path, mapping: OwnershipMapping) {
    // Missing parent directories are created first; writeText replaces any existing file.
    path.createParentDirectories()
    path.writeText(buildJson(mapping))
  }

  /**
   * Deserializes JSON string into domain model.
   */
  fun parseJson(content: String): OwnershipMapping {
    log.info("Loading ownership mapping from JSON")
    val config = json.decodeFromString<OwnershipMappingConfig>(content)
    return config.toModel()
  }

  /** Loads an ownership mapping from a JSON file. */
  fun loadJson(path: Path): OwnershipMapping {
    return parseJson(path.readText())
  }

  /**
   * Serializes domain model to YAML string.
   */
  fun buildYaml(mapping: OwnershipMapping): String {
    log.info("Serializing ownership mapping of {} entries to YAML", mapping.entries.size)
    return yaml.encodeToString(OwnershipMappingConfig(mapping))
  }

  /** Loads an ownership mapping from a YAML string. */
  fun parseYaml(content: String): OwnershipMapping {
    log.info("Loading ownership mapping from YAML")
    val config = yaml.decodeFromString<OwnershipMappingConfig>(content)
    return config.toModel()
  }

  /** Writes the YAML representation of an ownership mapping to a file. */
  fun saveYaml(path: Path, mapping: OwnershipMapping) {
    path.createParentDirectories()
    path.writeText(buildYaml(mapping))
  }

  /** Loads an ownership mapping from a YAML file. */
  fun loadYaml(path: Path): OwnershipMapping {
    return parseYaml(path.readText())
  }

  fun load(path: Path): OwnershipMapping? {
    // A missing file is not an error: it yields null, while an existing file that cannot be read
    // or parsed throws.
    if (!Files.exists(path)) {
      return null
    }
    return try {
      // The format comes from the file extension only, not from the file contents.
      when (OwnershipMappingFileFormat.fromExtension(path)) {
        OwnershipMappingFileFormat.JSON -> loadJson(path)
        OwnershipMappingFileFormat.YAML -> loadYaml(path)
      }
    } catch (e: Exception) {
      // Any failure, including an unrecognised extension from fromExtension, is rethrown with the
      // path attached so the caller sees which file broke.
      throw IllegalStateException("Failed to parse $path", e)
    }
  }

  /**
   * Writes JSON unless a format is given, regardless of the path's extension.
   */
  fun save(
    mapping: OwnershipMapping,
    path: Path,
    format: OwnershipMappingFileFormat = OwnershipMappingFileFormat.JSON,
  ) {
    when (format) {
      OwnershipMappingFileFormat.JSON -> saveJson(path, mapping)
      OwnershipMappingFileFormat.YAML -> saveYaml(path, mapping)
    }
  }
}
