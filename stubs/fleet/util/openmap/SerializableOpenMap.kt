// Stand-in for the host editor's open-map API, written from this project's calls alone: values are
// held as JSON under their key's name.
package fleet.util.openmap

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class SerializableKey<T, Domain>(val name: String, val serializer: KSerializer<T>)

class SerializableOpenMap<Domain>(val values: Map<String, JsonElement> = emptyMap()) {
  fun <T> get(key: SerializableKey<T, Domain>): T? = values[key.name]?.let { Json.decodeFromJsonElement(key.serializer, it) }

  fun <T> assoc(key: SerializableKey<T, Domain>, value: T): SerializableOpenMap<Domain> =
    SerializableOpenMap(values + (key.name to Json.encodeToJsonElement(key.serializer, value)))
}
