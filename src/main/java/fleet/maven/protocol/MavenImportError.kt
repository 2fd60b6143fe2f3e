/*
 * The serializable message carried in reimportProject's RpcResult error.
 */
package fleet.maven.protocol

import kotlinx.serialization.Serializable

@Serializable
data class MavenImportError(val message: String)
