/*
 * Groups one WorkoutSession with a list of PrivateActivity records; both types are imported from
 * another package.
 */
package app.health.model

import com.lanretix.au_wellness.model.PrivateActivity
import com.lanretix.au_wellness.model.WorkoutSession

data class PrivateWorkout(
    val session: WorkoutSession,
    val activities: List<PrivateActivity>
)
