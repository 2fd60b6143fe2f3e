// Stand-in for the workspace process that answers this module's Maven requests, written from this
// project's calls alone.
package fleet.maven.workspace

import com.jetbrains.rhizomedb.impl.Db
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.kernel.change
import fleet.kernel.getKernel
import fleet.kernel.shared
import fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntity
import fleet.maven.common.MavenService
import fleet.maven.common.mavenRuntimeKind
import fleet.maven.common.withMavenHome
import fleet.maven.common.withMavenVersion
import fleet.maven.protocol.MavenApi
import fleet.maven.protocol.MavenApiRemoteApiDescriptorImpl
import fleet.maven.protocol.MavenImportError
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.openmap.SerializableOpenMap
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private object WorkspaceMavenApi : MavenApi {
  override suspend fun reimportProject(projectId: ProjectRootId): RpcResult<Unit, MavenImportError> =
    if (File(projectId.path, "pom.xml").isFile) RpcResult(value = Unit)
    else RpcResult(error = MavenImportError("no pom.xml in ${projectId.path}"))
}

/**
 * Holds the workspace's MavenApi in the kernel, creates the MavenService entity that names it, and
 * answers each pending MavenHome2RuntimeDescriptionSharedEntity until the returned job is cancelled.
 */
suspend fun CoroutineScope.startMavenWorkspace(): Job {
  val apiName = MavenApiRemoteApiDescriptorImpl.getApiFqn()
  getKernel(coroutineContext).apis[apiName] = WorkspaceMavenApi
  change { shared { new(MavenService::class) { api = apiName } } }
  return launch {
    Db.version.collect {
      val pending = synchronized(Db) { Db.entities(MavenHome2RuntimeDescriptionSharedEntity::class).filter { !it.done } }
      pending.forEach { answer(it) }
    }
  }
}

private suspend fun answer(request: MavenHome2RuntimeDescriptionSharedEntity) {
  val home = request.from.path
  val version = withContext(Dispatchers.IO) { mavenVersion(home) }
  change {
    shared {
      if (version != null) {
        request.to = ToolchainDescription(mavenRuntimeKind, SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>()
          .withMavenVersion(version).withMavenHome(FileAddress(home)))
      }
      request.done = true
    }
  }
}

private fun mavenVersion(home: String): String? = try {
  val process = ProcessBuilder("$home/bin/mvn", "--version").redirectErrorStream(true).start()
  Regex("Apache Maven ([\\w.-]+)").find(process.inputStream.bufferedReader().readText())?.groupValues?.get(1)
} catch (e: IOException) {
  null
}
