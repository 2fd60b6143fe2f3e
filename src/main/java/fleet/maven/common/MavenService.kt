/*
 * Combines the Maven RPC API with a service entity identified by the MavenApi protocol name.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.maven.protocol.MavenApi
import fleet.rpc.Rpc

@Ident("fleet.maven.protocol.MavenApi")
@Rpc
interface MavenService : ServiceEntity<MavenApi>, MavenApi
