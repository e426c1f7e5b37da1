// Stand-in for Google Fit's DataReadResponse.
package com.google.android.gms.fitness.result

import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataSet

class DataReadResponse(val status: Status, val dataSets: List<DataSet>)
