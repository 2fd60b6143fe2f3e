// The start: the host's part (kernel, registrars, workspace stand-in), then the module's jobs.
// Usage: SETTINGS_JSON PROJECT_DIR
import com.jetbrains.rhizomedb.impl.Db
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.kernel.Kernel
import fleet.kernel.getKernel
import fleet.kernel.plugins.PluginScope
import fleet.maven.common.MavenHome2RuntimeDescriptionSharedEntityGeneratedRegistrar
import fleet.maven.common.MavenService
import fleet.maven.common.MavenServiceGeneratedRegistrar
import fleet.maven.common.MavenServiceRemoteApiDescriptorImpl
import fleet.maven.common.defaultUserSettings
import fleet.maven.common.mavenHome
import fleet.maven.common.mavenHome2RuntimeDescription
import fleet.maven.common.mavenHomeSettingsKey
import fleet.maven.common.mavenUserSettingsKey
import fleet.maven.common.mavenVersion
import fleet.maven.common.toUserSettings
import fleet.maven.workspace.startMavenWorkspace
import fleet.rpc.remoteClient
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * The Kernel in runBlocking's context is what getKernel below and the workspace look up.
 */
fun main(args: Array<String>) = runBlocking(Kernel()) {
  // Needs at least two arguments, or component2 throws ArrayIndexOutOfBoundsException; any further
  // arguments are ignored.
  val (settingsFile, projectDir) = args
  val kernel = getKernel(coroutineContext)
  // Registered before startMavenWorkspace, which creates a MavenService entity and answers
  // runtime-description requests.
  kernel.register(MavenServiceGeneratedRegistrar)
  kernel.register(MavenHome2RuntimeDescriptionSharedEntityGeneratedRegistrar)
  val workspace = startMavenWorkspace()

  val settings = Json.parseToJsonElement(File(settingsFile).readText()).jsonObject
  // A missing key gives the key's default, while a value that is present but does not decode
  // throws.
  val homes = settings[mavenHomeSettingsKey.key]?.let { Json.decodeFromJsonElement(mavenHomeSettingsKey.serializer.value, it) }
    ?: mavenHomeSettingsKey.default.value
  val userSettings = settings[mavenUserSettingsKey.key]?.jsonArray?.map { it.toUserSettings() } ?: mavenUserSettingsKey.default.value
  for (entry in userSettings.ifEmpty { listOf(defaultUserSettings) }) {
    println("user settings: ${entry.path} (${entry.name ?: "no name"})")
  }
  for (home in homes) {
    // Each home's Result is folded into text, so a failing home is printed and the loop goes on to
    // the next.
    val result = mavenHome2RuntimeDescription(PluginScope(this), home, FileAddress(projectDir))
    println("maven home ${home.path}: " + result.fold({ "Maven ${it.properties.mavenVersion} at ${it.properties.mavenHome?.path}" }, { "failed: $it" }))
  }
  // single() throws unless exactly one MavenService exists.
  val service = Db.entities(MavenService::class).single()
  // Because the call goes through remoteClient, an import failure arrives in the result's error
  // field instead of as an exception.
  val reimport = remoteClient(service, MavenServiceRemoteApiDescriptorImpl).reimportProject(ProjectRootId(projectDir))
  println("reimport $projectDir: " + (reimport.error?.message ?: "ok"))
  // runBlocking waits for its children, and the workspace job keeps collecting store changes, so
  // main would not return without this cancel.
  workspace.cancel()
}
