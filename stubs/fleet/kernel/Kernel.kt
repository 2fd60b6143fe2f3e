// Stand-in for the host editor's kernel, written from this project's calls alone: a coroutine
// context element in front of the one in-memory store.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.Db
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.topology.ServiceEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.remoteClient
import fleet.util.UID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first

class Kernel : AbstractCoroutineContextElement(Kernel) {
  companion object Key : CoroutineContext.Key<Kernel>

  /** API implementations by API name. */
  val apis = ConcurrentHashMap<String, Any>()

  init {
    with(SchemaBuilder()) {
      RTdeclareAttribute(DurableEntity::uid, "fleet.kernel.DurableEntity/uid", RTSchemaConstructor<UID>(false, false, false, false, false, false, true, false))
      RTdeclareAttribute(ServiceEntity<*>::api, "fleet.common.topology.ServiceEntity/api", RTSchemaConstructor<String>(false, false, false, false, false, false, true, false))
      RTdeclareAttribute(ServiceEntity<*>::provider, "fleet.common.topology.ServiceEntity/provider", RTSchemaConstructor<ServiceProviderEntity>(false, false, false, false, false, false, true, false))
      RTdeclareAttribute(ServiceEntity<*>::sourceOfTruth, "fleet.common.topology.ServiceEntity/sourceOfTruth", RTSchemaConstructor<ServiceEntity2?>(false, false, false, false, false, false, false, false))
    }
  }

  fun register(registrar: SchemaRegistrar) = Db.register(registrar)
}

fun getKernel(context: CoroutineContext): Kernel = context[Kernel] ?: error("no kernel in $context")

internal fun notAnEntity(): Nothing = throw UnsupportedOperationException("not an entity")

interface DurableEntity : Entity {
  var uid: UID
    get() = notAnEntity()
    set(value) = notAnEntity()
}

interface SharedEntity : DurableEntity

interface ResolvableApiEntity<T> : Entity {
  @Suppress("UNCHECKED_CAST")
  fun resolve(kernel: Kernel, descriptor: RemoteApiDescriptor<T>): T =
    remoteClient(kernel.apis[descriptor.getApiFqn()] as T? ?: error("no ${descriptor.getApiFqn()} in the kernel"), descriptor)
}

object ChangeScope {
  fun <E : Entity> new(type: KClass<E>, init: E.() -> Unit): E = Db.new(type, init)

  fun delete(entity: Entity) = Db.delete(entity)
}

/** Runs block as one change in the kernel of the caller's context; waiters look again after it. */
suspend fun <T> change(block: ChangeScope.() -> T): T {
  getKernel(coroutineContext)
  return synchronized(Db) { ChangeScope.block() }.also { Db.version.value++ }
}

fun <T> ChangeScope.shared(block: ChangeScope.() -> T): T = block()

/** Suspends until a change makes predicate true. */
suspend fun waitFor(predicate: () -> Boolean) {
  Db.version.first { predicate() }
}
