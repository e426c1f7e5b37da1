// Part of the Google Fit stand-in: the sessions client inserts and reads an account's sessions.
package com.google.android.gms.fitness

import app.fitness.parcel.FitSession
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.tasks.Task
import fitrequest.FitSessionInsertRequest
import fitrequest.FitSessionReadRequest
import java.util.concurrent.TimeUnit

class SessionsClient internal constructor(private val store: FitnessStore) {
    fun insertSession(request: FitSessionInsertRequest): Task<Unit> = completed {
        synchronized(store) { store.sessions += request.session }
    }

    fun readSession(request: FitSessionReadRequest): Task<SessionReadResponse> = completed {
        synchronized(store) {
            val sessions = store.sessions.filter {
                it.getStartTime(TimeUnit.MILLISECONDS) < request.endMillis &&
                    it.getEndTime(TimeUnit.MILLISECONDS) > request.startMillis &&
                    (request.includeSleep || it.activity != "sleep")
            }
            val dataSets = sessions.associateWith { session ->
                store.dataPoints.filter {
                    it.dataType in request.dataTypes &&
                        it.getStartTime(TimeUnit.MILLISECONDS) >= session.getStartTime(TimeUnit.MILLISECONDS) &&
                        it.getEndTime(TimeUnit.MILLISECONDS) <= session.getEndTime(TimeUnit.MILLISECONDS)
                }.groupBy { it.dataSource }.map { (source, points) -> DataSet.of(source, points) }
            }
            SessionReadResponse(Status(true), sessions, dataSets)
        }
    }

    class SessionReadResponse internal constructor(
        val status: Status,
        val sessions: List<FitSession>,
        private val dataSets: Map<FitSession, List<DataSet>>,
    ) {
        /**
         * A session not in the response gives an empty list here, whereas Google Fit throws
         * IllegalArgumentException for a session it did not return.
         */
        fun getDataSet(session: FitSession): List<DataSet> = dataSets[session].orEmpty()
    }
}
