/*
 * Result of an app update check, including whether the update is mandatory.
 */
package pl.braroria.konserwator.data

data class UpdateCheck(
  val available: Boolean,
  val mandatory: Boolean,
  val current: String,
  val server: String,
  val apkUrl: String,
)
