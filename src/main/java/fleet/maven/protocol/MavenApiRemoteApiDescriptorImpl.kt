/*
 * Binds MavenApi's single method, reimportProject, to the RPC layer by name. getSignature lists
 * the serializers for the ProjectRootId argument and for the RpcResult<Unit, MavenImportError>
 * result. call unpacks an argument array onto an implementation, and clientStub gives the calling
 * side. The method name, argument order and serializers must agree across these, since a caller
 * such as remoteClient encodes each argument with the parameter kind at the same index and hands
 * that array to call. Any other method name makes both getSignature and call throw
 * IllegalStateException.
 */
package fleet.maven.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.maven.common.MavenServiceClientStub
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.serializer

object MavenApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MavenApi> {
  override fun getApiFqn(): String = "fleet.maven.protocol.MavenApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "reimportProject" -> RpcSignature(name = "reimportProject",
                                      parameters = arrayOf(ParameterDescriptor(name = "projectId",
                                                                               kind = RemoteKind.Data(serializer = ProjectRootId.serializer()))),
                                      returnType = RemoteKind.Data(serializer = RpcResult.serializer(
                                        Unit.serializer(),
                                        MavenImportError.serializer())))
    else -> error("fleet.maven.protocol.MavenApi does not have method $methodName")
  }

  override suspend fun call(impl: MavenApi, methodName: String, args: Array<out Any?>): Any? = when(methodName) {
    "reimportProject" -> impl.reimportProject(projectId = (args[0] as ProjectRootId))
    else -> error("fleet.maven.protocol.MavenApi does not have method $methodName")
  }

  /**
   * MavenServiceClientStub is a MavenApi already and forwards reimportProject to the proxy.
   */
  override fun clientStub(proxy: (methodName: String, args: kotlin.Array<out Any?>, Continuation<Any?>) -> Any?): MavenApi =
    MavenServiceClientStub(proxy)
}
