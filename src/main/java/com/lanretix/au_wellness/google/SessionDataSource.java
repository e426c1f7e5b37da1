package com.lanretix.au_wellness.google;

import com.google.android.gms.fitness.data.DataPoint;

import app.fitness.parcel.FitSession;

import java.time.OffsetDateTime;
import java.util.List;

import kotlin.Pair;
import kotlinx.coroutines.flow.Flow;

/**
 * Google Fitのセッションからデータを取得するためのインターフェイス
 */
public interface SessionDataSource {
    /**
     * Google Fitからセッションデータを取得します。
     * @param startTime 取得したいセッションの開始時間。
     * @param endTime 取得したいセッションの終了時間。
     * @param identifier 取得したいセッションのID
     * @return [FitSession]の[Flow]
     */
    Flow<FitSession> readSessions(OffsetDateTime startTime, OffsetDateTime endTime, String identifier);

    /**
     * Google Fitからセッション情報を取得します。
     * @param startTime 取得したいセッションの開始時間。
     * @param endTime 取得したいセッションの終了時間。
     * @return セッションとそのDataPointのList
     */
    Flow<List<Pair<FitSession, List<DataPoint>>>> readSessionDataPoints(
            OffsetDateTime startTime, OffsetDateTime endTime
    );

    /**
     * @param session データを取得したいセッション
     */
    Flow<kotlin.Unit> observeSessionData(FitSession session);
}
