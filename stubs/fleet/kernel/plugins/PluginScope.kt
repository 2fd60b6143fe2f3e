// Stand-in for the host editor's plugin scope, written from this project's calls alone.
package fleet.kernel.plugins

import fleet.kernel.ChangeScope
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PluginScope(scope: CoroutineScope) : CoroutineScope by scope {
  fun changeAsync(block: ChangeScope.() -> Unit): Job = launch { change(block) }
}
