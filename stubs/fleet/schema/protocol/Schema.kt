// Stand-in for the host editor's schema API, written from this project's calls alone.
package fleet.schema.protocol

import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialInfo

object Schema {
  /** The kind of data a string element holds, carried into the element's JSON schema. */
  @OptIn(ExperimentalSerializationApi::class)
  @SerialInfo
  @Target(AnnotationTarget.PROPERTY)
  annotation class DataKind(val kind: KClass<*>)
}

object AbsoluteExistingDirectoryPathKind

object AbsoluteExistingFilePathKind
