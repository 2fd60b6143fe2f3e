package fleet.maven.common

import kotlinx.serialization.Serializable

/**
 * Only executable is required; home and version stay null when not known.
 */
@Serializable
data class MavenRuntime(val executable: String,
                        val home: String? = null,
                        val version: String? = null)
