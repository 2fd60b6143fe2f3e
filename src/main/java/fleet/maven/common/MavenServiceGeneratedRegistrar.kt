/*
 * Registers the MavenService entity type by declaring its supertypes. It links MavenService's
 * properties to the attributes already defined on ServiceEntity and DurableEntity. It then returns
 * a schema that holds those attributes for the generated entity to read and write.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object MavenServiceGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ResolvableApiEntity::class)
    RTsuperclass(ServiceEntity::class)
    RTsuperclass(MavenService::class)
    // The ?.let skips linking when an attribute is not found. The schema built below uses !!, so a
    // missing attribute still fails there with NullPointerException.
    RTfindAttribute(ServiceEntity<*>::api)?.let { RTaddPropertyToAttribute(it, MavenService::api) }
    RTfindAttribute(ServiceEntity<*>::provider)?.let { RTaddPropertyToAttribute(it, MavenService::provider) }
    RTfindAttribute(ServiceEntity<*>::sourceOfTruth)?.let { RTaddPropertyToAttribute(it, MavenService::sourceOfTruth) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, MavenService::uid) }
    // Attributes are passed as uid, api, provider, sourceOfTruth, which the entity reads as
    // uidAttr, apiAttr, providerAttr and sourceOfTruthAttr.
    return MavenServiceGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!,
                                       RTfindAttribute(ServiceEntity<*>::api)!!,
                                       RTfindAttribute(ServiceEntity<*>::provider)!!,
                                       RTfindAttribute(ServiceEntity<*>::sourceOfTruth)!!)
  }
}
