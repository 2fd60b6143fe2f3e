/*
 * Holds four attribute ids as Long values and acts as a rhizomedb EntityFactory that builds a
 * MavenServiceGeneratedImpl per entity id, passing itself along.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class MavenServiceGeneratedSchema(
  val uidAttr: kotlin.Long,
  val apiAttr: kotlin.Long,
  val providerAttr: kotlin.Long,
  val sourceOfTruthAttr: kotlin.Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = MavenServiceGeneratedImpl(eid, initialized, this)
}
