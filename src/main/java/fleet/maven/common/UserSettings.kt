/*
 * Serializable settings: a path tagged in the schema as an absolute existing file, plus an
 * optional name.
 */
package fleet.maven.common

import fleet.schema.protocol.AbsoluteExistingFilePathKind
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class UserSettings(
  @Schema.DataKind(AbsoluteExistingFilePathKind::class) val path: String,
  val name: String? = null
)
