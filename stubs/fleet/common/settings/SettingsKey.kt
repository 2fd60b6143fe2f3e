// Stand-in for the host editor's settings API, written from this project's calls alone.
package fleet.common.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject

enum class SettingsLocation { HOST }

class SettingsKey<T>(
  val key: String,
  val default: Lazy<T>,
  val serializer: Lazy<KSerializer<T>>,
  val flag: Boolean,
  val oses: Set<fleet.api.Os>,
  val locations: Set<SettingsLocation>,
  val schema: Lazy<JsonObject>,
)
