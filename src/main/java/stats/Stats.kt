package stats

import com.lanretix.au_wellness.model.PrivateActivity

/** The sum of the activities' calories, or null when none has any. */
fun List<PrivateActivity>.totalCalories(): Float? =
    mapNotNull { it.calories }.takeIf { it.isNotEmpty() }?.sum()

/** The sum of the activities' distances in metres, or null when none has any. */
fun List<PrivateActivity>.totalDistance(): Float? =
    mapNotNull { it.distance }.takeIf { it.isNotEmpty() }?.sum()
