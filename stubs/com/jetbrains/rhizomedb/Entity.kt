// Stand-in for the host editor's entity API, written from this project's calls alone.
package com.jetbrains.rhizomedb

annotation class Ident(val value: String)

interface Entity

interface LegacyEntity : Entity
