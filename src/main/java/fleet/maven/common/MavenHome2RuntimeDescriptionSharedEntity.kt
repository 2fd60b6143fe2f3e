/*
 * Shared entity contract pairing a MavenHome and project address with a done flag and a nullable
 * ToolchainDescription.
 */
package fleet.maven.common

import fleet.api.FileAddress
import fleet.kernel.SharedEntity
import fleet.toolchain.protocol.ToolchainDescription

interface MavenHome2RuntimeDescriptionSharedEntity: SharedEntity {
  var from: MavenHome
  var projectAddress: FileAddress
  var done: Boolean
  var to: ToolchainDescription?
}
