// Stand-in for the host editor's RPC API, written from this project's calls alone. A JSON round
// trip through the signature's serializers stands in for the wire.
package fleet.rpc

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

annotation class Rpc

sealed interface RemoteKind {
  class Data(val serializer: KSerializer<*>) : RemoteKind
}

class ParameterDescriptor(val name: String, val kind: RemoteKind)

class RpcSignature(val name: String, val parameters: Array<ParameterDescriptor>, val returnType: RemoteKind)

interface RemoteApiDescriptor<T> {
  fun getApiFqn(): String
  fun getSignature(methodName: String): RpcSignature
  suspend fun call(impl: T, methodName: String, args: Array<out Any?>): Any?
  fun clientStub(proxy: (methodName: String, args: Array<out Any?>, Continuation<Any?>) -> Any?): T
}

/** A client of impl that reaches it as a remote caller would, through the descriptor. */
fun <T> remoteClient(impl: T, descriptor: RemoteApiDescriptor<T>): T = descriptor.clientStub { methodName, args, continuation ->
  val signature = descriptor.getSignature(methodName)
  val sent = Array(args.size) { overWire(signature.parameters[it].kind, args[it]) }
  val call: suspend () -> Any? = { overWire(signature.returnType, descriptor.call(impl, methodName, sent)) }
  call.startCoroutineUninterceptedOrReturn(continuation)
}

private fun overWire(kind: RemoteKind, value: Any?): Any? {
  @Suppress("UNCHECKED_CAST")
  val serializer = (kind as RemoteKind.Data).serializer as KSerializer<Any?>
  return Json.decodeFromString(serializer, Json.encodeToString(serializer, value))
}
