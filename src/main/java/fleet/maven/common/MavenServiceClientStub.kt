/*
 * Client-side MavenService that forwards each call to a supplied invocation handler as a method
 * name, an argument array and a continuation.
 */
package fleet.maven.common

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.maven.protocol.MavenImportError
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class MavenServiceClientStub(val invocationHandler: (String, Array<out Any?>, Continuation<Any?>) -> Any?) : MavenService {
  /**
   * The continuation is cast to Continuation<Any?>, so the handler must resume it with an
   * RpcResult of this type.
   */
  override suspend fun reimportProject(projectId: ProjectRootId): RpcResult<Unit, MavenImportError> {
    val funArgs = arrayOf<Any?>(projectId)
    // The handler either returns the result directly or COROUTINE_SUSPENDED and resumes the continuation later
    @Suppress("UNCHECKED_CAST")
    return suspendCoroutineUninterceptedOrReturn { uninterceptedContinuation: Continuation<RpcResult<Unit, MavenImportError>> -> invocationHandler("reimportProject", funArgs, uninterceptedContinuation as Continuation<Any?>) }
  }
}
