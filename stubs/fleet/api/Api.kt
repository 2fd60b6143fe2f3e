// Stand-in for the host editor's API types, written from this project's calls alone.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FileAddress(val path: String)

@Serializable
data class ProjectRootId(val path: String)

/** A call's result: value on success, error when the call failed. */
@Serializable
data class RpcResult<out T, out E>(val value: T? = null, val error: E? = null)

enum class Os { Linux, Windows, Macos }
