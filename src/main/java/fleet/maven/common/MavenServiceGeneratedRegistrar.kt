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
  fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered before the attribute lookups below, which depend on them being
    // present.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, MavenService::class)
    // MavenService properties are bound to the attributes declared by ServiceEntity and
    // DurableEntity, so both property views share one attribute.
    RTfindAttribute(this, ServiceEntity::api)?.let { RTaddPropertyToAttribute(this, it, MavenService::api) }
    RTfindAttribute(this, ServiceEntity::provider)?.let { RTaddPropertyToAttribute(this, it, MavenService::provider) }
    RTfindAttribute(this, ServiceEntity::sourceOfTruth)?.let { RTaddPropertyToAttribute(this, it, MavenService::sourceOfTruth) }
    RTfindAttribute(this, DurableEntity::uid)?.let { RTaddPropertyToAttribute(this, it, MavenService::uid) }
    // These lookups use !!, so registration fails if any of the four attributes is absent.
    return MavenServiceGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!,
                                       RTfindAttribute(this, ServiceEntity::api)!!,
                                       RTfindAttribute(this, ServiceEntity::provider)!!,
                                       RTfindAttribute(this, ServiceEntity::sourceOfTruth)!!)
  }
}
