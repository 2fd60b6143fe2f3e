/*
 * Database-backed MavenService entity whose properties read and write schema attributes. Its RPC
 * call is delegated to the remote Maven API resolved through the kernel.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.getKernel
import fleet.maven.protocol.MavenApiRemoteApiDescriptorImpl
import fleet.maven.protocol.MavenImportError
import fleet.util.UID
import kotlin.coroutines.coroutineContext

/**
 * entitySchema carries the attribute handles built by MavenServiceGeneratedRegistrar. Each getter
 * casts the stored value, so a value of another type fails with ClassCastException.
 */
class MavenServiceGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: MavenServiceGeneratedSchema) : BaseEntity(eid, MavenService::class, initialized), MavenService {
  override var uid: UID
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.uidAttr) as UID
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.uidAttr, value)
  override var api: String
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.apiAttr) as String
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.apiAttr, value)
  override var provider: ServiceProviderEntity
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.providerAttr, value)
  override var sourceOfTruth: ServiceEntity2?
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) = com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.sourceOfTruthAttr, value)
  /**
   * Each call takes the kernel from the calling coroutine's context and resolves the API through
   * MavenApiRemoteApiDescriptorImpl before forwarding projectId.
   */
  override suspend fun reimportProject(projectId: ProjectRootId): RpcResult<Unit, MavenImportError> = with(resolve(getKernel(coroutineContext), MavenApiRemoteApiDescriptorImpl)) { reimportProject(projectId) }
}
