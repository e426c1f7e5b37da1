/*
 * Groups one PrivateSleepSession with a list of PrivateSleepStage records.
 */
package app.health.model

data class PrivateSleep(
    val session: PrivateSleepSession,
    val stages: List<PrivateSleepStage>
)
