/*
 * Registers the shared entity's schema by listing its superclasses and linking interface
 * properties to any attributes that are already known. It then declares the entity's four own
 * attributes under qualified names and returns a schema factory holding their ids. Order matters:
 * lookups made before declaration may return null and are skipped, while the lookups after
 * declaration are forced with !!. Registration therefore throws if any attribute, uid included, is
 * still absent at the end.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object MavenHome2RuntimeDescriptionSharedEntityGeneratedRegistrar: SchemaRegistrar {
  override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
    // Four superclasses are registered, ending with the entity interface itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::class)

    // A null lookup result skips the link, so the property is only attached if the attribute
    // already exists.
    val f0 = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::from)
    if (f0 != null)
      RTaddPropertyToAttribute(f0, fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::from)
    val f1 = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::projectAddress)
    if (f1 != null)
      RTaddPropertyToAttribute(f1, fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::projectAddress)
    val f2 = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::done)
    if (f2 != null)
      RTaddPropertyToAttribute(f2, fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::done)
    val f3 = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::to)
    if (f3 != null)
      RTaddPropertyToAttribute(f3, fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::to)
    // uid is looked up through DurableEntity rather than the entity interface and attached to this
    // entity's uid property; it is never declared in this function.
    val f4 = RTfindAttribute(fleet.kernel.DurableEntity::uid)
    if (f4 != null)
      RTaddPropertyToAttribute(f4, fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::uid)
    // Each name is the interface's qualified name, a slash and the property name, for example
    // ending in /done.
    RTdeclareAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::done, "fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity/done", RTSchemaConstructor<Boolean>(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::from, "fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity/from", RTSchemaConstructor<fleet.maven.common.MavenHome>(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::projectAddress, "fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity/projectAddress", RTSchemaConstructor<fleet.api.FileAddress>(false, false, false, false, false, false, true, false))
    // to is declared with every flag false, while done, from and projectAddress set the seventh
    // flag true; it is also the only nullable attribute type.
    RTdeclareAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::to, "fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity/to", RTSchemaConstructor<fleet.toolchain.protocol.ToolchainDescription?>(false, false, false, false, false, false, false, false))
    // Each !! throws if its lookup returns null; since uid is not declared here, its lookup
    // succeeds only if it was declared earlier.
    return fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema(
      uidAttr = RTfindAttribute(fleet.kernel.DurableEntity::uid)!!,
      doneAttr = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::done)!!,
      fromAttr = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::from)!!,
      projectAddressAttr = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::projectAddress)!!,
      toAttr = RTfindAttribute(fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::to)!!,
    )
  }
}
