/*
 * Defines the Maven runtime record, typed accessors for a Maven version and home stored in a
 * toolchain's property map, and host settings keys for Maven homes and user settings files. It
 * also holds a suspend bridge that turns a MavenHome into a ToolchainDescription through a shared
 * database entity. The bridge writes the request into that entity and suspends until the entity is
 * marked done. It then reads the result and deletes the entity.
 */
package fleet.maven.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.schemaForType
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.reflect.typeOf
import kotlinx.serialization.Serializable

/**
 * Only executable is required; home and version default to null and may be absent when decoding.
 */
@Serializable
data class MavenRuntime(val executable: String,
                        val home: String? = null,
                        val version: String? = null)

public val mavenRuntimeKind: ToolchainKind = ToolchainKind("Maven")

public const val MAVEN_RUNTIME_META_KEY: String = "maven.runtime.meta.key"

public const val MAVEN_USER_SETTINGS_META_KEY: String = "maven.user.settings.meta.key"

private val versionKey: SerializableKey<String, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("maven.version", String.serializer())

public val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.mavenVersion: String?
  get() {
    return get(versionKey)
  }

/**
 * A null version returns the receiver unchanged, so it never clears a stored version; e.g.
 * withMavenVersion(null) on a map holding "3.9" still reads back "3.9".
 */
public fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withMavenVersion(version: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> {
  return if (version != null) assoc(versionKey, version)
  else this
}

private val homePathKey: SerializableKey<FileAddress, ToolchainDescription.ToolchainPropertiesDomain> = SerializableKey("maven.home", FileAddress.serializer())

public val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.mavenHome: FileAddress?
  get() {
    return get(homePathKey)
  }

/**
 * Same null rule as withMavenVersion: a null address keeps any home already stored.
 */
public fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withMavenHome(fileAddress: FileAddress?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> {
  return if (fileAddress != null) assoc(homePathKey, fileAddress)
  else this
}

/**
 * The request entity starts with done = false, and this function never sets done or to. It
 * therefore returns only after another writer marks the entity done. A null to then becomes a
 * failure carrying a bare IllegalArgumentException.
 */
public suspend fun mavenHome2RuntimeDescription(pluginScope: PluginScope, from: MavenHome, projectAddress: FileAddress): Result<ToolchainDescription> {
  val entity = change {
    shared {
      new(MavenHome2RuntimeDescriptionSharedEntity::class) {
        this.done = false
        this.projectAddress = projectAddress
        this.from = from
      }
    }
  }
  try {
    waitFor {
      entity.done
    }
    return entity.to?.let { toolchainDescription ->
      Result.success(toolchainDescription)
    } ?: run {
      Result.failure(IllegalArgumentException())
    }
  }
  finally {
    // Deletion sits in finally, so the entity is removed after success, failure or cancellation of
    // the wait; it is handed to pluginScope.changeAsync.
    pluginScope.changeAsync {
      shared {
        delete(entity)
      }
    }
  }
}

/**
 * Decoding uses the lenient json below, so keys unknown to UserSettings are skipped instead of
 * raising an error.
 */
fun JsonElement.toUserSettings(): UserSettings {
  return json.decodeFromJsonElement(UserSettings.serializer(), this)
}

@Suppress("JsonStandardCompliance")
private val json = Json {
  ignoreUnknownKeys = true
}

/**
 * The backslash escapes Kotlin's string template, so the path holds the literal text ${user.home}
 * and no value is substituted.
 */
val defaultUserSettings = UserSettings(
  path = "\${user.home}/.m2/settings.xml",
)

/**
 * Uses the same name "maven.home" as homePathKey, but this is a host settings key holding a list.
 * It defaults to an empty list and takes its schema from List<MavenHome>.
 */
val mavenHomeSettingsKey: SettingsKey<List<MavenHome>> = SettingsKey(
  "maven.home",
  lazy { emptyList() },
  lazy { ListSerializer(MavenHome.serializer()) },
  false,
  setOf(Os.Linux, Os.Windows, Os.Macos),
  setOf(SettingsLocation.HOST),
  lazy { schemaForType(typeOf<List<MavenHome>>(), emptyList<MavenHome>()) },
)

/**
 * Built the same way as mavenHomeSettingsKey, for a list of UserSettings.
 */
val mavenUserSettingsKey: SettingsKey<List<UserSettings>> = SettingsKey(
  "maven.user.settings",
  lazy { emptyList() },
  lazy { ListSerializer(UserSettings.serializer()) },
  false,
  setOf(Os.Linux, Os.Windows, Os.Macos),
  setOf(SettingsLocation.HOST),
  lazy { schemaForType(typeOf<List<UserSettings>>(), emptyList<UserSettings>()) },
)
