/*
 * Serializable value holding an absolute existing directory path, tagged for the schema, plus an
 * optional name that defaults to null.
 */
package fleet.maven.common

import fleet.schema.protocol.AbsoluteExistingDirectoryPathKind
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class MavenHome(
  @Schema.DataKind(kind = AbsoluteExistingDirectoryPathKind::class)
  val path: String,
  val name: String? = null,
)
