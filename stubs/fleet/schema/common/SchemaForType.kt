// Stand-in for the host editor's schema builder, written from this project's calls alone.
package fleet.schema.common

import fleet.schema.protocol.Schema
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.serializer

/** A JSON schema of type, built from its serial descriptor, with default as its default value. */
fun <T> schemaForType(type: KType, default: T): JsonObject {
  @Suppress("UNCHECKED_CAST")
  val serializer = serializer(type) as KSerializer<T>
  return buildJsonObject {
    describe(serializer.descriptor)
    put("default", Json.encodeToJsonElement(serializer, default))
  }
}

private fun JsonObjectBuilder.describe(descriptor: SerialDescriptor) {
  when (descriptor.kind) {
    StructureKind.LIST -> {
      put("type", "array")
      putJsonObject("items") { describe(descriptor.getElementDescriptor(0)) }
    }
    StructureKind.CLASS -> {
      put("type", "object")
      putJsonObject("properties") {
        for (i in 0 until descriptor.elementsCount) putJsonObject(descriptor.getElementName(i)) {
          describe(descriptor.getElementDescriptor(i))
          descriptor.getElementAnnotations(i).filterIsInstance<Schema.DataKind>().forEach { put("dataKind", it.kind.simpleName) }
        }
      }
      putJsonArray("required") {
        for (i in 0 until descriptor.elementsCount) if (!descriptor.isElementOptional(i)) add(descriptor.getElementName(i))
      }
    }
    else -> put("type", descriptor.kind.toString().lowercase())
  }
}
