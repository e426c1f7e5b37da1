// Stand-in for Google Fit's parcelled named value (a name, a number and a flag).
package app.fitness.parcel

class SessionData(val name: String?, val value: Int, val flag: Boolean?)
