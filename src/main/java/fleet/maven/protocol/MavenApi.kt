package fleet.maven.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.rpc.Rpc

/**
 * The workspace's Maven protocol; an import failure comes back as a MavenImportError, not as an
 * exception.
 */
@Rpc
interface MavenApi {
  /**
   * A null error means the import succeeded, with value Unit.
   */
  suspend fun reimportProject(projectId: ProjectRootId): RpcResult<Unit, MavenImportError>
}
