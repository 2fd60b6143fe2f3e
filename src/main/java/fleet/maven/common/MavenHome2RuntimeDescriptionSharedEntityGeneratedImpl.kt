/*
 * Backs each property of the shared entity interface, plus the inherited uid, by reading and
 * writing one attribute through RTget and RTset. Attribute ids come from the schema object passed
 * in, so one schema instance serves every entity it creates. Getters cast whatever is stored to
 * the declared property type.
 */
package fleet.maven.common

/**
 * eid and initialized are handed on unchanged to BaseEntity, together with the interface class.
 */
class MavenHome2RuntimeDescriptionSharedEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema) : fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity, com.jetbrains.rhizomedb.impl.BaseEntity(eid, fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity::class, initialized) {
  override var uid: fleet.util.UID
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.uidAttr, value)
  override var done: Boolean
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.doneAttr) as Boolean
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.doneAttr, value)
  override var from: fleet.maven.common.MavenHome
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.fromAttr) as fleet.maven.common.MavenHome
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.fromAttr, value)
  override var projectAddress: fleet.api.FileAddress
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.projectAddressAttr) as fleet.api.FileAddress
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.projectAddressAttr, value)
  /**
   * The cast is to a nullable type, so a stored null reads as null; the four other getters cast to
   * non-null types and throw on null.
   */
  override var to: fleet.toolchain.protocol.ToolchainDescription?
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.toAttr) as fleet.toolchain.protocol.ToolchainDescription?
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.toAttr, value)
}
