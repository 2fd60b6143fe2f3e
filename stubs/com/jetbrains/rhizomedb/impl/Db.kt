// Stand-in for the host editor's entity store, written from this project's calls alone: one
// in-memory store of attributes, values per (entity, attribute) and live entities.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseEntity(val eid: Int, entityClass: KClass<*>, initialized: Boolean) : Entity

fun interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

/** Collects the supertypes of the entity type being registered; the last one is the type itself. */
class SchemaBuilder {
  val superclasses = mutableListOf<KClass<*>>()
}

/** Eight flags, of which only the seventh, required, is known. */
class RTSchemaConstructor<T>(vararg flags: Boolean) {
  val required = flags[6]
}

fun SchemaBuilder.RTsuperclass(type: KClass<*>) {
  superclasses += type
}

fun SchemaBuilder.RTfindAttribute(property: KProperty<*>): Long? = Db.findAttribute(property)

fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Long, property: KProperty<*>) = Db.bind(attribute, property)

fun <T> SchemaBuilder.RTdeclareAttribute(property: KProperty<*>, ident: String, schema: RTSchemaConstructor<T>): Long =
  Db.declareAttribute(property, ident)

fun RTget(entity: BaseEntity, attribute: Long): Any? = Db.get(entity.eid, attribute)

fun RTset(entity: BaseEntity, attribute: Long, value: Any?) = Db.set(entity.eid, attribute, value)

object Db {
  /** Bumped after each change, so that waiters look again. */
  val version = MutableStateFlow(0L)
  private val attributes = HashMap<String, Long>()
  private val bindings = HashMap<KProperty<*>, Long>()
  private val factories = HashMap<KClass<*>, EntityFactory>()
  private val values = HashMap<Pair<Int, Long>, Any?>()
  private val live = LinkedHashMap<Int, Entity>()
  private var lastEid = 0

  @Synchronized fun findAttribute(property: KProperty<*>): Long? = bindings[property]

  @Synchronized fun bind(attribute: Long, property: KProperty<*>) {
    bindings[property] = attribute
  }

  @Synchronized fun declareAttribute(property: KProperty<*>, ident: String): Long =
    attributes.getOrPut(ident) { attributes.size + 1L }.also { bind(it, property) }

  @Synchronized fun get(eid: Int, attribute: Long): Any? = values[eid to attribute]

  @Synchronized fun set(eid: Int, attribute: Long, value: Any?) {
    values[eid to attribute] = value
  }

  @Synchronized fun register(registrar: SchemaRegistrar): EntityFactory {
    val builder = SchemaBuilder()
    return with(registrar) { builder.registerSchema() }.also { factories[builder.superclasses.last()] = it }
  }

  @Synchronized fun <E : Entity> new(type: KClass<E>, init: E.() -> Unit): E {
    val factory = factories[type] ?: error("no schema registered for $type")
    @Suppress("UNCHECKED_CAST")
    val entity = factory.create(++lastEid, false) as E
    entity.init()
    live[lastEid] = entity
    return entity
  }

  @Synchronized fun delete(entity: Entity) {
    val eid = (entity as BaseEntity).eid
    live.remove(eid)
    values.keys.removeIf { it.first == eid }
  }

  @Synchronized fun <E : Any> entities(type: KClass<E>): List<E> = live.values.filterIsInstance(type.java)
}
