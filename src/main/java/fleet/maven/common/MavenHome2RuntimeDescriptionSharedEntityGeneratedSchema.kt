/*
 * Holds the Long ids of the five attributes and, as the entity factory, builds implementation
 * entities that all share this instance for their reads and writes.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.Entity

class MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema(
  val uidAttr: Long,
  val doneAttr: Long,
  val fromAttr: Long,
  val projectAddressAttr: Long,
  val toAttr: Long,
) : com.jetbrains.rhizomedb.impl.EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntityGeneratedImpl(eid, initialized, this)
}
