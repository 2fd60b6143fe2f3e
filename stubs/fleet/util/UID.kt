// Stand-in for the host editor's id type, written from this project's calls alone.
package fleet.util

data class UID(val id: String)
