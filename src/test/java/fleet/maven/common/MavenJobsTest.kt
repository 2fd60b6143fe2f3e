/*
 * Tests the Maven module against one kernel and store that every test shares: the companion
 * registers both generated schemas and starts the workspace once before all tests, and cancels the
 * workspace after them. Each test drives one path end to end, from settings decoding through home
 * resolution and reimport to re-registration. Because the store is shared, tests that call
 * single() on MavenService entities depend on startHost having created exactly one.
 */
package fleet.maven.common

import com.jetbrains.rhizomedb.impl.Db
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.common.settings.SettingsKey
import fleet.kernel.Kernel
import fleet.kernel.plugins.PluginScope
import fleet.maven.protocol.MavenApi
import fleet.maven.protocol.MavenImportError
import fleet.maven.workspace.startMavenWorkspace
import fleet.rpc.remoteClient
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.openmap.SerializableOpenMap
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class MavenJobsTest {
  companion object {
    private val kernel = Kernel()
    /**
     * Adding the kernel to Dispatchers.Default lets the workspace job run outside any runBlocking
     * and still find the kernel; stopHost cancels this scope.
     */
    private val host = CoroutineScope(kernel + Dispatchers.Default)
    /**
     * Kept from startHost so that registeringAgainKeepsAttributeIds can compare a second
     * registration with the first.
     */
    private lateinit var serviceSchema: MavenServiceGeneratedSchema
    private lateinit var requestSchema: MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema

    @JvmStatic
    @BeforeAll
    fun startHost() {
      // The registrar's result is cast to its generated schema so its attribute ids can be read
      // later; any other type fails here with ClassCastException.
      serviceSchema = kernel.register(MavenServiceGeneratedRegistrar) as MavenServiceGeneratedSchema
      requestSchema = kernel.register(MavenHome2RuntimeDescriptionSharedEntityGeneratedRegistrar) as MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema
      // The workspace job is launched in host, not in runBlocking, so this call returns once setup
      // is done and the job lives on until stopHost.
      runBlocking(kernel) { host.startMavenWorkspace() }
    }

    @JvmStatic
    @AfterAll
    fun stopHost() = host.cancel()
  }

  /**
   * Walks the array schema down items, properties and path to dataKind, giving for example
   * "AbsoluteExistingDirectoryPathKind" for the homes key; a schema of any other shape fails here
   * with NullPointerException.
   */
  private fun pathKind(key: SettingsKey<*>) =
    key.schema.value["items"]!!.jsonObject["properties"]!!.jsonObject["path"]!!.jsonObject["dataKind"]!!.jsonPrimitive.content

  @Test
  fun settingsKeysDecodeEntriesAndDescribePaths() {
    // The extra "unknown" field must be ignored, while a missing path must throw, as the next
    // assertion checks.
    val entry = Json.parseToJsonElement("""{"path": "/s.xml", "name": "mine", "unknown": 1}""").toUserSettings()
    assertEquals(UserSettings("/s.xml", "mine"), entry)
    assertThrows<SerializationException> { Json.parseToJsonElement("""{"name": "mine"}""").toUserSettings() }
    val homes = listOf(MavenHome("/opt/maven", "opt"), MavenHome("/usr/share/maven"))
    val serializer = mavenHomeSettingsKey.serializer.value
    assertEquals(homes, Json.decodeFromString(serializer, Json.encodeToString(serializer, homes)))
    assertEquals("AbsoluteExistingDirectoryPathKind", pathKind(mavenHomeSettingsKey))
    assertEquals("AbsoluteExistingFilePathKind", pathKind(mavenUserSettingsKey))
  }

  @Test
  fun toolchainPropertiesKeepMavenFacts() {
    val home = FileAddress("/opt/maven")
    val properties = SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>().withMavenVersion("3.9.9").withMavenHome(home)
    // Passing null to withMavenVersion or withMavenHome keeps the earlier value instead of
    // clearing it, so kept still reads "3.9.9" and the same home.
    val kept = properties.withMavenVersion(null).withMavenHome(null)
    assertEquals(listOf("3.9.9", home), listOf(properties.mavenVersion, properties.mavenHome))
    assertEquals(listOf("3.9.9", home), listOf(kept.mavenVersion, kept.mavenHome))
  }

  @Test
  fun mavenHomeTurnsIntoRuntimeDescription(@TempDir dir: Path) = runBlocking<Unit>(kernel) {
    val home = File(dir.toFile(), "maven")
    // The fake mvn only has to be executable and print a version line; the test expects 3.9.9, the
    // version that line prints, to come back.
    File(home, "bin/mvn").apply { parentFile.mkdirs(); writeText("#!/bin/sh\necho 'Apache Maven 3.9.9 (test)'\n"); setExecutable(true) }
    val project = FileAddress(dir.toString())
    // coroutineScope waits for the jobs launched through PluginScope(this), so the store check
    // after it runs only once they are done.
    coroutineScope {
      val description = mavenHome2RuntimeDescription(PluginScope(this), MavenHome(home.path), project).getOrThrow()
      assertEquals(mavenRuntimeKind, description.kind)
      assertEquals(listOf("3.9.9", FileAddress(home.path)), listOf(description.properties.mavenVersion, description.properties.mavenHome))
      // dir has no bin/mvn, so this call must fail with IllegalArgumentException held in the
      // Result, not thrown.
      val failure = mavenHome2RuntimeDescription(PluginScope(this), MavenHome(dir.toString()), project).exceptionOrNull()
      assertInstanceOf(IllegalArgumentException::class.java, failure)
    }
    // Both calls, whether they succeed or fail, must leave no request entity behind.
    assertEquals(emptyList<Any>(), Db.entities(MavenHome2RuntimeDescriptionSharedEntity::class))
  }

  @Test
  fun reimportReachesWorkspaceThroughEntityAndClientStub(@TempDir dir: Path) = runBlocking<Unit>(kernel) {
    val withPom = File(dir.toFile(), "a").apply { mkdirs(); File(this, "pom.xml").writeText("<project/>") }
    val withoutPom = File(dir.toFile(), "b").apply { mkdirs() }
    val service = Db.entities(MavenService::class).single()
    // The MavenService entity itself and a remote client on it must give the same results, so
    // reimport is checked both directly and through serialization.
    for (api in listOf<MavenApi>(service, remoteClient(service, MavenServiceRemoteApiDescriptorImpl))) {
      assertEquals(RpcResult<Unit, MavenImportError>(value = Unit), api.reimportProject(ProjectRootId(withPom.path)))
      assertTrue(api.reimportProject(ProjectRootId(withoutPom.path)).error!!.message.contains("pom.xml"))
    }
  }

  @Test
  fun unknownMethodIsRefused() = runBlocking<Unit>(kernel) {
    val service = Db.entities(MavenService::class).single()
    // An unknown method name must be refused with IllegalStateException by both getSignature and
    // call.
    assertThrows<IllegalStateException> { MavenServiceRemoteApiDescriptorImpl.getSignature("compile") }
    val failure = runCatching { MavenServiceRemoteApiDescriptorImpl.call(service, "compile", arrayOf()) }.exceptionOrNull()
    assertInstanceOf(IllegalStateException::class.java, failure)
  }

  @Test
  fun registeringAgainKeepsAttributeIds() {
    // Registering the same registrars again on the shared kernel must give schemas whose attribute
    // ids match the ones startHost got.
    val service = kernel.register(MavenServiceGeneratedRegistrar) as MavenServiceGeneratedSchema
    val request = kernel.register(MavenHome2RuntimeDescriptionSharedEntityGeneratedRegistrar) as MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema
    fun ids(s: MavenServiceGeneratedSchema) = listOf(s.uidAttr, s.apiAttr, s.providerAttr, s.sourceOfTruthAttr)
    fun ids(s: MavenHome2RuntimeDescriptionSharedEntityGeneratedSchema) = listOf(s.uidAttr, s.doneAttr, s.fromAttr, s.projectAddressAttr, s.toAttr)
    assertEquals(ids(serviceSchema), ids(service))
    assertEquals(ids(requestSchema), ids(request))
    // The request schema's five attributes must all have distinct ids.
    assertEquals(5, ids(request).toSet().size)
  }
}
