// Stand-in for the host editor's toolchain API, written from this project's calls alone.
package fleet.toolchain.protocol

import fleet.util.openmap.SerializableOpenMap

data class ToolchainKind(val id: String)

data class ToolchainDescription(
  val kind: ToolchainKind,
  val properties: SerializableOpenMap<ToolchainPropertiesDomain>,
) {
  interface ToolchainPropertiesDomain
}
