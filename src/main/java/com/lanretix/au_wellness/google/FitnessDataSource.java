package com.lanretix.au_wellness.google;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;

import java.time.OffsetDateTime;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Google Fitからデータを取得するためのインターフェイス
 */
public interface FitnessDataSource {

    /**
     * Google Fitからデータを取得します。
     * @param start 開始時間
     * @param end 終了時間
     * @param dataTypes 取得するデータタイプ
     * @return [DataPoint]の[Flow]
     */
    Flow<DataPoint> fetch(
            OffsetDateTime start, OffsetDateTime end, List<DataType> dataTypes
    );

    /**
     * Unlike fetch, this takes a height value instead of a time range and data types.
     */
    Flow<kotlin.Unit> insertHeight(double height);
}
