// Stand-in for the host editor's service topology API, written from this project's calls alone.
package fleet.common.topology

import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity
import fleet.kernel.notAnEntity

interface ServiceProviderEntity

interface ServiceEntity2

/** The defaults serve a client stub, which is no entity; the generated entity overrides them. */
interface ServiceEntity<T> : SharedEntity, ResolvableApiEntity<T> {
  var api: String
    get() = notAnEntity()
    set(value) = notAnEntity()
  var provider: ServiceProviderEntity
    get() = notAnEntity()
    set(value) = notAnEntity()
  var sourceOfTruth: ServiceEntity2?
    get() = notAnEntity()
    set(value) = notAnEntity()
}
