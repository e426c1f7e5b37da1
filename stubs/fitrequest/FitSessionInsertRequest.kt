// Stand-in for Google Fit's session insert request.
package fitrequest

import app.fitness.parcel.FitSession

/**
 * Unlike Google Fit, it takes no data sets and skips the end-time check.
 */
class FitSessionInsertRequest private constructor(val session: FitSession) {
    class Builder {
        private var session: FitSession? = null

        fun setSession(session: FitSession) = apply { this.session = session }

        fun build() = FitSessionInsertRequest(checkNotNull(session) { "Must specify a valid session" })
    }
}
