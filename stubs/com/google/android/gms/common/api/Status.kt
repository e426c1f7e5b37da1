// Stand-in for Play services' call status (AAR-only library).
package com.google.android.gms.common.api

data class Status(val isSuccess: Boolean)
