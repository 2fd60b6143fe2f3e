/*
 * Describes the MavenService remote API for the RPC layer: its qualified name, the signature of
 * its one method with serializers for argument and result, dispatch of incoming calls onto an
 * implementation, and a client stub built over a proxy function. Method names must match between
 * getSignature and call, and argument order must follow the parameter descriptors.
 */
package fleet.maven.common

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.maven.protocol.MavenImportError
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.serializer

object MavenServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<MavenService> {
  override fun getApiFqn(): String = "fleet.maven.common.MavenService"

  /**
   * Only reimportProject is known: one ProjectRootId argument and an RpcResult of Unit on success
   * or MavenImportError on failure; any other name throws IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "reimportProject" -> RpcSignature(name = "reimportProject",
                                      parameters = arrayOf(ParameterDescriptor(name = "projectId",
                                                                               kind = RemoteKind.Data(serializer = ProjectRootId.serializer()))),
                                      returnType = RemoteKind.Data(serializer = RpcResult.serializer(
                                        Unit.serializer(),
                                        MavenImportError.serializer())))
    else -> error("fleet.maven.common.MavenService does not have method $methodName")
  }

  /**
   * Arguments arrive by position, so args[0] must be a ProjectRootId; an empty array or a wrong
   * type throws.
   */
  override suspend fun call(impl: MavenService, methodName: String, args: Array<out Any?>): Any? = when(methodName) {
    "reimportProject" -> impl.reimportProject(projectId = (args[0] as ProjectRootId))
    else -> error("fleet.maven.common.MavenService does not have method $methodName")
  }

  /**
   * The proxy receives the method name, its arguments and a continuation; the stub is built only
   * from it.
   */
  override fun clientStub(proxy: (methodName: String, args: kotlin.Array<out Any?>, Continuation<Any?>) -> Any?): MavenService =
    MavenServiceClientStub(proxy)
}
